package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dordefen.constant.Constant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Signs in to getcookies.php with phone and password and keeps the session cookie the server sets
 * (answer "1"), so web pages can be opened as this user. setcookie() hands it out without network.
 */
public class GetCookiesTask extends AsyncTask<String, Integer, String> {
	private static Cookie cookie;
	Context context;
	String phone;
	String password;

	public GetCookiesTask(Context context, String phone, String password) {
		this.context = context;
		this.phone = phone;
		this.password = password;
	}

	/** The stored session cookie, or null if no sign-in has succeeded yet. */
	public static Cookie setcookie() {
		return cookie;
	}

	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("phone", phone));
			param.add(new BasicNameValuePair("password", password));
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/getcookies.php");
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(post);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				String result = EntityUtils.toString(resp.getEntity(), "utf-8");
				List<Cookie> cookies = httpclient.getCookieStore().getCookies();
				if (result.equals("1") && !cookies.isEmpty()) {
					cookie = cookies.get(0);
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
