/*
 * Loads a client's profile and delivers the first parsed ClientInfoEntity to a Handler with what
 * set to 123. doInBackground posts the client id and returns the body, or null on a non-200 status
 * or any exception. onPostExecute parses that body with Gson on the UI thread, and sends no
 * message when the body is null.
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
import com.dordefen.entity.ClientInfoEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class RequestClientInfoTask extends AsyncTask<String, Integer, String> {

	Context context;

	String client_id;

	// 回调参数
	Handler handler;

	// 构造函数
	public RequestClientInfoTask(Context context, Handler handler,
			String client_id) {

		this.context = context;
		this.handler = handler;
		this.client_id = client_id;

	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Message msg = handler.obtainMessage();

			// The date pattern is used for any Date-typed fields Gson fills in the entity.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			List<ClientInfoEntity> list = null;
			try {
				// The anonymous TypeToken subclass keeps the generic List element type at runtime,
				// so Gson builds ClientInfoEntity objects rather than maps.
				list = gson.fromJson(result,
						new TypeToken<List<ClientInfoEntity>>() {}.getType());
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			// Only the first element is delivered. An empty, blank or unreadable answer delivers
			// null, which the handler skips.
			msg.obj = list == null || list.isEmpty() ? null : list.get(0);
			msg.what = 123;
			handler.sendMessage(msg);
			
		}
	}

	@Override
	protected String doInBackground(String... params) {

		// 创建http客户端
		HttpClient httpclient = new DefaultHttpClient();
		// Building the form entity is inside the try as well, so an encoding failure also ends in
		// a null result.
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id", client_id));
			String url = Constant.url + "/Mytime_Android_Server_Php/"
					+ "requestclienthomepage.php";

			HttpPost post = new HttpPost(url);
			HttpEntity entity = new UrlEncodedFormEntity(param, "utf-8");

			post.setEntity(entity);
			// 设置请求参数(连接超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

			// 设置请求参数(读取超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);

			// Connect and read timeouts are both 3000 ms; a timeout throws, is caught below, and
			// yields null.
			HttpResponse resp = httpclient.execute(post);

			// 判断是否请求成功
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

				StringBuilder sb = new StringBuilder();

				// 返回结果
				BufferedReader in = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				String line = in.readLine();
				// StringBuffer是线程安全的，StringBuilder则为非线程安全的
				while (line != null) {
					sb.append(line);
					line = in.readLine();
				}
				// Lines are joined without separators, and the finally block shuts the client down
				// only after the whole body is read.
				return sb.toString();
			}
		} catch (Exception e) {
			// 网络异常
			e.printStackTrace();
		} finally {
			// 关闭连接,释放资源
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

}
