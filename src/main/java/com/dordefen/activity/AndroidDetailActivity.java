/*
 * Shows the details of one service, whose id arrives as the "service_id" extra, and lets the user
 * like it, comment on it, chat with its publisher, add the publisher as a friend, share it or book
 * it. RequestAllDetailTask loads the data and posts it back to AllHandler, which stores it in the
 * shared field ade. getData then flattens ade into a typed DetailEntity list for the RecyclerView
 * adapter. Liking and commenting post their results to the same handler, and a success triggers a
 * fresh detail request. Friend adding reports through two handlers created for each click.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mieboo.R;
import com.dordefen.adapter.AndroidDetailAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AllDetailEntity;
import com.dordefen.entity.DetailEntity;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.task.AddFriendTask2;
import com.dordefen.task.PostFingerTask;
import com.dordefen.task.PostLiuyanTask;
import com.dordefen.task.RequestAllDetailTask;
import com.dordefen.utils.GlideRoundBitmap;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every clickable view in the layout routes to the single onClick below, which dispatches on the
 * view id.
 */
public class AndroidDetailActivity extends Activity implements
        View.OnClickListener {

	ImageView goback;
	ImageView shareto;
	ImageView userface_iv;
	TextView username_tv;
	TextView usercert_tv;
	TextView servicecate_tv;
	TextView serviceclass_tv;
	TextView serviceprice_tv;
	TextView distance_tv;
	LinearLayout floatLayout;
	View dividerView;

	LinearLayout btn1;// 点赞
	LinearLayout btn2;// 评论
	LinearLayout btn3;// 聊天
	LinearLayout btn4;// 加为好友
	LinearLayout btn5;// 预约

	/**
	 * The current user's id, read from App in initview; it is sent as the acting user in the like,
	 * comment, friend and booking requests.
	 */
	String service_id;
	String client_id;
	String service_name;
	String distance;

	RecyclerView recyclerView;

	AndroidDetailAdapter adapter;

	/**
	 * Starts as an empty entity and is replaced by the handler's message object, so click handlers
	 * can call its getters before the first response has arrived.
	 */
	AllDetailEntity ade;

	/**
	 * Created with the activity on the main thread, so task results posted to it are handled on
	 * the UI thread.
	 */
	AllHandler aHandler = new AllHandler();
	List<DetailEntity> des;

	/**
	 * Request code for the booking screen; onActivityResult reacts only to results carrying it.
	 */
	public static final int REQUEST_DETAIL = 100;
	App app;

	/**
	 * The service id is kept for every later request; the distance extra is shown as given, with
	 * null turned into an empty string before it reaches the TextView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_androiddetails);
		Intent intent = getIntent();
		service_id = intent.getStringExtra("service_id");
		distance = intent.getStringExtra("distance");
		distance = distance == null ? "" : distance;
		initview();
	}

	/**
	 * Binds the views and listeners, attaches an empty list to the adapter, and then starts the
	 * first detail request only when a network is available; otherwise it shows a toast and the
	 * list stays empty.
	 */
	private void initview() {
		app = (App) getApplication();
		client_id = app.getUserEntity().getId();
		goback = (ImageView) findViewById(R.id.close_imageview);
		shareto = (ImageView) findViewById(R.id.header_imageview);
		shareto.setImageResource(R.drawable.ic_share);
		shareto.setVisibility(View.VISIBLE);
		userface_iv = (ImageView) findViewById(R.id.androiddetail_tabhost_iv);
		username_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv1);
		usercert_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv2);
		servicecate_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv3);
		serviceclass_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv4);
		serviceprice_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv5);
		distance_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv6);
		distance_tv.setText(distance);
		floatLayout = (LinearLayout) findViewById(R.id.androiddetail_floatheader);
		dividerView = findViewById(R.id.android_divider);

		btn1 = (LinearLayout) this.findViewById(R.id.footer_btn1);
		btn2 = (LinearLayout) this.findViewById(R.id.footer_btn2);
		btn3 = (LinearLayout) this.findViewById(R.id.footer_btn3);
		btn4 = (LinearLayout) this.findViewById(R.id.footer_btn4);
		btn5 = (LinearLayout) this.findViewById(R.id.footer_btn5);

		floatLayout.setOnClickListener(this);
		shareto.setOnClickListener(this);
		goback.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);

		ade = new AllDetailEntity();

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.androiddetail_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter is given this same list instance; getData clears and refills it, then hands
		// it back through updateData.
		des = new ArrayList<DetailEntity>();

		adapter = new AndroidDetailAdapter(this, des);
		recyclerView.setAdapter(adapter);

		if (NetworkUtils.isNetworkAvailable(this)) {
			new RequestAllDetailTask(this, aHandler, service_id).execute();
		} else {
			Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Row types, in order, are 0 for the name and content, 1 for each image, 2 for likes, 3 for
	 * the comment heading, 4 for each comment and 5 for the last row. For example, with img1 and
	 * img3 set and two comments, the list becomes 0,1,1,2,3,4,4,5, which is eight rows.
	 */
	private void getData(AllDetailEntity ade) {
		usercert_tv.setText("身份已认证");
		username_tv.setText(ade.getClient_name());
		servicecate_tv.setText(ade.getService_type());
		serviceclass_tv.setText("信用:" + ade.getPinfen() + "钻");
		serviceprice_tv.setText(ade.getService_price() + "元/"
				+ ade.getService_unit());
		// The header and divider stay hidden until data arrives, so an empty page shows no blank
		// header.
		floatLayout.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);

		// The avatar path from the server is relative and is joined to the base URL with a slash.
		String imgurl = Constant.url + "/" + ade.gettouxiang();
		Glide.with(this).load(imgurl)
				.transform(new GlideRoundBitmap(this)).into(userface_iv);

		des.clear();

		DetailEntity det = new DetailEntity();
		det.setType(0);
		det.setServicename(ade.getService_name());
		// The content gets eight leading spaces as a first-line indent.
		det.setServicecontent("        "+ade.getService_content());
		des.add(det);

		// 图片
		for (int i = 0; i < 9; i++) {
			// The nine image getters are visited by index, so the slot order sets the order in
			// which images are shown.
			String img = null;
			switch (i) {
			case 0:
				img = ade.getImg1();
				break;
			case 1:
				img = ade.getImg2();
				break;
			case 2:
				img = ade.getImg3();
				break;
			case 3:
				img = ade.getImg4();
				break;
			case 4:
				img = ade.getImg5();
				break;
			case 5:
				img = ade.getImg6();
				break;
			case 6:
				img = ade.getImg7();
				break;
			case 7:
				img = ade.getImg8();
				break;
			case 8:
				img = ade.getImg9();
				break;

			default:
				break;
			}
			// The literal text "null" is treated the same as a missing value, and so is an empty
			// string; such slots add no row.
			if (img != null && !img.equals("null") && !img.equals("")) {
				DetailEntity det1 = new DetailEntity();
				det1.setType(1);
				det1.setServiceimage(img);
				des.add(det1);
			}
		}

		// 赞
		DetailEntity dett = new DetailEntity();
		dett.setType(2);
		dett.setfingers(ade.getFingerlist());
		des.add(dett);

		// 评论文字
		det = new DetailEntity();
		det.setType(3);
		des.add(det);

		// 评论
		for (int i = 0; i < ade.getLiuyanlist().size(); i++) {
			AllDetailEntity.Liuyanlist lys = ade.getLiuyanlist().get(i);
			DetailEntity det3 = new DetailEntity();
			det3.setType(4);
			det3.setUsername(lys.getLiuyanren());
			det3.setUserface(lys.getPingluntouxiang());
			det3.setCommenttime(lys.getAddtime());
			det3.setComments(lys.getContent());
			des.add(det3);
		}
		
		// A type 5 row is always appended after the comments, even when there are none.
		det = new DetailEntity();
		det.setType(5);
		des.add(det);
		
		adapter.updateData(des);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.androiddetail_floatheader:
			// Opens the publisher's page only after data has loaded, since all three fields are
			// needed as extras. This screen then finishes, so going back does not return here.
			if (ade.getClient_id() != null && ade.getClient_name() != null
					&& ade.getPhone() != null) {
				Intent intent = new Intent(this, ClientCenterActivity.class);
				intent.putExtra("client_id", ade.getClient_id());
				intent.putExtra("client_name", ade.getClient_name());
				intent.putExtra("phone", ade.getPhone());
				startActivity(intent);
				finish();
			}
			break;
		case R.id.header_imageview:
			// img1 is used as the sign that details have loaded.
			if (ade.getImg1() != null) {
				OnekeyShareEntity oksEntity = new OnekeyShareEntity();
				oksEntity
						.setTitle(ade.getClient_name() == null ? "#面包树#"
								: ade.getClient_name() + ":我在面包树发布了一个服务,等你约噢！");
				oksEntity.setText(ade.getService_name() == null ? "#面包树#"
						: ade.getService_name());
				oksEntity.setUrl(Constant.url + "/androiddetails.php?id="
						+ service_id);
				String imagepath = ade.getImg1();
				if (!imagepath.equals("null") && !imagepath.equals("")) {
					// An image path that already starts with the base URL is used as it is; any
					// other path is treated as relative and gets the base URL and a slash in
					// front.
					if (imagepath.startsWith(Constant.url)) {
						oksEntity.setImage(imagepath);
					} else {
						oksEntity.setImage(Constant.url + "/" + imagepath);
					}
				}
				ShareSdk.showShare(AndroidDetailActivity.this, oksEntity);
			} else {
				Toast.makeText(this, "请求失败！请返回重试", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.close_imageview:
			this.finish();
			break;
		case R.id.footer_btn1:
			// The result comes back to AllHandler as message 102, which re-requests the details on
			// success so the like count refreshes.
			if (NetworkUtils.isNetworkAvailable(this)) {
				new PostFingerTask(this, aHandler, client_id, service_id)
						.execute();
			} else {
				Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.footer_btn2:
			// The EditText is final so the positive-button listener can read its text once the
			// dialog is confirmed.
			final EditText inputServer = new EditText(this);
			inputServer.setHint("请输入评论内容");
			inputServer.setHeight(50);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(inputServer);
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String comments = inputServer.getText().toString();
							// An empty comment is rejected before any network check; the dialog
							// closes either way.
							if (!comments.isEmpty()) {
								if (NetworkUtils
										.isNetworkAvailable(AndroidDetailActivity.this)) {
									new PostLiuyanTask(AndroidDetailActivity.this,
											aHandler, client_id, service_id,
											comments).execute();
								} else {
									Toast.makeText(AndroidDetailActivity.this,
											"无法连接网络，请检查网络后重试！",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(AndroidDetailActivity.this,
										"评论内容不能为空！", Toast.LENGTH_LONG).show();
								return;
							}
						}
					});
			builder.show();

			break;
		case R.id.footer_btn3:
			// The publisher's phone number is used as the chat target id and the client name as
			// the title.
			if (ade != null && ade.getPhone() != null) {
				RongIM.getInstance().startPrivateChat(this, ade.getPhone(),
						ade.getClient_name());
			} else {
				Toast.makeText(this, "请求失败！请返回重试", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.footer_btn4:

			if (NetworkUtils.isNetworkAvailable(this)) {

				if (ade != null && ade.getClient_id() != null) {
					String friend_id = ade.getClient_id();
					// New handler instances are made per click; the task receives one for the
					// friend list and one for the add result.
					AfterAddFriendHandler aAFHandler = new AfterAddFriendHandler();
					GetFriendListHandler gflhandler = new GetFriendListHandler();
					new AddFriendTask2(this, gflhandler, aAFHandler, client_id,
							friend_id).execute();
				} else {
					Toast.makeText(this, "请求失败！请返回重试", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.footer_btn5:
			// Booking needs all five publisher and service fields, because each one is passed to
			// NoteActivity.
			if (ade != null && ade.getClient_id() != null
					&& ade.getClient_name() != null
					&& ade.getService_name() != null
					&& ade.getService_price() != null
					&& ade.getService_unit() != null) {
				// The proposed slot starts now and lasts one hour. For example, a tap at 14:20
				// gives 14:20 to 15:20 in epoch milliseconds.
				Calendar starttime = Calendar.getInstance();
				Calendar endTime = (Calendar) starttime.clone();
				endTime.add(Calendar.HOUR, 1);

				Intent intent = new Intent();
				intent.setClass(this, NoteActivity.class);
				intent.putExtra("isNew", true);
				intent.putExtra("isaccount", true);

				intent.putExtra("StartTime", starttime.getTimeInMillis());
				intent.putExtra("endTime", endTime.getTimeInMillis());

				intent.putExtra("eventName", "");
				intent.putExtra("clientID", client_id);
				intent.putExtra("serviceID", service_id);
				intent.putExtra("friendID", ade.getClient_id());// 服务发布人id
				intent.putExtra("friendName", ade.getClient_name());// 服务发布人姓名
				intent.putExtra("serviceName", ade.getService_name());// 服务名称
				intent.putExtra("servicePrice", ade.getService_price());// 价格
				intent.putExtra("serviceUnit", ade.getService_unit());// 计价单位

				startActivityForResult(intent, REQUEST_DETAIL);
			} else {
				Toast.makeText(this, "请求失败！请返回重试", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only a confirmed booking result is handled; the "Notestate" extra chooses between the
	 * success toast and the failure toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_DETAIL) {
			Boolean isSuccess = data.getBooleanExtra("Notestate", false);
			if (isSuccess) {
				Toast.makeText(this, "预约成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "对不起，保存失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Message 101 carries an AllDetailEntity, while 102 and 103 carry a status string, which is
	 * compared with "0" or "1".
	 */
	public class AllHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:// 更新详情数据
				if (msg.obj != null) {
					ade = (AllDetailEntity) msg.obj;
					// A page closed before the answer came has no views to fill, and Glide refuses it.
					if (!isDestroyed()) {
						getData(ade);
					}
				}
				break;
			case 102:// 点赞回调
				String fin = (String) msg.obj;
				// For likes, "0" means already liked and "1" means liked; any other value is
				// reported as a failure.
				if (fin.equals("0")) {
					Toast.makeText(AndroidDetailActivity.this, "您已点赞过该服务，请勿重复操作！",
							Toast.LENGTH_LONG).show();
				} else if (fin.equals("1")) {
					Toast.makeText(AndroidDetailActivity.this, "点赞成功！",
							Toast.LENGTH_LONG).show();
					// After a successful like, the details are reloaded, and the same 101 path
					// rebuilds the whole list.
					new RequestAllDetailTask(AndroidDetailActivity.this, aHandler,
							service_id).execute();
				} else {
					Toast.makeText(AndroidDetailActivity.this, "点赞失败,请返回重试！",
							Toast.LENGTH_LONG).show();
				}

				break;
			case 103:// 加留言回调
				String finfinal = (String) msg.obj;
				if (finfinal.equals("1")) {
					// After a successful comment, the details are reloaded so the new comment
					// shows as a type 4 row.
					new RequestAllDetailTask(AndroidDetailActivity.this, aHandler,
							service_id).execute();

					Toast.makeText(AndroidDetailActivity.this, "评论成功！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AndroidDetailActivity.this, "评论失败,请返回重试！",
							Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Result codes are 1 for added, 2 for failed and 3 for already a friend; other codes are
	 * ignored.
	 */
	public class AfterAddFriendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// On success, message what 1 is posted to ClientsFragment's static handler, which
				// must already exist when this runs.
				Message message = ClientsFragment.gFLHandler.obtainMessage();
				message.what = 1;
				ClientsFragment.gFLHandler.sendMessage(message);

				Toast.makeText(AndroidDetailActivity.this, "添加好友成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(AndroidDetailActivity.this, "添加好友失败，请返回重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AndroidDetailActivity.this, "对方已经是你的好友，请勿重复添加",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only logs whether a friend-list object arrived; it does not change the screen.
	 */
	public class GetFriendListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null) {

				Log.i("FriendList", "msg.obj is add!");

			} else {

				Log.i("FriendList", "msg.obj is null!");

			}

		}

	}
}
