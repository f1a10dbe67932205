/*
 * Lets the signed-in user edit one field of their profile on a single text screen. The "Code"
 * extra chosen by the caller sets the header, the tip and which update type the next icon sends.
 * Clicking the icon checks the network, then starts UpdateMyInfoTask with the typed text, the
 * user's phone and aUMIHandler. The handler later reads the type and new value from the message.
 * It writes that value into the UserEntity shared through App, sets an activity result carrying
 * the value, shows a toast and closes the screen.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UpdateMyInfoTask;

/**
 * Field numbering runs through three layers: the incoming Code, the task type sent to
 * UpdateMyInfoTask and the result code returned to the caller. For example, Code "7" (email) sends
 * task type 6; a reply of type "6" sets the email and returns result code 7. So the task type is
 * Code minus one, and the result code equals Code.
 */
public class ModifyInfoActivity extends Activity {
	App app;
	// 定义控件
	ImageView search_icon;
	EditText ed_username;
	TextView myappointmenthead_tv;
	ImageView back_icon;
	/**
	 * The header, tip and listener are filled in per Code inside onCreate.
	 */
	TextView tips_tv;

	// 获取值
	String phone;

	// 获取网络用户信息
	UserEntity ue;

	/**
	 * Holds the last text submitted; it is overwritten on each click before the task starts.
	 */
	String result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend);

		// 资源查找
		search_icon = (ImageView) findViewById(R.id.id_search_icon);// 下一步
		ed_username = (EditText) findViewById(R.id.id_search_phone_et);// 输入的信息
		myappointmenthead_tv = (TextView) findViewById(R.id.id_myappointmenthead_tv);// 头部
		back_icon = (ImageView) findViewById(R.id.id_backicon);// 返回
		tips_tv = (TextView) findViewById(R.id.id_tips_tv);// 提示信息
		// 获取用户信息
		app = (App) this.getApplication();
		ue = app.getUserEntity();
		// The phone number is sent with every update, presumably to identify whose profile
		// changes.
		phone = ue.getPhone();
		// Shows the next icon for every Code, but only Codes "3" to "5" and "7" to "12" attach a
		// click listener to it. For "2", "6" or any other Code, clicking it does nothing.
		search_icon.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// The "Code" extra must be present, because a switch on a null String throws
		// NullPointerException.
		final String code = intent.getStringExtra("Code");
		// Holds the field's current value, used to prefill the input box.
		String item = intent.getStringExtra("item");
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing here without setResult leaves the caller with the default
				// RESULT_CANCELED.
				finish();
			}
		});
		switch (code) {
		// Codes "2" and "6" leave the screen with its layout defaults and no submit action.
		case "2":
			break;

		case "3":
			Log.i("result", code);

			ed_username.setText(item);
			myappointmenthead_tv.setText("修改名字");
			tips_tv.setText("请输入您想要修改的名字");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a usable network, only a long toast is shown and nothing is sent.
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						Log.i("名字", "名字");
						// Task type 2 is the name; the handler answers it by calling
						// setClient_name.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 2, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "4":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改性别");
			tips_tv.setText("请输入您的性别");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						// Task type 3 is the gender, saved via setGender on reply.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 3, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "5":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改生日");
			tips_tv.setText("请输入您的生日");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						// Task type 4 is the birthday; the text is sent exactly as typed.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 4, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "6":
			break;

		case "7":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改邮箱");
			tips_tv.setText("请输入您的邮箱");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						// Task type 6 is the email; the input is not validated before sending.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 6, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "8":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改微信");
			tips_tv.setText("请输入您的微信");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 7, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "9":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改QQ");
			tips_tv.setText("请输入您的QQ");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						// Task type 8 is QQ, matched by setQq in the handler.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 8, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "10":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改地址");
			tips_tv.setText("请输入您的地址");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 9, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "11":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改类型");
			tips_tv.setText("请输入您的类型");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						// Task type 10 is the type field, saved via setClient_type.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 10, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		case "12":
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改个性签名");
			tips_tv.setText("请输入您的个性签名");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNetworkConnected(ModifyInfoActivity.this)) {
						result = ed_username.getText().toString();
						// Task type 11 is the signature, saved via setNotes and returned with
						// result code 12.
						new UpdateMyInfoTask(ModifyInfoActivity.this, aUMIHandler, 11, result, phone).execute();
					} else {
						Toast.makeText(ModifyInfoActivity.this, "无法连接到服务器,请检查网络连接", Toast.LENGTH_LONG).show();
					}

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 联网异步操作
	 */
	AfterUpdateMyInfoHandler aUMIHandler = new AfterUpdateMyInfoHandler();

	/**
	 * Built during field initialisation, before onCreate runs, so every click listener can pass it
	 * to the task. The no-argument Handler binds to the Looper of the thread that creates the
	 * activity.
	 */
	public class AfterUpdateMyInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both values are read from the message's Bundle under the keys "type" and "newinfo".
			// A missing "type" makes the following switch throw.
			String type = (String) msg.getData().get("type");
			String newinfo = (String) msg.getData().get("newinfo");
			Intent intent = new Intent();
			// Every branch returns the new value to the caller under the "result" extra.
			intent.putExtra("result", newinfo);
			switch (type) {
			// Types "0" and "5" only set a result code (1 and 6). No UserEntity field changes for
			// them.
			case "0":
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(1, intent);
				break;
			case "1":
				ue.setRealname(newinfo);
				Log.i("msg", type + "");
				Log.i("result", "1" + type);
				ModifyInfoActivity.this.setResult(2, intent);
				break;
			case "2":
				Log.i("msg", type + "");
				Log.i("result", "2" + type);

				ue.setClient_name(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(3, intent);

				break;

			case "3":
				ue.setGender(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(4, intent);
				break;

			case "4":
				ue.setBirthday(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(5, intent);
				break;

			case "5":
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(6, intent);
				break;

			case "6":
				ue.setEmail(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(7, intent);
				break;

			case "7":
				ue.setWechat(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(8, intent);
				break;

			case "8":
				ue.setQq(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(9, intent);
				break;

			case "9":
				ue.setAddress(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(10, intent);
				break;

			case "10":
				ue.setClient_type(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(11, intent);

				break;

			case "11":
				ue.setNotes(newinfo);
				Log.i("msg", type + "");
				ModifyInfoActivity.this.setResult(12, intent);

				break;
			default:
				break;

			}
			// Whatever the type, including unknown ones, the handler always shows the success
			// toast, stores ue back in App and finishes. An unknown type finishes without calling
			// setResult.
			Toast.makeText(ModifyInfoActivity.this, "更新资料成功", Toast.LENGTH_SHORT).show();
			// ue is the object obtained from App in onCreate, so this call hands the edited entity
			// back to App.
			app.setUserEntity(ue);
			ModifyInfoActivity.this.finish();
		}
	}

	/**
	 * Returns false for a null context or when no active network exists. Otherwise it reports
	 * NetworkInfo.isAvailable, which does not test whether the server itself is reachable.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
