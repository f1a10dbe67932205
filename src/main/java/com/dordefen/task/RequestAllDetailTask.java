/*
 * Fetches the details of one service id and hands the first parsed record to a handler.
 * doInBackground posts the id and returns the body as a string only on status 200, otherwise null.
 * onPostExecute then parses the string with Gson as a list of AllDetailEntity on the main thread
 * and sends message 101. A null body sends nothing at all.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AllDetailEntity;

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

public class RequestAllDetailTask extends AsyncTask<String, Integer, String> {
	Context context;
	Handler handler;

	String service_id;

	/**
	 * The id is posted under the key "id" and is read only in doInBackground.
	 */
	public RequestAllDetailTask(Context context, Handler handler, String service_id) {
		this.context = context;
		this.handler = handler;
		this.service_id = service_id;

	}

	/**
	 * Runs on the UI thread after doInBackground; it overrides AsyncTask's method even without the
	 * annotation because the signature matches. A null result skips the message, so the handler is
	 * not told of network failures.
	 */
	protected void onPostExecute(String result) {
		if (result != null) {
		
			Message msg = handler.obtainMessage();
			
			// Date-typed fields are parsed with the yyyy-MM-dd pattern; other layouts raise a
			// JsonParseException, which is caught below and leaves list null.
			Gson gson = new GsonBuilder()
			 	    .setDateFormat("yyyy-MM-dd")
			 	    .create();

			List<AllDetailEntity> list = null;
			try {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// AllDetailEntity objects rather than maps.
				list = gson.fromJson(result, new TypeToken<List<AllDetailEntity>>(){}.getType());
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			// Only element 0 is forwarded and any further entries are dropped. An empty, blank or
			// unreadable answer forwards null, which the handler skips.
			msg.obj = list == null || list.isEmpty() ? null : list.get(0);
			msg.what = 101;
			handler.sendMessage(msg);
			
		}
	}

	@Override
	protected String doInBackground(String... params) {
		 HttpClient httpclient = new DefaultHttpClient();// 创建 默认的  httpClient 实例.  
		 HttpPost postMethod = null;
		 HttpResponse resp;
		 StringBuilder builder ;
		 BufferedReader bufferedReader2 ;
		 String jsonContent ;
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			
			param.add(new BasicNameValuePair("id", service_id));

			
			String url = Constant.url + "/Mytime_Android_Server_Php/requestserviceinfo.php";
			// 新建一个  POST      访问的 请求
			postMethod = new HttpPost(url);

			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));

			// 方法参数
			httpclient.getParams().setParameter("http.connection.timeout", 3000);// 设置访问时间
			httpclient.getParams().setParameter("http.socket.timeout", 3000);

			resp = httpclient.execute(postMethod); // 发送请求

			// Only a 200 answer produces a string; any other status falls through to the final
			// return null.
			if (200 == resp.getStatusLine().getStatusCode()) { // 状态 200 为成功

				builder = new StringBuilder();
				
				bufferedReader2 = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));

				// Lines are concatenated without separators, which is harmless for JSON since line
				// breaks are only whitespace there.
				for (jsonContent = bufferedReader2.readLine(); jsonContent != null; jsonContent = bufferedReader2.readLine()) {
					builder.append(jsonContent);
				}

				return builder.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			httpclient.getConnectionManager().shutdown(); // 释放链接 
		}
		return null;
	}
}
