package com.dordefen.utils;

import com.dordefen.constant.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The relation between the viewer and the owner of a calendar, which decides what the viewer may
 * see of it.
 */
public class GetVIPSTatsu {
	/** Oneself: full access (also the starting value). */
	public static final String VIPSTATUS = "0";
	/** VIP friend: events can be opened. */
	public static final String VIPSTATUS1 = "1";
	/** Not a friend: event titles are blanked. */
	public static final String VIPSTATUS3 = "3";

	/**
	 * Asks the server for the relation of myid to client_id. Runs on the calling thread (call it
	 * off the UI thread). Never null: any failure gives VIPSTATUS3.
	 */
	public static String LoadVIPSTatsu(String myid, String client_id) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("me_id", myid));
			params.add(new BasicNameValuePair("friend_id", client_id));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/requestvipstatus.php");
			postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse response = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				return EntityUtils.toString(response.getEntity(), "utf-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return VIPSTATUS3;
	}
}
