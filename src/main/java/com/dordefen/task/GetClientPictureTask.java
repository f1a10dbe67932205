/*
 * Posts client_id on a background thread, parses a 200 answer as a JSON array of BackgroundEntity
 * with Gson, and delivers the list on the main thread. Network errors, a non-200 status and
 * malformed JSON all end as null, and onPostExecute drops null without sending anything.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;
import com.dordefen.entity.BackgroundEntity;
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
 * Loads a user's background pictures from requestclientphoto.php and sends them with what 1 and
 * obj = List<BackgroundEntity>. A failure sends nothing (what 2 means "uploaded" to the caller).
 */
public class GetClientPictureTask extends AsyncTask<String, Integer, List<BackgroundEntity>> {
	Context context;
	Handler handler;
	String client_id;

	public GetClientPictureTask(Context context, Handler handler, String client_id) {
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
	}

	@Override
	protected List<BackgroundEntity> doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id", client_id));
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/requestclientphoto.php");
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				// The anonymous TypeToken subclass keeps the generic List type for Gson. An empty
				// body makes fromJson return null, which counts as failure. An empty array "[]"
				// gives an empty list, which is still sent.
				return new Gson().fromJson(EntityUtils.toString(resp.getEntity(), "utf-8"),
						new TypeToken<List<BackgroundEntity>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value is computed, so the body has been read before the
			// connection closes.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<BackgroundEntity> list) {
		if (list != null) {
			// obtainMessage sets this handler as the target, with what 1 and the list as obj.
			handler.sendMessage(handler.obtainMessage(1, list));
		}
	}
}
