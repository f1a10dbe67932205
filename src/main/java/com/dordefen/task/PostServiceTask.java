/*
 * Uploads one service description as a form post from a worker thread and reports the outcome.
 * doInBackground calls PostServiceToServer, which posts six fields and returns the response lines
 * joined into one string, or null on a non-200 status or an error. A non-null body goes to the
 * handler as message 2, with the body under the "service_id" key. A null result shows a failure
 * toast on the main thread instead.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// 上传 服务 
public class PostServiceTask extends AsyncTask<String, String, String> {
	Context context;
	Handler handler;
	MServiceEntity fse;
	String date;
	String service_id;

	/**
	 * The entity is only read later, inside doInBackground, when the form is built.
	 */
	public PostServiceTask(Context context, Handler handler, MServiceEntity fse) {
		this.context = context;
		this.handler = handler;
		this.fse = fse;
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
		String result = PostServiceToServer(fse);
		Log.i("result", "" + result);
		if (result != null) {
			Log.i("result", "success");
			// obtainMessage takes a Message from the shared pool with its target already set to
			// this handler.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			Bundle bundle = new Bundle();
			// The whole body is stored as the service id without trimming or parsing, so any other
			// text the server prints becomes part of the value.
			bundle.putString("service_id", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			// Toast 只能在主线程显示
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The toast runs on the main looper and uses the context captured by this
					// inner class.
					Toast.makeText(context, "添加服务失败，请返回重试", Toast.LENGTH_LONG).show();
				}
			});
		}
		return null;
	}

	private String PostServiceToServer(MServiceEntity fse) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost postMethod = null;
		HttpResponse resp;
		StringBuilder builder;
		String jsonContent;

		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("client_id", fse.getClient_id()));
			params.add(new BasicNameValuePair("service_name", fse.getService_name()));
			params.add(new BasicNameValuePair("service_content", fse.getService_content()));
			params.add(new BasicNameValuePair("service_type", fse.getService_type()));
			params.add(new BasicNameValuePair("service_price", fse.getService_price()));
			params.add(new BasicNameValuePair("service_unit", fse.getService_unit()));
			String url = Constant.url + "/Mytime_Android_Server_Php/postservice.php";
			// 新建一个 POST 访问的 请求
			postMethod = new HttpPost(url);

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
			builder = new StringBuilder();
			// 获取
			BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));

			// readLine strips line breaks, so a multi-line body is joined without separators; for
			// example "12\n" becomes "12".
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
			// This runs on every path, so each call's client is released.
			httpclient.getConnectionManager().shutdown();// 释放链接
		}
		return null;
	}
}
