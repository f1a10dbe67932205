/*
 * Downloads the current user's friend list, turns each entry into a SortModel tagged with an index
 * letter, and reports the list to a ClientsFragment handler. doInBackground chains
 * GetFriendListFromServer, which posts the user's id and returns the UTF-8 body or null, with
 * DisplayJSON, which fills SourceDateList. SourceDateList is the state the two steps share, and it
 * ends up non-null only when every array entry is read. When it is non-null, the same list is
 * stored in app before the message is queued. downloadImage is an independent blocking bitmap
 * fetch.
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestFriendListTask extends AsyncTask<String, String, String> {

	Context context;

	// 回调参数
	ClientsFragment.GetFriendListHandler gFLHandler;

	UserEntity ue;

	String token = null;

	/**
	 * Null by default and until DisplayJSON finishes. On success, app and the message payload
	 * refer to this one object.
	 */
	ArrayList<SortModel> SourceDateList;

	CharacterParser characterParser;

	App app;

	public RequestFriendListTask(Context context,
			ClientsFragment.GetFriendListHandler gFLHandler, UserEntity ue,
			CharacterParser characterParser,App app) {
		super();
		this.context = context;
		this.gFLHandler = gFLHandler;
		this.characterParser = characterParser;
		this.app = app;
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
	protected String doInBackground(String... arg0) {

		// A message is sent in both branches, so the fragment always gets a reply. On failure,
		// and on an answer DisplayJSON cannot read, msg.obj is null and app is not updated.
		String result = GetFriendListFromServer();
		if (result != null) {
			DisplayJSON(result);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = SourceDateList;
			if (SourceDateList != null) {
				// app is updated before the message is queued, so the stored list is already in
				// place when the handler runs.
				app.setSourceDateList(SourceDateList);
			}
			gFLHandler.sendMessage(msg);

		} else {

			Message msg = new Message();
			msg.what = 0;
			msg.obj = SourceDateList;
			gFLHandler.sendMessage(msg);
		}
		return null;
	}

	private void DisplayJSON(String result) {
		JSONArray array;

		try {
			array = new JSONArray(result);
			Log.i("length", "" + array.length());
			// Created only after the array parses. A body that is not an array, or a bad entry
			// midway, leaves it null, so no partial list is stored or sent.
			SourceDateList = new ArrayList<SortModel>();

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				SortModel sm = new SortModel();
				sm.setUsername(object.getString("client_name"));
				sm.setPhone(object.getString("tel"));
				sm.setUserid(object.getString("id"));
				sm.setLongitude(object.getString("Longitude"));
				sm.setLatitude(object.getString("Latitude"));

				// The avatar path from the server is made absolute by prefixing the base URL and a
				// slash.
				String link = Constant.url + "/" + object.getString("touxiang");
				sm.setTxurl(link);
				// The index letter comes from the first character of the converted name; for
				// example, a result of zhang gives Z, and 3ab gives 3, which fails the A-Z test
				// and becomes #.
				String pinyin = characterParser.getSelling(object
						.getString("client_name"));
				// Replacing an empty result with # gives substring(0, 1) a character to take. A
				// null result would throw here and be caught below, leaving the list null.
				if (pinyin.equals("")) {
					pinyin = "#";
				}
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sm.setSortLetters(sortString.toUpperCase());
				} else {
					sm.setSortLetters("#");
				}
				SourceDateList.add(sm);

			}

		} catch (Exception e) {
			e.printStackTrace();
			SourceDateList = null;
		}
	}

	private String GetFriendListFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			// The user's id from ue is the only parameter; DisplayJSON then reads the body as a
			// JSON array.
			params.add(new BasicNameValuePair("id", ue.getId()));
			String url = Constant.url + "/Mytime_Android_Server_Php/"
					+ "requestfriendlist.php";

			HttpPost post = new HttpPost(url);
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");

			post.setEntity(entity);
			// 设置请求参数(连接超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

			// 设置请求参数(读取超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);

			HttpResponse resp = httpclient.execute(post);
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());
			// 判断是否请求成功
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

				// EntityUtils reads the whole entity as UTF-8 and keeps its line breaks, unlike a
				// line-by-line read.
				String strResult = EntityUtils.toString(resp.getEntity(), "utf-8");
				Log.i("nishi", strResult);

				return strResult;
			}
		} catch (Exception e) {
			// 网络异常
			e.printStackTrace();
		} finally {

			// 关闭连接,释放资源
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * 下载头像或者图片
	 */
	public Bitmap downloadImage(String url) {

		// Blocking fetch with 10-second timeouts; it returns null for a non-200 status, a caught
		// exception, or bytes that do not decode.
		HttpClient httpclient = new DefaultHttpClient();

		// 设置请求参数(连接超时)
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);

		// 设置请求参数(读取超时)
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10 * 1000);

		HttpGet get = new HttpGet(url);
		Bitmap b = null;
		try {

			HttpResponse resp = httpclient.execute(get);
			// The finally block still shuts the client down after this early return.
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				return null;
			}

			HttpEntity entity = resp.getEntity();
			InputStream is = entity.getContent();

			b = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return b;
	}

}
