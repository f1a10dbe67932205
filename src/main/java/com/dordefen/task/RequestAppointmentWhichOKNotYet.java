/*
 * Fetches a client's appointments that are awaiting confirmation and hands them to a Handler as
 * ServerEntity objects. doInBackground calls GetMyScheduleFromServer, which POSTs the client id
 * together with isconfirm=1 and returns the raw body or null. A non-null body goes to DisplayJSON,
 * which converts each JSON object into a ServerEntity, adds it to mList and sends the list in a
 * single Message. Results reach the caller only through that Message, and downloadImage is a
 * separate blocking helper that fetches and decodes one picture.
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
 * Request the appointment services which have not been confirmed yet
 */
public class RequestAppointmentWhichOKNotYet extends
		AsyncTask<String, String, String> {
	/**
	 * Runs one POST for the client's unconfirmed appointments and passes the parsed list to the
	 * handler. An AsyncTask runs once, so mList holds a single response.
	 */
	Context context;
	/**
	 * Receives the Message built in DisplayJSON; it must be non-null or sending throws on the
	 * worker thread.
	 */
	Handler aRAWISHandler;
	ArrayList<ServerEntity> mList = new ArrayList<ServerEntity>();
	String client_id;

	public RequestAppointmentWhichOKNotYet(Context context, Handler handler1,
			String client_id) {
		this.context = context;
		this.aRAWISHandler = handler1;
		this.client_id = client_id;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * result is always null, since doInBackground returns null; the list goes to the handler
	 * instead.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... arg0) {
		// Reads client_id from the constructor; anything passed to execute is ignored.
		String result = GetMyScheduleFromServer(client_id);
		Log.i("result", "" + result);
		// A failed request or non-200 status means no message reaches the handler at all.
		if (result != null) {
			DisplayJSON(result);
			Log.i("result", "success");
		}
		return null;
	}

	/*
	 * Parse the JSON data 
	 */
	private void DisplayJSON(String jsonObj) {
		try {
			// The body must be a JSON array; any other shape throws JSONException and nothing is
			// sent.
			JSONArray jsons = new JSONArray(jsonObj);
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.getJSONObject(i);
				ServerEntity se = new ServerEntity();
				// getString throws on a missing key, ending the loop and discarding already parsed
				// entries, so each object needs every key read below.
				se.setSeller_name(json.getString("client_name"));
				se.setServer_price(json.getString("price"));
				se.setServer_address(json.getString("address"));
				se.setServer_phone(json.getString("client_phone"));
				se.setTotal_fee(json.getString("price"));
				// For example, starttime "8:30" and endtime "9:00" produce "8:30-9:00".
				se.setServer_time(json.getString("starttime") + "-"
						+ json.getString("endtime"));
				// Takes the row's own isconfirm value from the response, independent of the "1"
				// sent in the request.
				se.setServer_status(json.getString("isconfirm"));
				se.setHad_paid(json.getString("paidmoney"));
				se.setServer_name(json.getString("service_name"));
				// A relative path such as "img/c.jpg" becomes Constant.url + "/img/c.jpg".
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

			// what stays 0; an empty array still produces a message with an empty list, handled on
			// the handler's thread.
			Message msg = Message.obtain();
			msg.obj = mList;

			aRAWISHandler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Request data from the server
	 */
	private String GetMyScheduleFromServer(String client_id) {
		HttpClient httpclient = new DefaultHttpClient();
		final String url = Constant.url
				+ "/Mytime_Android_Server_Php/requestappointmentwhichoknotyet.php";
		final List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("client_id", client_id));
		// Sent as the literal "1" on every request alongside client_id.
		params.add(new BasicNameValuePair("isconfirm", "1"));
		try {

			HttpPost postMethod = new HttpPost(url);

			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			// Connecting and reading each have a 3000 ms limit; a timeout is caught below and the
			// method returns null.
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
				// readLine removes line terminators, so the lines are concatenated into one
				// string, decoded with the platform default charset.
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
			// Runs on every path, after the body is already in the builder, so the returned text
			// is complete.
			httpclient.getConnectionManager().shutdown();
		}
		return null;

	}

	/*
	 * Download a picture, returns null on failure
	 */
	public Bitmap downloadImage(String url2) {
		// Performs a blocking GET on the calling thread with a new client and 10000 ms timeouts.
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

				// decodeStream returns null for undecodable data, so a 200 response may still
				// yield null; the stream is read fully before finally closes the connection.
				bitmap = BitmapFactory.decodeStream(in);

				return bitmap;

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			httpclient.getConnectionManager().shutdown();

		}
		// null whenever the status is not 200 or an exception was caught.
		return bitmap;
	}

}
