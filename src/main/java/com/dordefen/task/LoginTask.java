/*
 * Signs a user in with phone and password, fills ue from the reply, connects RongIM and stores the
 * login locally. LoginToServer posts to login2.php. DisplayJSON walks the JSON array and, for each
 * element whose statcode is "200", copies the profile into the fields and ue, downloads the
 * avatar, calls connect and writes phone, password and token to the "userInfo" preferences. The
 * last statcode then decides: "200" with token "1" starts GetTokenTask on the same handler and
 * entity, other "200" replies send a message carrying ue, and anything else sends 0. A network
 * failure sends 0, a parse failure 2.
 */
package com.dordefen.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, String, String> {
	String TAG = "LoginTask";
	Handler mHandler;
	Context context;
	UserEntity ue;
	/**
	 * Holds the last element's code after the loop, and that value alone picks the outcome.
	 */
	String statcode = null;
	String phone = null;
	String token = null;
	String id = null;
	/**
	 * Holds the downloaded avatar bitmap, or null when the download failed.
	 */
	Bitmap portraotUri = null;
	String client_id = null;
	String client_name = null;
	String email = null;
	String wechat = null;
	String qq = null;
	String gender = null;
	String birthday = null;
	String workphone = null;
	String address = null;
	String homephone = null;
	String notes = null;
	String datetime = null;
	String sex = null;
	String url = null;
	String realname = null;
	String password =null;

	/**
	 * ue must carry phone and password before execute; on a "200" reply its fields are overwritten
	 * in place.
	 */
	public LoginTask(Context context, Handler mHandler, UserEntity ue) {
		super();
		this.context = context;
		this.mHandler = mHandler;
		this.ue = ue;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("result", "onPostExecute");

	}

	@Override
	protected String doInBackground(String... params) {
		// Any exception escaping login or parsing is only logged here, and no message is sent.
		try {
			String result = this.LoginToServer(ue);
			if (result == null) {
				// 表示网络出错
				Log.i("result", "网络出错");
				// 0 is also the code for a non-200 statcode, so the handler cannot tell the two
				// cases apart.
				mHandler.sendEmptyMessage(0);

			} else {
				//传入服务器传回来的数据到页面
				this.DisplayJSON(result);

			}
		} catch (Exception re) {
			Log.i("Exception", "error");
		}
		return null;
	}

	private void DisplayJSON(String result) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				statcode = jsonObject.getString("statcode");//表示状态
				// getString renders a numeric 200 as "200", so the text comparison works for
				// either JSON type.
				if(statcode.equals("200")){
				// 手机号码
				phone = jsonObject.getString("phone");
				// 融云服务器返回的唯一token用户登陆的核心
				token = jsonObject.getString("token");
				// 用户id 每个用户的唯一id
				id = jsonObject.getString("id");
				//头像链接地址--客户端的
				url = Constant.url + "/"+ jsonObject.getString("touxiang");
				// bitmap类型的网络请求返回的头像
				portraotUri = this.downloadImage(url);
				// The password stored is the one the user entered, taken from ue, not from the
				// reply.
				password = ue.getPassword();//密码
				client_name = jsonObject.getString("client_name");// 昵称
				email = jsonObject.getString("email");// email
				wechat = jsonObject.getString("wechat");// 微信号
				qq = jsonObject.getString("qq");// QQ
				gender = jsonObject.getString("gender");// 性别
				birthday = jsonObject.getString("birthday");// 生日
				workphone = jsonObject.getString("workphone");// 工作电话
				address = jsonObject.getString("address");// 通信地址
				homephone = jsonObject.getString("homephone");// 家庭电话
				notes = jsonObject.getString("notes");// notes
				datetime = jsonObject.getString("datetime");// 注册时间
				realname = jsonObject.getString("realname");//真名
				// 修改用户实体的值
				ue.setPhone(phone);
				ue.setToken(token);
				ue.setId(id);
				ue.setAddress(address);
				ue.setBirthday(birthday);
				ue.setClient_id(client_id);
				ue.setClient_name(client_name);
				ue.setDatetime(datetime);
				ue.setEmail(email);
				ue.setGender(gender);
				ue.setHomephone(homephone);
				ue.setId(id);
				ue.setNotes(notes);
				ue.setPortraotUri(portraotUri);
				ue.setQq(qq);
				ue.setWechat(wechat);
				ue.setWorkphone(workphone);
				ue.setRealname(realname);
				// The absolute avatar URL is kept alongside the bitmap.
				ue.setUrl(url);
				//连接融云服务器的方法
				this.connect(token);
				//登陆成功以后就把登录信息保存本地
				SharedPreferences loginUserSP_1 = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// commit writes synchronously and its boolean result is ignored; this runs on the
				// worker thread.
				SharedPreferences.Editor loginUserEditor_1 = loginUserSP_1.edit();
				loginUserEditor_1.putString("PHONE", phone);
				loginUserEditor_1.putString("PASSWORD", password);
				loginUserEditor_1.putString("TOKEN", token);
				loginUserEditor_1.commit(); 
				}

			}
			// The constant comes first so that a null statcode, for example from an empty array,
			// takes the failure branch and sends 0.
			if("200".equals(statcode)){
				// Token "1" takes the branch logged as "no token": GetTokenTask fetches a token
				// and reports through the same handler, so any later messages come from that
				// chain.
				if(token.equals("1")){									
					Log.i("result",  "login success");
					Log.i("result", "no token");
					new GetTokenTask(context, mHandler,ue).execute();					
								
				}else{
					Log.i("result", statcode);
					Log.i("result", phone);
					Log.i("result", "login success");

					// A new Message has what 0, matching the failure code; the handler
					// distinguishes success by obj holding ue.
					Message msg = new Message();
					msg.obj = ue;
					mHandler.sendMessage(msg);
				}		
			}else{
				Log.i("result", "login fail");

				mHandler.sendEmptyMessage(0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// 2 signals a reply that is not a parsable JSON array or that lacks a field in a "200"
			// element.
			mHandler.sendEmptyMessage(2);// 表示登陆失败
		}

	}

	//使用移动电话号码登陆的时候的方法
	private String LoginToServer(UserEntity ue) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost postMethod = null;
		List<NameValuePair> params = null;
		HttpResponse resp;
		try {
			params = new LinkedList<NameValuePair>();
			// The server receives the phone and password as UTF-8 form fields.
			params.add(new BasicNameValuePair("phone", ue.getPhone()));
			params.add(new BasicNameValuePair("password", ue.getPassword()));
			String url = Constant.url+"/Mytime_Android_Server_Php/login2.php";			
			postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));			
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			resp = httpclient.execute(postMethod);
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());
			
			// Only status 200 returns a body; other statuses and exceptions give null, which
			// doInBackground reports as 0.
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				return EntityUtils.toString(resp.getEntity(), "utf-8");

			} else {
				return null;
			}

		} catch (Exception re) {
			re.printStackTrace();
			return null;
		} finally {
			Log.i("close", "close..........................");
			httpclient.getConnectionManager().shutdown();
		}		
	}	
		
	/**
	 * Blocks for up to the 10-second timeouts; returns null on a non-200 status, an exception or
	 * undecodable data.
	 */
	public Bitmap downloadImage(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		Bitmap bitmap;
		// 设置连接超时和 Socket 超时
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);

		HttpGet httpget = new HttpGet(url);
		InputStream in = null;
		HttpEntity entity;
		try {
			HttpResponse resp = httpclient.execute(httpget);

			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				entity = resp.getEntity();
				in = entity.getContent();
				bitmap = BitmapFactory.decodeStream(in);
				return bitmap;
			} else {
				return null;
			}

		} catch (Exception re) {
			re.printStackTrace();
			return null;
		} finally {

			httpclient.getConnectionManager().shutdown();
		}
	}
	
	
	
	public void connect(String token) {
		Log.i("来到连接这里了","来到连接这里了");
		//连接融云服务器
		if (context.getApplicationInfo().packageName.equals(App.getCurProcessName(context.getApplicationContext()))) {
			// connect returns at once, and its callbacks only log or register a listener; none of
			// them sends a handler message.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				/**
				 * Token 错误。可以从下面两点检查 1. Token 是否过期，如果过期您需要向 App Server
				 * 重新请求一个新的 Token 2. token对应的 appKey 和工程里设置的 appKey 是否一致
				 */
				@Override
				public void onTokenIncorrect() {
					Log.d("LoginActivity", "--onTokenIncorrect");
				}

				/**
				 * 连接融云成功
				 * 
				 * @param userid
				 *            当前 token 对应的用户 id
				 */
				@Override
				public void onSuccess(String userid) {
					Log.d("LoginActivity", "--onSuccess" + userid);
					// The listener is set only after a successful connection.
					if (RongIM.getInstance() != null) {

						Log.d("LoginActivity", "--onSuccess");
						// All five callbacks return false and do nothing else.
						RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
							@Override
							public boolean onUserPortraitClick(Context arg0,
									Conversation.ConversationType arg1, UserInfo arg2) {
								// 头像点击事件
								return false;
							}

							@Override
							public boolean onUserPortraitLongClick(
									Context arg0, Conversation.ConversationType arg1,
									UserInfo arg2) {
								// 头像长按事件

								return false;
							}

							@Override
							public boolean onMessageClick(Context arg0,
									View arg1, io.rong.imlib.model.Message arg2) {
								return false;
							}

							@Override
							public boolean onMessageLongClick(Context arg0,
									View arg1, io.rong.imlib.model.Message arg2) {

								return false;
							}

							@Override
							public boolean onMessageLinkClick(Context arg0,
									String arg1) {
							
								return false;
							}

						});
					}
				}

				/**
				 * 连接融云失败
				 * 
				 * @param errorCode
				 *            融云返回的具体错误码，请查看融云的 api 文档。
				 */
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});

		}

	}


}
