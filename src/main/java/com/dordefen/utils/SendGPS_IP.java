/*
 * Sends the ip, phone, latitude and longitude strings as a UTF-8 form POST to the server's
 * postip.php and only prints whether the answer was status 200. The static method blocks until the
 * request ends and returns nothing, so callers cannot learn the outcome. Each call builds its own
 * client and shuts it down at the end, and exceptions are printed and swallowed.
 */
package com.dordefen.utils;

import com.dordefen.constant.Constant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class SendGPS_IP {
	public static void SendClient_Message(String ip, String phone,
			String Latitude, String Longitude) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("ip", ip));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("Latitude", Latitude));
			params.add(new BasicNameValuePair("Longitude", Longitude));
			String url = Constant.url + "/Mytime_Android_Server_Php/postip.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); // 将参数填入消息实体中。
			// Connect and read timeouts are both 3000 ms, set before execute so that this request
			// uses them; a slower server ends in an exception that the catch prints.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);  
			httpclient.getParams().setParameter(  
			        CoreConnectionPNames.SO_TIMEOUT, 3000);  
			// 执行HttpClient类的execute函数发送POST请求
			HttpResponse response = httpclient.execute(postMethod);
			// Any status other than 200 is only logged as a failure; nothing is thrown or
			// returned.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				System.out.println("send IP & GPS seccuss");
			}else{
				System.out.println("send IP & GPS failed");
			}
		} catch (Exception e) { // 捕捉异常
			e.printStackTrace();
		} finally { // 资源关闭
			// Runs on success, failure and exception alike, releasing the connection of the client
			// created for this call alone.
			httpclient.getConnectionManager().shutdown();
		}
	}

}
