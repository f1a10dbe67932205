/*
 * Shows another user's profile and service list, and lets the current user chat with them, add
 * them as a friend, book time with them or share their page. init builds the list adapter on an
 * empty profile and an empty service list. When the network is up, it starts two tasks that post
 * their results to the static mHandler. Message 123 delivers the profile, from which a distance to
 * the stored device location is worked out. Message 1 delivers the services, and message 0 carries
 * a service id that opens its detail screen. The booking screen reports back through
 * onActivityResult under REQUEST_CENTER.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.adapter.ClientInfoAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.ClientInfoEntity;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.task.AddFriendTask2;
import com.dordefen.task.GetServicelistTask;
import com.dordefen.task.RequestClientInfoTask;
import com.dordefen.utils.AMap_NaviRoute;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClientCenterActivity extends Activity implements View.OnClickListener{
	TextView btn1, btn2, btn3;	
	RecyclerView recyclerView;
	/**
	 * Public and static, and replaced by a fresh handler each time init runs, so it always points
	 * at the latest instance's handler.
	 */
	public static MHandler mHandler;
	List<MServiceEntity> mse;
	ClientInfoEntity cie;
	ClientInfoAdapter adapter;
	/**
	 * Display name of the viewed user, used as the chat title, in the share text and for the
	 * booking screen.
	 */
	String friend_name;
	/**
	 * Id of the user whose page is shown, taken from the "client_id" extra; every request on this
	 * screen is made for this id.
	 */
	String friend_id;
	/**
	 * Id of the logged-in user, read from the App's user entity, used as the owner when adding a
	 * friend or booking.
	 */
	String client_id;
	ImageView goback;
	ImageView shareto;
	/**
	 * Distance text set when the profile arrives, and forwarded to the service detail screen; it
	 * stays null if either location is missing.
	 */
	String distance;
	/**
	 * Phone number from the intent, used as the chat target id.
	 */
	String phone;
	/**
	 * Request code that ties the booking screen's result to this activity in onActivityResult.
	 */
	public static final int REQUEST_CENTER = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
	    setContentView(R.layout.activity_percenter);
	    Intent intent = getIntent();
	    friend_id = intent.getStringExtra("client_id");
	    friend_name = intent.getStringExtra("client_name");
	    phone = intent.getStringExtra("phone");
	    App app = (App) getApplication();
	    // Requires the App to already hold a user entity; getUserEntity() is dereferenced without
	    // a check.
	    client_id = app.getUserEntity().getId();	    
	    init();
	}
	private void init() {
        goback = (ImageView) findViewById(R.id.close_imageview);
        shareto = (ImageView) findViewById(R.id.header_imageview);
        shareto.setImageResource(R.drawable.ic_share);
        shareto.setVisibility(View.VISIBLE);
		btn1 = (TextView) findViewById(R.id.button001);
		btn2 = (TextView) findViewById(R.id.button002);
		btn3 = (TextView) findViewById(R.id.button003);
		shareto.setOnClickListener(this);
		goback.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.clientRecyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts with these empty placeholders so the list can render before either
		// task answers.
		mse = new ArrayList<MServiceEntity>();
        cie = new ClientInfoEntity();
		adapter = new ClientInfoAdapter(this, cie, mse);
		recyclerView.setAdapter(adapter);		
		mHandler = new MHandler();
        // Both requests are skipped when offline, so the page keeps its placeholders and only a
        // toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)){
        	new RequestClientInfoTask(ClientCenterActivity.this, mHandler, friend_id).execute();	
    		new GetServicelistTask(ClientCenterActivity.this, mHandler, friend_id).execute();
        }else{
			Toast.makeText(ClientCenterActivity.this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Runs on the thread that created it and dispatches on msg.what: 123 is the profile, 1 is the
	 * service list, 0 is a chosen service id. Any other code, or a null payload, is ignored.
	 */
	public final class MHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 123:				
				    if(msg.obj != null){
				    	cie = (ClientInfoEntity) msg.obj;
				    	// The device's own coordinates are read as strings from the
				    	// "LocationPreferences" store. A distance is computed only when both
				    	// stored values and both of the client's values are present, with the
				    	// literal strings "null" and "" treated as missing.
				    	SharedPreferences preferences = ClientCenterActivity.this.getSharedPreferences("LocationPreferences",MODE_PRIVATE);
						String Lat = preferences.getString("Latitude", null);
						String Lon = preferences.getString("Longitude", null);	
						if(Lat != null && Lon != null){
							String Lat2 = cie.getLatitude();
							String Lon2 = cie.getLongitude();
							if(Lat2 != null && (!Lat2.equals("null")& !Lat2.equals(""))){
							 	if(Lon2 != null && (!Lon2.equals("null")& !Lon2.equals(""))){
								    Double Latitude = Double.parseDouble(Lat);
								    Double Longitude = Double.parseDouble(Lon);
								    Double Latitude2 = Double.parseDouble(Lat2);
								    Double Longitude2 = Double.parseDouble(Lon2);
								    distance = AMap_NaviRoute.getDistance(Latitude, Longitude, Latitude2, Longitude2);	
							    }	
							}						
						}
				    	// Called even when no distance could be computed, passing the earlier
				    	// value, which is null on the first profile.
				    	adapter.updateData1(cie, distance, 1);
				    }
					break;
				case 1:
					if(msg.obj != null){
						// Empties the list the adapter was built with before the field is pointed
						// at the received list, which is then handed to the adapter.
						mse.clear();
						mse = (List<MServiceEntity>) msg.obj;
						adapter.updateData2(mse, 2);
					}
					break;
				case 0:
					if (msg.obj != null){
						String id = (String) msg.obj;
						Intent intent = new Intent(ClientCenterActivity.this, AndroidDetailActivity.class);
						intent.putExtra("service_id", id);
						intent.putExtra("distance", distance);
						startActivity(intent);
						// Opening a service's detail closes this page rather than stacking on it.
						finish();
					}
				default:
					break;
			}
 		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button001:
			if(phone != null && friend_name != null){
				 // The phone number is passed as RongIM's chat target id and the friend's name as
				 // the chat title.
				 RongIM.getInstance().startPrivateChat(this, phone, friend_name);
			}else{
				Toast.makeText(ClientCenterActivity.this, "请求失败！请返回重试", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button002:
			if (NetworkUtils.isNetworkAvailable(this)){
				if(client_id != null && friend_id != null){
					AfterAddFriendHandler aAFHandler = new AfterAddFriendHandler();
					GetFriendListHandler gflhandler = new GetFriendListHandler();
					// The task reports through two handlers: friend-list updates go to gflhandler,
					// and the add result goes to aAFHandler.
					new AddFriendTask2(ClientCenterActivity.this, gflhandler, aAFHandler, client_id, friend_id).execute();
				}else{
					Toast.makeText(ClientCenterActivity.this, "请求失败！请返回重试", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button003:
			// Books a one-hour slot starting now; for example, tapping at 10:00 sends a StartTime
			// of 10:00 and an endTime of 11:00, both in epoch milliseconds. The service fields are
			// sent empty.
			Calendar starttime = Calendar.getInstance();
			Calendar endTime = (Calendar) starttime.clone();
	        endTime.add(Calendar.HOUR, 1);
			Intent intent = new Intent();
			intent.setClass(ClientCenterActivity.this, NoteActivity.class);
			intent.putExtra("isNew", true);
			intent.putExtra("isaccount", true);
			intent.putExtra("StartTime", starttime.getTimeInMillis());
			intent.putExtra("endTime", endTime.getTimeInMillis());
			intent.putExtra("eventName", "");
			intent.putExtra("clientID", client_id);
			intent.putExtra("friendID", friend_id);
			intent.putExtra("friendName", friend_name);
			intent.putExtra("serviceID", "");
			intent.putExtra("serviceName", "");
			intent.putExtra("servicePrice", "");
			intent.putExtra("serviceUnit", "");			
			startActivityForResult(intent, REQUEST_CENTER);
			break;
		case R.id.close_imageview://退出
			this.finish();
			break;
		case R.id.header_imageview:
			OnekeyShareEntity oksEntity = new OnekeyShareEntity();
			oksEntity.setTitle(friend_name + ":我在用面包树APP");
			oksEntity.setText("#面包树#" + friend_name + "的个人服务主页");
			oksEntity.setUrl(Constant.url + "/androidpersonal.php?personalid=" + friend_id);
			// Before the profile arrives, cie is still the empty placeholder from init, so no
			// image is attached.
			String imagepath = cie.getTouxiang();
			if(imagepath != null && !imagepath.equals("null") && !imagepath.equals("")){
				oksEntity.setImage(Constant.url + "/" + imagepath);
			}
			ShareSdk.showShare(this, oksEntity);
			break;
		default:
			break;
		}		
	}

	/**
	 * Only logs whether a friend-list result carried a payload; nothing on screen changes.
	 */
	public class GetFriendListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			if(msg.obj != null){					
				Log.i("FriendList", "msg.obj is add!");
			}else{
				Log.i("FriendList", "msg.obj is null!");
			}
		}
	}
	/**
	 * Maps the add-friend outcome to a toast: 1 is success, 2 is failure and 3 means already
	 * friends. Only on success is a what=1 message also sent to ClientsFragment's static
	 * gFLHandler.
	 */
	public class AfterAddFriendHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);									
			switch (msg.what) {
			case 1:
				Message message = ClientsFragment.gFLHandler.obtainMessage();
				message.what = 1;
				ClientsFragment.gFLHandler.sendMessage(message);
				Toast.makeText(ClientCenterActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ClientCenterActivity.this, "添加好友失败，请返回重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ClientCenterActivity.this, "对方已经是你的好友，请勿重复添加", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results are ignored; a missing "Notestate" extra
		// counts as a failed save.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CENTER) {
	        Boolean isSuccess = data.getBooleanExtra("Notestate",false);
	        if(isSuccess){
	        	Toast.makeText(ClientCenterActivity.this, "预约成功", Toast.LENGTH_LONG).show();
	        }else {
	        	Toast.makeText(ClientCenterActivity.this, "对不起，保存失败", Toast.LENGTH_LONG).show();
	        }
	    }
	}
}
