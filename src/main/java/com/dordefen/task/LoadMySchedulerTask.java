/*
 * Loads the appointments of one client and sends them as a list to the calendar fragment's
 * handler. doInBackground fetches requestscheduler.php through GetMyScheduleFromServer, which
 * joins the reply lines into one string. DisplayJSON then maps each JSON array element to an
 * AppointmentEntity, appends it to mList and, after the loop, sends the whole list in a single
 * message. A failed request or a parse error sends nothing, so the handler only ever receives a
 * list.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.CalanderFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMySchedulerTask extends AsyncTask<String, String, String> {
	Context context;
	CalanderFragment.GetMySchedulerHandler ghandler ;
	/**
	 * Filled by DisplayJSON and handed over in the message; an AsyncTask instance runs only once,
	 * so the list starts empty.
	 */
	ArrayList<AppointmentEntity> mList = new ArrayList<AppointmentEntity>();
	String client_id;
	public LoadMySchedulerTask(Context context, CalanderFragment.GetMySchedulerHandler ghandler,String client_id) {
		super();
		this.context = context;
		this.ghandler = ghandler;
	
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
		// A null result, from a non-200 status or an exception, ends the task without any message.
		String result = GetMyScheduleFromServer(client_id);
		Log.i("result", "" + result);
		if (result != null) {
			DisplayJSON(result);
			Log.i("result", "success");
		}
		return null;
	}

	private void DisplayJSON(String result) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);

			// An empty array still sends an empty list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppointmentEntity ae = new AppointmentEntity();
				ae.setApmcontent(jsonObject.getString("notes"));
				ae.setStarttime(jsonObject.getString("starttime"));
				ae.setEndtime(jsonObject.getString("endtime"));
				// This local shadows the field. getInt also accepts numeric strings, so "42"
				// becomes 42 and then "42" again, but text that is not a number throws.
				String client_id = String.valueOf(jsonObject.getInt("client_id"));
				ae.setClient_id(client_id);
				ae.setService_id(jsonObject.getString("service_id"));
				// The only value kept as an int; the rest use getString, which turns a number such
				// as 5 into "5".
				ae.setAppointment_id(jsonObject.getInt("appointmentid"));
				ae.setDate(jsonObject.getString("datetime"));
				String paid_or_not = jsonObject.getString("paid_or_not");
				ae.setPaid_ornot(paid_or_not);
				ae.setRepeat_id(jsonObject.getString("repeat_id"));	
				
				ae.setFridend_name(jsonObject.getString("friend_name"));
				ae.setFriend_id1(jsonObject.getString("friend_id1"));
				ae.setPrices(jsonObject.getString("price"));
				ae.setAddress(jsonObject.getString("address"));
				ae.setClient_phone(jsonObject.getString("client_phone"));
				ae.setPrivate_or_not(jsonObject.getString("private_or_not"));				
				ae.setService_name(jsonObject.getString("service_name"));
				
				ae.setPaidmoney(jsonObject.getString("paidmoney"));
				ae.setIsconfirm(jsonObject.getString("isconfirm"));
				ae.setClient_name(jsonObject.getString("client_name"));
				
				
				// A missing key throws mid-loop; entities added so far stay in mList, but no
				// message is sent.
				mList.add(ae);
			}
			Message msg = Message.obtain();
			// The handler receives this same list instance, not a copy.
			msg.obj = mList;
			ghandler.sendMessage(msg);

		} catch (JSONException e) {
			// A parse failure is only logged; the handler gets no message.
			e.printStackTrace();
		}

	}

	private String GetMyScheduleFromServer(String client_id) {
		HttpClient httpclient = new DefaultHttpClient();
		String url = Constant.url+"/Mytime_Android_Server_Php/requestscheduler.php?client_id="+Uri.encode(client_id);
		Log.i("url", url);
		HttpGet httpget = new HttpGet(url);
		try {
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(httpget);
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());

			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder sb = new StringBuilder();
				// InputStreamReader uses the platform default charset. readLine drops line breaks,
				// which is harmless for JSON because whitespace between tokens is optional.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
				        resp.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				      sb.append(s);
				}
				Log.i("nishi", sb.toString());
				// The body is fully read before the finally block shuts the connection manager
				// down.
				return sb.toString();

			} else {
				return null;
			}

		} catch (Exception e) {
			// Falls through to the final return null after the finally block runs.
			e.printStackTrace();
		} finally {
			Log.i("close", "close..........................");
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	

	public Bitmap downloadImage(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		Bitmap bitmap;
		// 设置连接超时和 Socket 超时
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);

		HttpGet httpget = new HttpGet(url);
		InputStream in = null;
		HttpEntity entity;
		try {
			HttpResponse resp = httpclient.execute(httpget);

			// Only status 200 is decoded; other statuses and exceptions return null.
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				entity = resp.getEntity();
				in = entity.getContent();
				bitmap = BitmapFactory.decodeStream(in);
				return bitmap;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			httpclient.getConnectionManager().shutdown();
		}
	}

}
