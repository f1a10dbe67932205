/*
 * Registers a user by posting phone and password as a form, then turns the server's reply into one
 * of three handler messages. doInBackground calls RegisterToServer, which returns the body lines
 * joined into one string, or null on any failure, and the end of that string picks the message
 * code. downloadImage is a standalone blocking helper that fetches and decodes a bitmap.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dordefen.activity.RegisterActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class RegisterTask extends AsyncTask<String, String, String> {
	Context context;
	RegisterActivity.RegisterHandler rHandler;
	UserEntity ue;

	/**
	 * The user entity is only read when the task runs, to take its phone and password.
	 */
	public RegisterTask(Context context, RegisterActivity.RegisterHandler handler, UserEntity ue) {
		this.context = context;
		this.rHandler = handler;
		this.ue = ue;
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
		// Only the last character of the response picks the message. A body ending in "1" sends 1,
		// one ending in "2" sends 2, and anything else, including an empty body, sends 3. A null
		// result, from a network error or a status other than 200, sends 2 too.
		String result = RegisterToServer(ue);
		Log.i("result", "" + result);
		if (result != null) {
			// Because only the ending is checked, bodies such as "11" or "code:1" also count as
			// code 1.
			if (result.endsWith("1")) {
				Log.i("result", "link success");
				rHandler.sendEmptyMessage(1);
			} else if (result.endsWith("2")) {
				rHandler.sendEmptyMessage(2);

			} else {
				rHandler.sendEmptyMessage(3);
			}
		} else {
			rHandler.sendEmptyMessage(2);
		}
		return null;
	}

	private String RegisterToServer(UserEntity ue) {
		HttpClient httpclient = new DefaultHttpClient();// 创建 默认的 httpClient
														// 实例.
		HttpPost postMethod = null;
		HttpResponse resp;
		StringBuilder builder;
		String jsonContent;

		try {

			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			// 传递键值对参数
			params.add(new BasicNameValuePair("phone", ue.getPhone()));
			params.add(new BasicNameValuePair("password", ue.getPassword()));
			String url = Constant.url + "/Mytime_Android_Server_Php/register.php";
			// 新建一个 POST 访问的 请求
			postMethod = new HttpPost(url);

			// 将参数编码成合适的格式
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

			// 方法参数
			httpclient.getParams().setParameter("http.connection.timeout", 10000);// 设置访问时间
			httpclient.getParams().setParameter("http.socket.timeout", 10000);

			resp = httpclient.execute(postMethod); // 发送请求
			
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode()); //状态 200 为成功
			
			// A non-200 status returns null before the body is read, and doInBackground maps that
			// to message 2.
			if (200 != resp.getStatusLine().getStatusCode()) {
				return null;
			}

			builder = new StringBuilder();
			//获取
			BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));

			// Lines are joined without separators, so a trailing newline does not hide the last
			// digit from endsWith; for example "ok 1\n" becomes "ok 1".
			for (jsonContent = bufferedReader2.readLine(); jsonContent != null; jsonContent = bufferedReader2
					.readLine()) {
				builder.append(jsonContent);
			}
			Log.i("nishi", builder.toString());
			return builder.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.i("close", "close..........................");
			// Runs on every path, so the client is released even after an exception or the early
			// return.
			httpclient.getConnectionManager().shutdown();// 释放链接
		}
		return null;
	}

	

	/**
	 * Same GET-and-decode as the other tasks: 10000 ms timeouts, and null on a non-200 status, on
	 * an exception, or when the bytes are not an image.
	 */
	public Bitmap downloadImage(String urlString) {
		Bitmap bitmap = null;
		// 创建HttpClient实例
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
