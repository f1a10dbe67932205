/*
 * Requests a client's appointment records from requestappointmentwhichoknotyet.php with
 * isconfirm=3, maps each JSON object into a ServerEntity, and posts the list to the Handler given
 * at construction. GetMyScheduleFromServer does the POST and returns the body or null. DisplayJSON
 * parses it and sends one Message with obj set to mList. The AsyncTask result is always null, so
 * the Handler is the only output path. downloadImage is an unrelated blocking image fetch.
 */
package com.dordefen.task;

import static org.apache.http.HttpStatus.SC_OK;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAppointmentWhichHadReject extends AsyncTask<String, String, String> {
	Handler aRAWISHandler;
	Context context;
	/**
	 * Shared between the parsing loop and the receiver, which gets this exact list as message.obj.
	 * One list exists per task, since a task can execute once.
	 */
	ArrayList<ServerEntity> mList = new ArrayList<ServerEntity>();
	String client_id;

	public RequestAppointmentWhichHadReject(Context context, Handler handler, String client_id) {
		this.context = context;
		aRAWISHandler = handler;
		this.client_id = client_id;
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
	protected String doInBackground(String... params) {
		// Runs off the main thread. If the request fails or returns a non-200 status, temp is null
		// and the handler gets no message.
		String temp = GetMyScheduleFromServer(client_id);
		Log.i("result", "" + temp);
		if (temp != null) {
			DisplayJSON(temp);
			Log.i("result", "success");
		}
		return null;
	}

	/**
	 * Expects a JSON array at top level. One record lacking any key makes getString throw,
	 * abandoning the loop before sendMessage. An empty array yields a Message with an empty list.
	 */
	private void DisplayJSON(String result) {
		JSONObject json_data;
		try {
			JSONArray jArray = new JSONArray(result);
			for (int i = 0; i < jArray.length(); i++) {
				json_data = jArray.getJSONObject(i);
				ServerEntity serverEntity = new ServerEntity();
				serverEntity.setSeller_name(json_data.getString("client_name"));
				serverEntity.setServer_price(json_data.getString("price"));
				serverEntity.setServer_address(json_data.getString("address"));
				serverEntity.setServer_phone(json_data.getString("client_phone"));
				// price fills total_fee as well as server_price.
				serverEntity.setTotal_fee(json_data.getString("price"));
				// For example, "14:00" and "15:00" combine into "14:00-15:00".
				serverEntity.setServer_time(json_data.getString("starttime") + "-" + json_data.getString("endtime"));
				serverEntity.setServer_status(json_data.getString("isconfirm"));
				serverEntity.setHad_paid(json_data.getString("paidmoney"));
				serverEntity.setServer_name(json_data.getString("service_name"));
				// Prefixes Constant.url and "/" so the avatar path becomes a full address.
				serverEntity.setSeller_touxiang(Constant.url + "/" + json_data.getString("touxiang"));
				Log.i("Restlt", json_data.getString("service_name"));
				Log.i("Restlt", json_data.getString("price"));
				Log.i("Restlt", json_data.getString("address"));
				Log.i("Restlt", json_data.getString("client_phone"));
				Log.i("Restlt", json_data.getString("price"));
				Log.i("Restlt", json_data.getString("starttime") + "-" + json_data.getString("endtime"));
				mList.add(serverEntity);
			}
			// The what field is left at 0, and the list rides in obj to the handler's thread.
			Message message = Message.obtain();
			message.obj = mList;
			aRAWISHandler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String GetMyScheduleFromServer(String custommer_id) {
		HttpClient httpClient = new DefaultHttpClient();
		String url = Constant.url + "/Mytime_Android_Server_Php/requestappointmentwhichoknotyet.php";
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// The client_id field supplies the posted id. custommer_id plays no part.
		params.add(new BasicNameValuePair("client_id", client_id));
		params.add(new BasicNameValuePair("isconfirm", "3"));
		HttpPost postMethod = null;
		StringBuilder builder = new StringBuilder();
		try {
			postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// Connect and socket timeouts are 3000 ms. A slow server ends in the catch block with
			// null returned.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse response = httpClient.execute(postMethod);
			Log.i("nishi", "" + response.getStatusLine().getStatusCode());
			if (SC_OK == response.getStatusLine().getStatusCode()) {
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				// readLine removes line breaks, so the body is rebuilt without them. JSON parsing
				// still works because those breaks are whitespace.
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				Log.i("nishi", builder.toString());
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.i("close", "close..........................");
			// Runs on every exit, including the early success return, after the body has been
			// consumed.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Performs a blocking GET with 10000 ms timeouts and must run off the main thread. Returns
	 * null on a non-200 status, on exceptions, or when the bytes are not a decodable image.
	 */
	public Bitmap downloadImage(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		HttpGet httpget = new HttpGet(url);
		Bitmap bitmap = null;

		try {
			HttpResponse response = httpClient.execute(httpget);
			if (SC_OK != response.getStatusLine().getStatusCode()) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			InputStream instream = entity.getContent();
			bitmap = BitmapFactory.decodeStream(instream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return bitmap;

	}

}
