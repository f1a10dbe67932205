/*
 * Holds app-wide state and starts Rong IM. On creation it loads the stored user from the local
 * database and restores that user's portrait from the cache, keyed by phone. It starts Rong IM
 * only in the app's main process or in the io.rong.push process, and registers the message and
 * push listeners only in the main one. Fragments store their handlers here through setters and
 * read them back through getters. setUserEntity writes the user to both the database and the
 * cache. setSourceDateList loads contacts into Rong's user cache and installs a provider that
 * resolves ids through findUserById, so it must run before any lookup.
 */
package com.dordefen.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.utils.ACache;

import io.rong.imkit.PushNotificationManager;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.notification.PushNotificationMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class App extends Application implements RongIMClient.OnReceiveMessageListener,RongIMClient.OnReceivePushMessageListener{

	/**
	 * Static, so it is shared across every instance; while it is true, setUserEntity updates only
	 * the in-memory user and skips the database and cache writes.
	 */
	public static boolean isLogout = false;
	Context context;
	DbUtils db;
	SharedPreferences sp ;
	public UserEntity ue;
	public CalanderFragment.PostMySchedulerHandler phandler = null;
	public CalanderFragment.UpdateMySchedulerHandler uhandler = null;
	public CalanderFragment.DeleteMySchedulerHandler dhandler = null;
	public ClientsFragment.GetFriendListHandler gflhandler = null;
	/**
	 * Starts as an empty instance rather than null, so getSearchInfoEntity returns an object even
	 * before any setter call.
	 */
	public SearchInfoEntity se = new SearchInfoEntity();
	/**
	 * Null until setSourceDateList runs; findUserById reads it without a null check.
	 */
	ArrayList<SortModel> sourceDateList = null;
	String TAG = "APP";
	ACache mcache;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, TAG+" IS CREATE");
		context=this.getApplicationContext();
		db = DbUtils.create(this);
		ue=new UserEntity();
		mcache = ACache.get(context);
		try {
			// Replaces the fresh UserEntity from above; if the lookup yields no row, ue becomes
			// null, the next line throws, and the catch below leaves ue null.
			ue = db.findFirst(UserEntity.class);
			Bitmap bm = mcache.getAsBitmap(ue.getPhone());
			ue.setPortraotUri(bm);
			// When no portrait is cached, this throws NullPointerException after the portrait has
			// already been set to null, and the empty catch swallows it.
			Log.i("这","头像有保存"+bm.toString());
		} catch (DbException e) {
			e.printStackTrace();
		}catch(NullPointerException e){}
		// Rong IM starts in the main process and in the io.rong.push process, and every other
		// process of the app skips it; a null process name from getCurProcessName fails both
		// tests.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
				"io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this); Log.i(TAG, "RONG INIT ");
			// Only the main process gets this Application as message and push listener.
			if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
				RongIM.setOnReceiveMessageListener(this);
