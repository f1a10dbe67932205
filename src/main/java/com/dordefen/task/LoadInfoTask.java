/*
 * Looks up a user profile by phone number and delivers it to aSHandler. doInBackground sends a GET
 * to getinfobyphone.php through GetInfoFromServer. A 200 body goes to DisplayJSON, which copies
 * each JSON array element's fields into the single sie entity and downloads its avatar with
 * downloadImage on the same worker thread. A non-empty array ends in one message carrying sie, an
 * empty array or a parse error ends in empty message 0, and a failed request sends no message at
 * all.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.SearchInfoEntity;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInfoTask extends AsyncTask<String, String, String> {
	Context context;
	Handler aSHandler;
	/**
	 * One entity serves every array element, so with several elements the handler sees the values
	 * of the last one.
	 */
	SearchInfoEntity sie = new SearchInfoEntity();
	String phone;
	public LoadInfoTask(Context context, Handler aSHandler,String phone) {
		super();
		this.context = context;
		this.aSHandler = aSHandler;
		this.phone = phone;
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
		// The phone comes from the constructor; the arguments passed to execute are ignored.
		String result = GetInfoFromServer(phone);
		Log.i("result", "" + result);
		if (result != null) {
			DisplayJSON(result);
			Log.i("result", "success");
		}
		return null;
	}

	private void DisplayJSON(String result) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
			if(jsonArray.length()!=0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);				
				sie.setId(jsonObject.getString("id"));
				sie.setAddress(jsonObject.getString("address"));
				sie.setBirthday(jsonObject.getString("birthday"));
				sie.setClient_name(jsonObject.getString("client_name"));
				sie.setGender(jsonObject.getString("gender"));
				sie.setRealname(jsonObject.getString("realname"));
				sie.setPhone(jsonObject.getString("phone"));
				sie.setServer(jsonObject.getString("server"));
				sie.setQq(jsonObject.getString("qq"));
				sie.setEmail(jsonObject.getString("email"));												
				// touxiang is a relative path, so "img/a.png" becomes Constant.url + "/img/a.png".
				String link = Constant.url+"/"+jsonObject.getString("touxiang");
				// Blocks for up to the 10-second timeouts per element; a failed download stores a
				// null bitmap.
				Bitmap bm = downloadImage(link);
				sie.setTouxiang(bm);				
			}
			// Message.obtain leaves what at 0, the same code as the empty-array signal, so the
			// handler tells success by obj being non-null.
			Message msg = Message.obtain();
			msg.obj = sie;
			aSHandler.sendMessage(msg);
			}else{
				aSHandler.sendEmptyMessage(0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// getString throws for a missing key, so a single absent field also lands here and
			// sends 0.
			aSHandler.sendEmptyMessage(0);
		}

	}

	private String GetInfoFromServer(String phone) {
		HttpClient httpclient = new DefaultHttpClient();
		// Uri.encode escapes the number for the query string, so "+86 1" becomes "%2B86%201".
		String url = Constant.url+"/Mytime_Android_Server_Php/getinfobyphone.php?phone="+Uri.encode(phone);
		Log.i("url", url);
		HttpGet httpget = new HttpGet(url);
		try {
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(httpget);
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());

			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				String str = EntityUtils.toString(resp.getEntity(), "utf-8");

				Log.i("nishi", str);
				return str;

			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Log.i("close", "close..........................");
			httpclient.getConnectionManager().shutdown();
		}
	}	
	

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
				// decodeStream returns null for data it cannot decode, so callers may get null
				// even on status 200.
				bitmap = BitmapFactory.decodeStream(in);
				return bitmap;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			httpclient.getConnectionManager().shutdown();
		}
	}

}
