/*
 * Shows the logged-in user's profile as a list of label and value rows, and sends a tap on a row
 * to an edit or picture screen. onCreate finds the views, fills the row entities from the App's
 * UserEntity, builds the adapter and attaches it to the list. The row entities are fields shared
 * by getdata, the adapter and onActivityResult, so values returned from child screens are written
 * into the same objects and redrawn with notifyDataSetChanged. Each row's id chooses its layout in
 * getView and its target screen on click. When the activity is destroyed, the user entity is
 * posted to MyFragment's handler.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.InfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.MyFragment;

import java.util.ArrayList;

public class MyinfoActivity extends Activity {
	ListView lv ;

	ArrayList<InfoEntity> mDate;
	/**
	 * Each row is a field rather than a local so onActivityResult can update the same object the
	 * list holds; the ids set in getdata drive the layout choice, click routing and result
	 * matching.
	 */
	InfoEntity avatarItem = new InfoEntity();// 头像
	InfoEntity backgroundItem = new InfoEntity();// 背景图片
	InfoEntity nicknameItem = new InfoEntity();// 昵称
	InfoEntity genderItem = new InfoEntity();// 性别
	InfoEntity birthdayItem = new InfoEntity();// 生日
	InfoEntity phoneItem = new InfoEntity();// 电话
	InfoEntity emailItem = new InfoEntity();// 邮箱
	InfoEntity wechatItem = new InfoEntity();// 微信
	InfoEntity qqItem = new InfoEntity();// QQ
	InfoEntity addressItem = new InfoEntity();// 地址
	InfoEntity reserveItem = new InfoEntity();// 预留,未加入列表
	InfoEntity signatureItem = new InfoEntity();// 个性签名

	ImageView search_icon,back_icon;
	UserEntity userEntity;
	App app;

	TextView myappointmenthead_tv;

	/**
	 * Stays null until getdata creates it, and onActivityResult calls notifyDataSetChanged on it.
	 */
	BaseAdapter infoAdapter;// 头像那一项使用单独的item布局

	/************************ 生命周期 **************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);

		/***** 1、Finder *****/
		app = (App) getApplication();
		userEntity = app.getUserEntity();
		// initView must run first because it creates mDate and finds lv, which getdata both uses;
		// getdata must run before setAdapter because it is what creates infoAdapter.
		initView();
		search_icon.setImageResource(R.drawable.baocun);
		myappointmenthead_tv.setText("个人资料");
		// The save icon is given an image but hidden, and its click handler does nothing.
		search_icon.setVisibility(View.GONE);
		/***** 2、Listener *****/
		search_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		back_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyinfoActivity.this.finish();
			}
		});
		/***** 3、UIData(Adapter进行绑定) *****/
		getdata();
		lv.setAdapter(infoAdapter);
	}

	/**
	 * Fills the row entities from userEntity and appends them to mDate in display order; the
	 * adapter reads rows by list position, so this order is the order on screen.
	 */
	private void getdata() {
		// 0.头像
		avatarItem.setId(1);
		avatarItem.setLeft("头像");
		// The avatar row's right text is the phone number, which myinfoitem2 shows under the
		// avatar image.
		avatarItem.setRight(userEntity.getPhone());
		avatarItem.setTouxiang(userEntity.getPortraotUri());
		// 1.背景
		backgroundItem.setId(2);
		backgroundItem.setLeft("背景图片");
		backgroundItem.setRight("");
		// 2昵称
		nicknameItem.setId(3);
		nicknameItem.setLeft("昵称");
		nicknameItem.setRight(userEntity.getClient_name());
		// 3性别
		genderItem.setId(4);
		genderItem.setLeft("性别");
		genderItem.setRight(userEntity.getGender());
		// 4生日
		birthdayItem.setId(5);
		birthdayItem.setLeft("生日");
		birthdayItem.setRight(userEntity.getBirthday());
		// 5.手机
		phoneItem.setId(6);
		phoneItem.setLeft("电话");
		phoneItem.setRight(userEntity.getPhone());
		// 6.邮箱
		emailItem.setId(7);
		emailItem.setLeft("邮箱");
		emailItem.setRight(userEntity.getEmail());
		// 7.微信
		wechatItem.setId(8);
		wechatItem.setLeft("微信");
		wechatItem.setRight(userEntity.getWechat());
		// 8.QQ
		qqItem.setId(9);
		qqItem.setLeft("QQ");
		qqItem.setRight(userEntity.getQq());
		// 9.地址
		addressItem.setId(10);
		addressItem.setLeft("地址");
		addressItem.setRight(userEntity.getAddress());
		// 10.个性签名
		signatureItem.setId(12);
		signatureItem.setLeft("个性签名");
		signatureItem.setRight(userEntity.getNotes());
		// 添加
		mDate.add(avatarItem);	 mDate.add(backgroundItem);
		mDate.add(nicknameItem);	 mDate.add(genderItem);
		mDate.add(birthdayItem);	 mDate.add(emailItem);
		mDate.add(wechatItem);	     mDate.add(qqItem);
		mDate.add(addressItem);		mDate.add(signatureItem);

		/**************** 通过Adapter进行绑定 **************************/
		infoAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				Log.i("Size", mDate.size() + "");
				return mDate.size();
			}

			@Override
			public Object getItem(int position) {
				return mDate.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row id is just the position; onItemClick reads the entity id through getItem
				// instead.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				TextView left_tv, right_tv;
				LayoutInflater inflater = getLayoutInflater();
				if (mDate.get(position).getId() == 1) {
					view = inflater.inflate(R.layout.myinfoitem2, null);
					left_tv = (TextView) view.findViewById(R.id.id_myinfoitem2_left_tv);
					ImageView touxiang = (ImageView) view.findViewById(R.id.id_myinfo_touxiang_img);
					TextView tv_phone = (TextView) view.findViewById(R.id.id_myinfoitem2_down_tv);
					left_tv.setText(mDate.get(position).getLeft());
					touxiang.setImageBitmap(mDate.get(position).getTouxiang());
					tv_phone.setText(mDate.get(position).getRight());
				}else if (mDate.get(position).getId() == 6) {
					view = inflater.inflate(R.layout.myinfoitem1, null);
					left_tv = (TextView) view.findViewById(R.id.id_myinfo_left_tv);
					right_tv = (TextView) view.findViewById(R.id.id_myinfo_right_tv);
					ImageView go_img=(ImageView) view.findViewById(R.id.id_go_img);
					left_tv.setText(mDate.get(position).getLeft());
					go_img.setImageResource(R.drawable.note_select2);
					right_tv.setText(mDate.get(position).getRight());
				} else {
					view = inflater.inflate(R.layout.myinfoitem1, null);
					left_tv = (TextView) view.findViewById(R.id.id_myinfo_left_tv);
					right_tv = (TextView) view.findViewById(R.id.id_myinfo_right_tv);
					left_tv.setText(mDate.get(position).getLeft());
					
					String right=mDate.get(position).getRight();
					// Values from userEntity may be null or the literal text "null", and both show
					// as an empty cell; for example an unset QQ shows blank rather than "null".
					// The id 1 and id 6 branches do not apply this check.
					if(right==null||right.equals("null")){
						right="";
					}
					right_tv.setText(right);
				}
				return view;
			}
		};

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = ((InfoEntity) infoAdapter.getItem(position)).getId();
				// One intent aimed at ModifyInfoActivity is built for every click; cases 4 and 5
				// retarget it to UpdateInfoActivity with setClass, while cases 1 and 2 ignore it
				// and start their own intent.
				Intent intent = new Intent(MyinfoActivity.this,
						ModifyInfoActivity.class);
				switch (i) {
				// 1、头像
				case 1:
					Intent intent1 = new Intent(MyinfoActivity.this,
							SelectPictureActivity.class);
					intent1.putExtra("phone", userEntity.getPhone());
					// Picture selection uses request code 10 and passes the phone number as the
					// "phone" extra.
					startActivityForResult(intent1, 10);
					break;
				// 2、背景图片
				case 2:
					Intent ints = new Intent(MyinfoActivity.this,
							MyBackgroundActivity.class);
					startActivity(ints);
					break;
					
				// 3、昵称
				case 3:
					// Edit screens receive the row id as the string extra "Code" and the current
					// value as "item", and all are started with request code 1.
					intent.putExtra("Code", "3");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					Log.i("3", "3");
					break;
					
				// 4、性别
				case 4:
					intent.setClass(MyinfoActivity.this,
							UpdateInfoActivity.class);
					intent.putExtra("Code", "4");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 5、生日
				case 5:
					intent.setClass(MyinfoActivity.this,
							UpdateInfoActivity.class);
					intent.putExtra("Code", "5");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 7、邮箱
				case 7:
					intent.putExtra("Code", "7");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 8、微信
				case 8:
					intent.putExtra("Code", "8");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 9、QQ
				case 9:
					intent.putExtra("Code", "9");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 10、地址
				case 10:
					intent.putExtra("Code", "10");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 11、预留项
				case 11:
					intent.putExtra("Code", "11");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
					
				// 12、个性签名
				case 12:
					intent.putExtra("Code", "12");
					intent.putExtra("item",
							((InfoEntity) infoAdapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				default:
					break;
				}
			}
		});

	}

	/*************************** 方法 *******************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null, getStringExtra throws, the exception is caught and logged, and result
		// stays null; the switch still runs, so a text row is set to null and getView then shows
		// it as empty.
		String result = null;
		try {
			result = data.getStringExtra("result");
		} catch (Exception e) {
			Log.i("Test", "Error");
		}

		// The row is chosen by resultCode, not requestCode, so a child that finishes with result
		// code 8 writes its "result" extra into the WeChat row. RESULT_OK is -1 and
		// RESULT_CANCELED is 0, so neither matches a case here and both fall to default.
		switch (resultCode) {
		case 1:
			Log.i("result", "11111111111111111111111");
			// Result code 1 carries no text; the avatar is reloaded from the portrait bitmap
			// already held by userEntity.
			Bitmap touxiang = userEntity.getPortraotUri();
			avatarItem.setTouxiang(touxiang);
			infoAdapter.notifyDataSetChanged();
			break;
		case 3:
			Log.i("result", "修改名字成功咯");
			nicknameItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 4:
			genderItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 5:
			birthdayItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 6:
			phoneItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 7:
			emailItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 8:
			wechatItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 9:
			qqItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 10:
			addressItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 11:
			reserveItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 12:
			signatureItem.setRight(result);
			infoAdapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		default:
			break;
		}
		
		// 返回的头像图片更新到用户信息和列表
		if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			Log.i("Result", "1111111111111111");
			Bitmap touxiang = (Bitmap) data.getExtras().get("touxiang");
			userEntity.setPortraotUri(touxiang);
			avatarItem.setTouxiang(userEntity.getPortraotUri());
			Log.i("Result","1111111111111111");
			infoAdapter.notifyDataSetChanged();
			Log.i("Result","1111111111111111");
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.id_myinfo_lv);
		mDate = new ArrayList<InfoEntity>();
		search_icon = (ImageView) findViewById(R.id.id_search_icon);
		myappointmenthead_tv = (TextView) findViewById(R.id.id_myappointmenthead_tv);
		app = (App) getApplication();
		userEntity = app.getUserEntity();
		back_icon=(ImageView) findViewById(R.id.id_backicon);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 通过Handler将用户信息传回MyFragment
		Message msg = new Message();
		msg.obj = userEntity;
		MyFragment.handler.sendMessage(msg);
	}
}
