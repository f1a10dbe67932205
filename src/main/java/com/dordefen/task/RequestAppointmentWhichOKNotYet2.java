/*
 * Fetches a client's appointments from the second awaiting-confirmation endpoint and passes them
 * to a Handler as ServerEntity objects. doInBackground calls GetMyScheduleFromServer, which POSTs
 * client_id and isconfirm=1 and returns the raw body or null. DisplayJSON parses a non-null body,
 * converts each JSON object into a ServerEntity including its appointment id, collects them in
 * mList and sends that list in a single Message. The caller sees results only through the Message,
 * and downloadImage is an unrelated blocking helper for fetching one picture.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.ServerEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Request the appointment services from the second unconfirmed-appointment list
 */
public class RequestAppointmentWhichOKNotYet2 extends
		AsyncTask<String, String, String> {
	/**
	 * Runs one POST to the second unconfirmed-appointment endpoint and delivers the parsed list
	 * through the handler. Being an AsyncTask, it runs once, so mList holds one response.
	 */
	Context context;
	/**
	 * Target for the single Message sent from DisplayJSON; a null handler would throw on the
	 * worker thread.
	 */
	Handler aRAWISHandler;
	ArrayList<ServerEntity> mList = new ArrayList<ServerEntity>();
	String client_id;

	public RequestAppointmentWhichOKNotYet2(Context context, Handler handler1,
			String client_id) {
		this.context = context;
		this.aRAWISHandler = handler1;
		this.client_id = client_id;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * result is always null because doInBackground returns null; data goes to the handler instead.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... arg0) {
		// Only the constructor's client_id is used; arguments passed to execute are ignored.
		String result = GetMyScheduleFromServer(client_id);
		Log.i("result", "" + result);
		// When the request fails or the status is not 200, the handler receives no message at all.
		if (result != null) {
			DisplayJSON(result);
			Log.i("result", "success");
		}
		return null;
	}

	private void DisplayJSON(String jsonObj) {
		try {
			// A body that is not a JSON array throws JSONException here and no message is sent.
			JSONArray jsons = new JSONArray(jsonObj);
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.getJSONObject(i);
				ServerEntity se = new ServerEntity();
				// getString throws on any missing key, which stops the loop and drops entries
				// already parsed, so every object needs all the keys read below.
				se.setSeller_name(json.getString("client_name"));
				se.setServer_price(json.getString("price"));
				se.setServer_address(json.getString("address"));
				se.setServer_phone(json.getString("client_phone"));
				se.setTotal_fee(json.getString("price"));
				// For example, starttime "16:00" and endtime "17:00" become "16:00-17:00".
				se.setServer_time(json.getString("starttime") + "-"
						+ json.getString("endtime"));
				// Uses the isconfirm value returned for the row, not the "1" sent with the
				// request.
				se.setServer_status(json.getString("isconfirm"));
				se.setHad_paid(json.getString("paidmoney"));
				se.setServer_name(json.getString("service_name"));
				se.setId(json.getString("appointmentid"));
				// A relative path such as "img/d.png" becomes Constant.url + "/img/d.png".
				se.setSeller_touxiang(Constant.url + "/"
						+ json.getString("touxiang"));
				Log.i("Restlt", json.getString("service_name"));
				Log.i("Restlt", json.getString("price"));
				Log.i("Restlt", json.getString("address"));
				Log.i("Restlt", json.getString("client_phone"));
				Log.i("Restlt", json.getString("price"));

				Log.i("Restlt", json.getString("starttime") + "-"
						+ json.getString("endtime"));

				mList.add(se);

			}

			// what is left at 0; an empty array still sends a message holding an empty list,
			// handled on the handler's thread.
			Message msg = Message.obtain();
			msg.obj = mList;

			aRAWISHandler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String GetMyScheduleFromServer(String client_id) {
		HttpClient httpclient = new DefaultHttpClient();
		final String url = Constant.url
				+ "/Mytime_Android_Server_Php/requestappointmentwhichoknotyet2.php";
		final List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("client_id", client_id));
		// The literal "1" accompanies client_id on every request.
		params.add(new BasicNameValuePair("isconfirm", "1"));
		try {

			HttpPost postMethod = new HttpPost(url);

			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			// Both connect and read wait up to 3000 ms; a timeout is caught below and null is
			// returned.
			httpclient.getParams().setParameter(

			"http.connection.timeout", 3000);

			httpclient.getParams().setParameter(

			"http.socket.timeout", 3000);

			HttpResponse resp = httpclient.execute(postMethod);

			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

				StringBuilder builder = new StringBuilder();

				BufferedReader bufferedReader2 = new BufferedReader(

				new InputStreamReader(resp.getEntity().getContent()));
				// readLine strips line terminators, so the body is joined into one line; the
				// reader uses the platform default charset.
				for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
						.readLine()) {

					builder.append(s);
				}
				Log.i("nishi", builder.toString());
				return builder.toString();

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.i("close", "close..........................");
			// Runs on every path, after the body has been read into the builder, so the returned
			// text is already complete.
			httpclient.getConnectionManager().shutdown();
		}
		return null;

	}

	/*
	 * Download a picture, returns null on failure
	 */
	public Bitmap downloadImage(String url2) {
		// Makes a blocking GET on the calling thread with a fresh client and 10000 ms timeouts.
		HttpClient httpclient = new DefaultHttpClient();
		Bitmap bitmap = null;

		httpclient.getParams().setParameter("http.connection.timeout", 10000);

		httpclient.getParams().setParameter("http.socket.timeout", 10000);

		HttpGet httpget = new HttpGet(url2);

		try {
			HttpResponse resp = httpclient.execute(httpget);

			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

				HttpEntity entity = resp.getEntity();

				InputStream in = entity.getContent();

				// decodeStream yields null for bytes it cannot decode, so a 200 response may still
				// return null; the stream is read before finally shuts the connection.
				bitmap = BitmapFactory.decodeStream(in);

				return bitmap;

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			httpclient.getConnectionManager().shutdown();

		}
		// null if the status was not 200 or an exception was caught.
		return bitmap;
	}

}
