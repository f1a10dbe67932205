/*
 * Follows the same request flow as the picture task, but parses the result into MServiceEntity.
 * onPostExecute splits it into three outcomes for the handler. Errors, a non-200 status and
 * unparsable bodies all become null, which is the failure case.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * Loads the services of one user from requestservicelist.php. Sends what 1 with obj =
 * List<MServiceEntity>, what 2 when the user has none, what 3 on any failure.
 */
public class GetServicelistTask extends AsyncTask<String, Integer, List<MServiceEntity>> {
	Context context;
	Handler handler;
	String client_id;

	public GetServicelistTask(Context context, Handler handler, String client_id) {
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
	}

	@Override
	protected List<MServiceEntity> doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id", client_id));
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/requestservicelist.php");
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// 3000 ms for connecting and 3000 ms for reading. A timeout throws into the catch and
			// gives null.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				// The anonymous TypeToken keeps the List element type for Gson. An empty body
				// yields null, and "[]" yields an empty list.
				return new Gson().fromJson(EntityUtils.toString(resp.getEntity(), "utf-8"),
						new TypeToken<List<MServiceEntity>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path after the body has been read.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<MServiceEntity> list) {
		// null covers every failure: network, status, or a body Gson could not turn into a list.
		if (list == null) {
			handler.sendEmptyMessage(3);
		} else if (list.isEmpty()) {
			// An empty list is reported separately, so the caller can tell "no services" apart
			// from a failed load.
			handler.sendEmptyMessage(2);
		} else {
			// Only a non-empty list travels as obj, so a what 1 handler can assume at least one
			// entry.
			handler.sendMessage(handler.obtainMessage(1, list));
		}
	}
}
