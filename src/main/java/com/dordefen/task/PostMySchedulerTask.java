/*
 * Sends one appointment to the server as a form post on a worker thread, and signals the calendar
 * fragment's handler when a 200 answer arrives. The constructor stores the context, handler and
 * appointment. doInBackground calls PostMyScheduleToServer, which builds the form fields from the
 * appointment, posts them and returns the body, or null on any failure. Only a non-null body leads
 * to message 0; failures are only logged. downloadImage is a separate blocking GET helper that
 * decodes a bitmap.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.CalanderFragment;

import java.io.InputStream;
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
import org.apache.http.util.EntityUtils;

public class PostMySchedulerTask extends AsyncTask<String, String, String> {
	Context context;
	CalanderFragment.PostMySchedulerHandler phandler;
	AppointmentEntity ae;
	String date;
	String service_id;

	/**
	 * The appointment is kept by reference and read only when doInBackground runs, so changes made
	 * to it before the task runs still go into the request.
	 */
	public PostMySchedulerTask(Context context, CalanderFragment.PostMySchedulerHandler handler, AppointmentEntity ae) {
		this.context = context;
		this.phandler = handler;
		this.ae = ae;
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
	protected String doInBackground(String... arg0) {
		// This runs on the AsyncTask worker thread, so the blocking network call does not stall
		// the UI.
		String result = PostMyScheduleToServer(ae);
		Log.i("result", "" + result);
		if (result != null) {
			Log.i("result", "success");
			Log.i("result", phandler.toString());
			// The Handler delivers message 0 on the thread of the Looper it is bound to, not on
			// this worker thread.
			phandler.sendEmptyMessage(0);

		}
		// The task's own result is always null and onPostExecute does nothing with it, so the
		// caller learns of success only through the handler.
		return null;
	}

	// 添加 日程
	private String PostMyScheduleToServer(AppointmentEntity ae) {
		// A fresh client is made for each call and shut down in finally, so no connection is
		// shared between tasks.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost postMethod = null;
		HttpResponse resp;

		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// 传递键值对参数

			params.add(new BasicNameValuePair("client_id", ae.getClient_id()));
			params.add(new BasicNameValuePair("service_id", ae.getService_id()));
			

			params.add(new BasicNameValuePair("starttime", ae.getStarttime()));
			params.add(new BasicNameValuePair("friend_id1", ae.getFriend_id1()));
			params.add(new BasicNameValuePair("endtime", ae.getEndtime()));
			// Concatenating with an empty string turns the value into text; a null object would be
			// sent as the text "null".
			params.add(new BasicNameValuePair("repeat_id", "" + ae.getRepeat_id()));
			params.add(new BasicNameValuePair("notes", ae.getApmcontent()));
			params.add(new BasicNameValuePair("price", ae.getPrices()));
			params.add(new BasicNameValuePair("paid_or_not", "" + ae.getPaid_ornot()));
			params.add(new BasicNameValuePair("client_phone", ae.getClient_phone()));
			params.add(new BasicNameValuePair("address", ae.getAddress()));
			params.add(new BasicNameValuePair("private_or_not", ae.getPrivate_or_not()));
			// 添加服务种类
			params.add(new BasicNameValuePair("service_name", ae.getService_name()));
			params.add(new BasicNameValuePair("paidmoney", ae.getPaidmoney()));
			params.add(new BasicNameValuePair("isconfirm", ae.getIsconfirm()));
			params.add(new BasicNameValuePair("friend_name", ae.getFridend_name()));
			params.add(new BasicNameValuePair("client_name", ae.getClient_name()));
			Log.i("tag", ae.getClient_id());
			Log.i("tag", ae.getStarttime());
			Log.i("tag", ae.getEndtime());
			Log.i("tag", ae.getApmcontent());
			String url = Constant.url + "/Mytime_Android_Server_Php/postscheduler.php";
			// 新建一个 POST 访问的 请求
			postMethod = new HttpPost(url);

			// The fields are URL-encoded as UTF-8 so that non-ASCII text in notes, names or the
			// address is kept in the form body.
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			// 方法参数
			httpclient.getParams().setParameter("http.connection.timeout", 3000);// 设置访问时间
			httpclient.getParams().setParameter("http.socket.timeout", 3000);

			resp = httpclient.execute(postMethod); // 发送请求

			Log.i("nishi", "" + resp.getStatusLine().getStatusCode()); // 状态 200
																		// 为成功

			if (200 != resp.getStatusLine().getStatusCode()) {
				return null;
			}

			// The whole body is read as one UTF-8 string; an empty body gives "", which is not
			// null and still counts as success.
			String apmlist = EntityUtils.toString(resp.getEntity(), "utf-8");
			Log.i("nishi", apmlist);
			return apmlist;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.i("close", "close..........................");
			// Shutting down in finally releases the connection on every path, including the early
			// null return and exceptions.
			httpclient.getConnectionManager().shutdown();// 释放链接
		}
		return null;
	}

	/**
	 * Blocking GET with 10000 ms timeouts that decodes the body into a Bitmap; it returns null for
	 * a non-200 status, for any exception, or when BitmapFactory cannot decode the bytes.
	 */
	public Bitmap downloadImage(String urlString) {
		Bitmap bitmap = null;
		HttpClient httpclient = new DefaultHttpClient();
		// 方法参数
		httpclient.getParams().setParameter("http.connection.timeout", 10000);// 设置访问时间
		httpclient.getParams().setParameter("http.socket.timeout", 10000);
		HttpResponse resp;

		HttpGet httpget = null;
		HttpEntity resEntity;
		InputStream in;
		httpget = new HttpGet(urlString);
		try {
			resp = httpclient.execute(httpget);
			if (200 != resp.getStatusLine().getStatusCode()) {
				return null;
			}
			resEntity = resp.getEntity();
			in = resEntity.getContent();
			// Decoding finishes before finally shuts the client down, so the stream is still open
			// while it is read.
			bitmap = BitmapFactory.decodeStream(in);
			return bitmap;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();// 释放链接
		}
		return null;
	}

}
