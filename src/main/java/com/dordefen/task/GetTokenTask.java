/*
 * Fetches a chat token for the user in ue and hands it on to SaveTokenTask. doInBackground calls
 * GetTokenFromServer, which posts the phone number as both userId and name, plus a fixed portrait
 * URL. A 200 reply body goes to DisplayJSON, which reads a JSON array, writes each element's token
 * into ue, and then starts SaveTokenTask with the same context, handler and entity. Failures reach
 * mHandler as empty messages: 2 when no body came back, 1 when the body would not parse.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取融云token的任务
public class GetTokenTask extends AsyncTask<String, String, String> {
	String TAG = "GetTokenTask";
	Handler mHandler;
	Context context;
	UserEntity ue;
	/**
	 * Holds the last token read by DisplayJSON; with several array elements the last one wins, and
	 * it is the same value left in ue.
	 */
	String token = null;
	
	
	public GetTokenTask(Context context, Handler mHandler, UserEntity ue) {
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
		

	}

	@Override
	protected String doInBackground(String... params) {
		// Null here covers both a non-200 status and any exception during the request.
		String result = this.GetTokenFromServer();
		Log.i("HEllo","11111111111111111111111111111111111111111111111111");		
		if (result != null){
			Log.i("HEllo","11111111111111111111111111111111111111111111111111");	
		DisplayJSON(result);
		} else {
			mHandler.sendEmptyMessage(2);
		}
		return null;
	}
	private void DisplayJSON(String result) {
		JSONArray jsonArray;
		try {
			// The reply must be a top-level JSON array; an object or plain text throws, sends 1
			// and skips the save.
			jsonArray = new JSONArray(result);		
			Log.i("token",""+jsonArray.length());
			// An empty array leaves ue's token unchanged, and SaveTokenTask is still started.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ue.setToken(jsonObject.getString("token"));
				token = jsonObject.getString("token");
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
			return;
		}
		//沟通服务器保存token
		
		new SaveTokenTask(context,mHandler,ue).execute();
		
	}
	private String GetTokenFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost postMethod = null;
		List<NameValuePair> params=null;
		HttpResponse resp;
		try {
			// 以下内容是post过程
			 params = new LinkedList<NameValuePair>();
			// The phone number is sent twice, once as userId and once as name.
			params.add(new BasicNameValuePair("userId",ue.getPhone()));
			params.add(new BasicNameValuePair("name",ue.getPhone()));
			String PortraotUri = Constant.url+"/images/6.png";
			params.add(new BasicNameValuePair("portraitUri",PortraotUri));
			String url = Constant.url+"/Mytime_Android_Server_Php/GetToken.php";
			postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			resp = httpclient.execute(postMethod);
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());
			
			// Only status 200 yields a body; any other status returns null, just like an
			// exception.
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {				
				return EntityUtils.toString(resp.getEntity(), "utf-8");

			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Log.i("close", "close..........................");
			// Runs on every path, returns included; each call builds its own client, so no
			// connection is reused.
			httpclient.getConnectionManager().shutdown();
		}
	}

	
}
