/*
 * Sends the appointment id as a form field on a background thread and reports only the HTTP
 * status, so any 200 counts as success whatever the body says. onPostExecute runs on the main
 * thread and posts the message there.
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

/**
 * Deletes one appointment through deletescheduler.php. A 200 answer sends what 0 to the handler,
 * which reloads the calendar; a failure sends nothing.
 */
public class DeleteMySchedulerTask extends AsyncTask<String, Integer, Boolean> {
	Context context;
	Handler dhandler;
	int appointment_id;

	public DeleteMySchedulerTask(Context context, Handler dhandler, int appointment_id) {
		this.context = context;
		this.dhandler = dhandler;
		this.appointment_id = appointment_id;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			// Concatenating with an empty string turns the int into decimal text, so 42 becomes
			// "42".
			param.add(new BasicNameValuePair("appointmentid", "" + appointment_id));
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/deletescheduler.php");
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// The connect and read limits are 3000 ms each. A timeout throws, is caught, and the
			// method returns false.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			// The response body is never read, and only the status code decides the result.
			return HttpStatus.SC_OK == resp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on error alike, so the client is shut down whether or not the
			// delete went through.
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// ok is never null here, because doInBackground returns true or false on every path.
		if (ok) {
			dhandler.sendEmptyMessage(0);
		}
	}
}
