/*
 * Loads the full client list, turns each JSON entry into a SortModel with an index letter, and
 * delivers the list to the clients fragment's handler. doInBackground fetches the body with an
 * empty form post, then DisplayJSON fills the SourceDateList field, which doInBackground reads
 * right after, so the parse must come first. Only a non-null body sends message 0, and only a
 * fully parsed list is also stored in the App. downloadImage is a separate blocking bitmap fetch.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.sortlistview.SortModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestAllListTask extends AsyncTask<String, String, String> {
	Context context;
	ClientsFragment.GetFriendListHandler gFLHandler;
	String token = null;
	UserEntity ue;
	App app;
	CharacterParser characterParser;
	String TAG = "RequestAllListTask";
	/**
	 * Written by DisplayJSON and read straight after in doInBackground on the same worker thread;
	 * null means the parse failed.
	 */
	ArrayList<SortModel> SourceDateList;

	/**
	 * The character parser turns names into pinyin for the sort letters; the App receives the
	 * finished list.
	 */
	public RequestAllListTask(Context context, ClientsFragment.GetFriendListHandler handler, CharacterParser characterParser, App app) {
		this.context = context;
		this.gFLHandler = handler;
		this.characterParser = characterParser;
		this.app = app;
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
	protected String doInBackground(String... arg0) {
		String result = GetFriendListFromServer();
		// A null body, from a non-200 status or a network error, sends no message at all.
		if (result != null) {
			DisplayJSON(result);
			Message msg = new Message();
			msg.what = 0;
			// If the JSON fails to parse as an array, or an entry fails, SourceDateList is null:
			// that null is sent and nothing is stored.
			msg.obj = SourceDateList;
			Log.i(TAG, "到这里来了");
			if (SourceDateList != null) {
				// Only a complete list is saved, so a failed parse leaves whatever the App held
				// before untouched.
				app.setSourceDateList(SourceDateList);
			}
			// The Message is built with new Message(); sendMessage sets its target to this handler
			// before queueing it.
			gFLHandler.sendMessage(msg);
		}
		return null;
	}

	private void DisplayJSON(String result) {
		JSONObject object;
		try {
			JSONArray array = new JSONArray(result);
			Log.i("length", "" + array.length());
			SortModel sortModel;
			// A new list is made on each call, so entries from an earlier run are not kept.
			SourceDateList = new ArrayList<SortModel>();
			for (int i = 0; i < array.length(); i++) {
				// getString throws when a key is missing, which ends the loop and lands in the
				// catch below.
				object = array.getJSONObject(i);
				sortModel = new SortModel();
				sortModel.setUsername(object.getString("client_name"));
				sortModel.setPhone(object.getString("tel"));
				sortModel.setUserid(object.getString("id"));
				sortModel.setLongitude(object.getString("Longitude"));
				sortModel.setLatitude(object.getString("Latitude"));
				// The avatar path from "touxiang" is joined to the base url with a slash to form
				// the image link.
				String link = Constant.url + "/" + object.getString("touxiang");
				sortModel.setTxurl(link);
				Log.i("linnk", link);
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(object.getString("client_name"));
				// An empty pinyin, such as for a blank name, becomes "#" so that substring(0, 1)
				// below has a character to take.
				if (pinyin.equals("")) {
					pinyin = "#";
				}
				// Only the first character is used: pinyin "zhang" gives "Z", which matches [A-Z]
				// and becomes the sort letter, while "3abc" gives "3" and falls back to "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				SourceDateList.add(sortModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the whole list rather than keeping the entries already built.
			SourceDateList = null;
		}

	}

	private String GetFriendListFromServer() {
		HttpClient httpclient = new DefaultHttpClient();// 创建 默认的 httpClient 实例.
		HttpPost postMethod = null;
		HttpResponse resp;

		try {
			// The list stays empty, so the request is a POST with an empty form body.
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			String url = Constant.url + "/Mytime_Android_Server_Php/requestalllist.php";
			// 新建一个 POST 访问的 请求
			postMethod = new HttpPost(url);

			// 将参数编码成合适的格式
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			// 方法参数
			httpclient.getParams().setParameter("http.connection.timeout", 3000);// 设置访问时间
			httpclient.getParams().setParameter("http.socket.timeout", 3000);

			resp = httpclient.execute(postMethod); // 发送请求

			Log.i("nishi", "" + resp.getStatusLine().getStatusCode()); // 状态 200
																		// 为成功

			if (200 != resp.getStatusLine().getStatusCode()) {
				return null;
			}

			// The whole body is read as one UTF-8 string and passed on unparsed.
			String apmlist = EntityUtils.toString(resp.getEntity(), "utf-8");
			Log.i("nishi", apmlist);
			return apmlist;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.i("close", "close..........................");
			httpclient.getConnectionManager().shutdown();// 释放链接
		}
		return null;
	}

	/**
	 * Blocking GET with 10000 ms timeouts; it returns null on a non-200 status, on an exception,
	 * or when the bytes cannot be decoded into a bitmap.
	 */
	public Bitmap downloadImage(String urlString) {
		Bitmap bitmap = null;
		// 创建HttpClient实例
		HttpClient httpclient = new DefaultHttpClient();
		// 方法参数
		httpclient.getParams().setParameter("http.connection.timeout", 10000);// 设置访问时间
		httpclient.getParams().setParameter("http.socket.timeout", 10000);
		HttpResponse resp;

		HttpGet httpget = null;
		HttpEntity resEntity;
		InputStream in;
		httpget = new HttpGet(urlString);
		try {
			resp = httpclient.execute(httpget);
			if (200 != resp.getStatusLine().getStatusCode()) {
				return null;
			}
			resEntity = resp.getEntity();
			in = resEntity.getContent();
			bitmap = BitmapFactory.decodeStream(in);
			return bitmap;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();// 释放链接
		}
		return null;
	}

}