//				通过 RongIM.setOnReceivePushMessageListener 设置监听后，
//				当收到融云推送消息时，会执行此处您添加的代码逻辑。return true 代表不走融云默认通知逻辑，
				RongIM.setOnReceivePushMessageListener(this);
			}
		}
	}
	/**
	 * Finds this process's name by matching its pid against the running app processes, and returns
	 * null when none matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	public void setPostMySchedulerHandler(CalanderFragment.PostMySchedulerHandler phandler) {
		this.phandler = phandler;
	}
	public CalanderFragment.PostMySchedulerHandler getPostMySchedulerHandler(){
		return this.phandler;
	}
	public void setUpdateMySchedulerHandler(CalanderFragment.UpdateMySchedulerHandler uhandler) {
		this.uhandler = uhandler;
	}
	public CalanderFragment.UpdateMySchedulerHandler getUpdateMySchedulerHandler(){
		return this.uhandler;
	}
	public void setDeleteMySchedulerHandler(CalanderFragment.DeleteMySchedulerHandler dhandler) {
		this.dhandler = dhandler;
	}
	public CalanderFragment.DeleteMySchedulerHandler getDeleteMySchedulerHandler(){
		return this.dhandler;
	}
	public UserEntity getUserEntity(){
		Log.i("这", "我来拿ue了");
		return this.ue;
	}
	public void setSearchInfoEntity(SearchInfoEntity se){
		this.se = se;
	}
	public SearchInfoEntity getSearchInfoEntity(){
		return this.se;
	}
	public void setUserEntity(final UserEntity ue){
		this.ue = ue;
		try {
			if (!isLogout) {

				// Clearing the table before saving leaves this user as the only row, so the
				// findFirst in onCreate reads it back.
				db.deleteAll(UserEntity.class);
				db.save(ue);
				// Cached under the phone number, the key onCreate reads. 604800 seconds is 7 × 24
				// × 3600, one week. A user without a portrait keeps the one cached before, if any.
				if (ue.getPortraotUri() != null) {
					mcache.put(ue.getPhone(), ue.getPortraotUri(), 604800);
				}
				Bitmap bm = mcache.getAsBitmap(ue.getPhone());
				Log.i("这", "已经保存ue" + bm);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Encodes a bitmap as JPEG at quality 100 and returns it as Base64 text with Base64.DEFAULT
	 * line wrapping; a null bitmap yields null.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// toByteArray still works after close, since closing a ByteArrayOutputStream does
				// not affect its buffer.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public ClientsFragment.GetFriendListHandler getGetFriendListHandler(){
		return gflhandler;
	}
	public void setGetFriendListHandler(ClientsFragment.GetFriendListHandler gflhandler){
		this.gflhandler = gflhandler;
	}
	@Override
	public boolean onReceived(Message message, int i) {
		MessageContent messageContent = message.getContent();
		if (messageContent instanceof ContactNotificationMessage) {
			ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;
			Log.e("TAG", "onReceived-ContactNotificationMessage:getExtra;" + contactContentMessage.getExtra());

		}
		return false;
	}

	@Override
	public boolean onReceivePushMessage(PushNotificationMessage message) {
		PushNotificationManager pushManager = PushNotificationManager.getInstance();
		pushManager.onReceivePush(message);
		return false;
	}

	/**
	 * The list must not be null. Each contact goes into Rong's user cache with its phone as id,
	 * its username as name and its txurl as portrait. The provider registered below answers later
	 * lookups through findUserById.
	 */
	public void setSourceDateList(ArrayList<SortModel> sourceDateList) {
		this.sourceDateList = sourceDateList;
		for(int i=0;i<sourceDateList.size();i++){
			SortModel sm = sourceDateList.get(i);
			UserInfo ui = new UserInfo(sm.getPhone(),sm.getUsername(),Uri.parse(sm.getTxurl()));
			RongIM.getInstance().refreshUserInfoCache(ui);
		}
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String s) {
				Log.i(TAG, "现在到这里了");

				return findUserById(s);
			}

		}, false);
	}

	/**
	 * Scans the contacts linearly by phone; the first match is put into RongContext's cache and
	 * returned. For contacts with phones p1 and p2, an id of p2 matches at i = 1. With no match,
	 * it falls back to the logged-in user when the id equals ue's phone, and otherwise returns
	 * null.
	 */
	public UserInfo findUserById(String mUserId) {
		UserInfo userInfo ;
		int i = 0;
		while(i<sourceDateList.size()){
			Log.i("OK",sourceDateList.get(i).getPhone());
			Log.i("OK",mUserId);
			if(mUserId.equals(sourceDateList.get(i).getPhone())){
				userInfo = new UserInfo(mUserId, sourceDateList.get(i).getUsername(), Uri.parse(sourceDateList.get(i).getTxurl()));
				Log.i("OK",mUserId);
				Log.i("OK",sourceDateList.get(i).getUsername());
				Log.i("OK",""+Uri.parse(sourceDateList.get(i).getTxurl()));
				RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
				return userInfo;
			}
			i++;
		}
		if(mUserId.equals(ue.getPhone())){
			userInfo = new UserInfo(mUserId,
					ue.getClient_name(),
					Uri.parse(ue.getUrl()));
		} else {
			userInfo = null;
		}

		return userInfo;
	}
}
