/*
 * Posts both ids as form fields on a background thread and returns the body of a 200 answer, or
 * null. On the main thread that text is then mapped to a message code for aAFHandler. The
 * connection manager is shut down after each attempt, so every run uses a new client.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Adds friend_id as a friend of client_id through addfriend.php. The answer goes to aAFHandler:
 * what 1 added, 3 already friends, 2 anything else (other body, non-200 or network error).
 */
public class AddFriendTask2 extends AsyncTask<String, Integer, String> {
	Context context;
	Handler gflhandler;
	Handler aAFHandler;
	String client_id;
	String friend_id;

	public AddFriendTask2(Context context, Handler gflhandler, Handler aAFHandler, String client_id, String friend_id) {
		this.context = context;
		this.gflhandler = gflhandler;
		this.aAFHandler = aAFHandler;
		this.client_id = client_id;
		this.friend_id = friend_id;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("me_id", client_id));
			param.add(new BasicNameValuePair("friend_id", friend_id));
			// The endpoint path is appended to the shared server base in Constant.url.
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/addfriend.php");
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// Both the connect wait and the read wait are 3000 ms, so a slow server ends in the
			// catch with a null result.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				return EntityUtils.toString(resp.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, success or error, and releases the connection.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The literal comes first, so a null result compares as false instead of throwing. A body
		// with extra whitespace, such as "1\n", also ends up as 2.
		aAFHandler.sendEmptyMessage("1".equals(result) ? 1 : "3".equals(result) ? 3 : 2);
	}
}
