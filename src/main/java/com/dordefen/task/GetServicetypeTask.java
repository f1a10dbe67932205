/*
 * Posts an empty form to the type endpoint and reads the type_name of each array element with
 * org.json. The raw body is saved only after every element has parsed, and the names are then
 * handed to the main thread. Because saving happens in doInBackground, the preference is written
 * off the main thread.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;

import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Loads the service type names from requestservicetype.php ([{"type_name":..}]). The raw answer is
 * kept in FilterPreferences "type_name" for the next start, and the names go to the handler as
 * what 0 with obj = String[]. A failure sends nothing.
 */
public class GetServicetypeTask extends AsyncTask<String, Integer, String[]> {
	Context context;
	Handler handler;

	public GetServicetypeTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected String[] doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/requestservicetype.php");
			// An empty parameter list still produces a form-encoded POST, just with an empty body.
			post.setEntity(new UrlEncodedFormEntity(new LinkedList<BasicNameValuePair>(), "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				String result = EntityUtils.toString(resp.getEntity(), "utf-8");
				// A body that is not a JSON array throws JSONException, which is caught below, so
				// nothing is saved or sent.
				JSONArray array = new JSONArray(result);
				String[] names = new String[array.length()];
				for (int i = 0; i < names.length; i++) {
					// getString throws when an element lacks type_name, which abandons the whole
					// list before the save.
					names[i] = array.getJSONObject(i).getString("type_name");
				}
				// commit writes synchronously on this background thread. The value saved is the
				// raw body text, not the parsed names.
				context.getSharedPreferences("FilterPreferences", Context.MODE_PRIVATE).edit().putString("type_name", result).commit();
				return names;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String[] names) {
		if (names != null) {
			// what 0 with the names array as obj. An empty array from "[]" is still sent.
			handler.sendMessage(handler.obtainMessage(0, names));
		}
	}
}
