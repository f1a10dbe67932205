/*
 * Posts one comment to the server off the UI thread and passes the reply to the caller's handler.
 * The constructor captures the ids and the text. doInBackground sends them as a UTF-8 form with
 * 3-second timeouts and returns the reply body. onPostExecute then wraps that body in a message
 * for the handler.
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
 * Posts a comment on a service through postliuyan.php. The answer ("1" = saved) goes to the
 * handler as what 103 with a String obj; a failure sends "".
 */
public class PostLiuyanTask extends AsyncTask<String, Integer, String> {
	Context context;
	Handler handler;
	String client_id;
	String service_id;
	String content;

	public PostLiuyanTask(Context context, Handler handler, String client_id, String service_id, String content) {
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
		this.service_id = service_id;
		this.content = content;
	}

	@Override
	protected String doInBackground(String... params) {
		// A fresh client for each post; the finally block shuts it down whether the post succeeds,
		// fails or throws.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id", client_id));
			param.add(new BasicNameValuePair("service_id", service_id));
			param.add(new BasicNameValuePair("content", content));
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/postliuyan.php");
			// Encoding the form as UTF-8 keeps Chinese comment text intact.
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// Both limits are in milliseconds; hitting either throws, and the catch turns that
			// into "".
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			// Any status other than 200 falls through to "", the same as an exception.
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				return EntityUtils.toString(resp.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		handler.sendMessage(handler.obtainMessage(103, result));
	}
}
