/*
 * Requests a page of service listings filtered by keyword, category, gender and age, and delivers
 * the list of WaterfallEntity that Gson parses to a Handler. For three fixed keywords it also
 * caches the raw JSON. doInBackground posts all the filters with the client id and returns the
 * body or null. onPostExecute does nothing on null; otherwise it sends the message and then writes
 * the cache file from the UI thread.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dordefen.constant.Constant;
import com.dordefen.entity.WaterfallEntity;
import com.dordefen.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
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

public class RequestWaterfallTask extends AsyncTask<String, Integer, String> {

	Context context;

	/**
	 * Returned unchanged as msg.what, so the handler receives whatever code the caller passed in.
	 */
	int type;

	String keyword;

	String fenlei;

	String gender;

	String age;

	String page;

	String client_id;

	// 回调参数
	Handler handler;

	// 构造函数
	public RequestWaterfallTask(Context context, Handler handler, int type,
			String client_id, String keyword, String fenlei, String gender,
			String page, String age) {
		super();
		this.type = type;
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
		this.keyword = keyword;
		this.fenlei = fenlei;
		this.gender = gender;
		this.page = page;
		this.age = age;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Message msg = handler.obtainMessage();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			List<WaterfallEntity> serviceList = gson.fromJson(result,
					new TypeToken<List<WaterfallEntity>>() {
					}.getType());

			msg.obj = serviceList;
			msg.what = type;
			handler.sendMessage(msg);

			// A null keyword skips caching entirely, after the message has already been sent.
			if (keyword != null) {
				String dir = "/sdcard/Mieboo/serviceCache/";
				File file = new File(dir);
				// Creates the cache directory on demand before the first write.
				if (!file.exists()) {
					file.mkdirs();
				}
				String fileName;
				if (keyword.equals("hot")) {
					fileName = "hotsCache.txt";
				} else if (keyword.equals("near")) {
					fileName = "nearCache.txt";
				} else if (keyword.equals("xin")) {
					fileName = "newsCache.txt";
				} else {
					// Any keyword other than hot, near or xin leaves without writing, so only
					// those three results are cached, each in its own file.
					return;
				}
				// Stores the raw response text exactly as the server returned it, not the parsed
				// list.
				FileUtil.writeFile(dir + fileName, result);
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {

		// 创建http客户端
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			// All six values go in one UTF-8 form; page is sent as given, so the caller chooses
			// which page to fetch.
			param.add(new BasicNameValuePair("client_id", client_id));
			param.add(new BasicNameValuePair("keyword", keyword));
			param.add(new BasicNameValuePair("fenlei", fenlei));
			param.add(new BasicNameValuePair("page", page));
			param.add(new BasicNameValuePair("age", age));
			param.add(new BasicNameValuePair("gender", gender));
			String url = Constant.url + "/Mytime_Android_Server_Php/"
					+ "requestservice4.php";

			HttpPost post = new HttpPost(url);
			HttpEntity entity = new UrlEncodedFormEntity(param, "utf-8");

			post.setEntity(entity);
			// 设置请求参数(连接超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

			// 设置请求参数(读取超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);

			// Connect and read timeouts are 3000 ms each; a timeout is caught below and ends as
			// null, so no message is sent.
			HttpResponse resp = httpclient.execute(post);

			// 判断是否请求成功
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

				StringBuilder sb = new StringBuilder();

				// 返回结果
				BufferedReader in = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				String line = in.readLine();
				while (line != null) {
					sb.append(line);
					line = in.readLine();
				}
				// Lines are joined without separators, and the client is shut down in finally
				// after the body has been read.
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
