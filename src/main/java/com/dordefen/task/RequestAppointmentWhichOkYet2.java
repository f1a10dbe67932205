/*
 * Requests a client's appointment records from the second appointment endpoint on a worker thread
 * and sends them to handler03 as an ArrayList of ServerEntity. GetMyScheduleFromServer returns the
 * response text or null. doInBackground passes non-null text to DisplayJSON, which builds one
 * ServerEntity per array element and then posts one message holding the list. A failed request, or
 * any element missing a key, means no message at all. downloadImage fetches a bitmap by URL on the
 * calling thread and is independent of that flow.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.ServerEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAppointmentWhichOkYet2 extends AsyncTask<String, String, String> {

	Context context;
	
	Handler handler03;
	
	/**
	 * Shared between DisplayJSON and the receiver: the message carries a reference to this list,
	 * not a snapshot of it.
	 */
	ArrayList<ServerEntity> mList = new ArrayList<ServerEntity>();
	
	String client_id;
	
	public RequestAppointmentWhichOkYet2(Context context,Handler handler03,String client_id) {
		super();
		this.context = context;
		this.handler03 = handler03;
		this.client_id = client_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}



	/**
	 * Does nothing beyond the superclass, since doInBackground returns null on every path.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... arg0) {

		// A null here stands for a non-200 response or a caught exception, and in that case
		// handler03 is never messaged.
		String result = GetMyScheduleFromServer(client_id);
		Log.i("result",""+result);
		if (result != null){
			DisplayJSON(result);
			Log.i("result","success");
		}
		return null;
	}
	
	
	private void DisplayJSON(String result){
		JSONArray array;
		
		try {
			array = new JSONArray(result);

			// A JSONException from any element, such as a missing key, jumps to the catch, and the
			// send after the loop is skipped.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

					// 从json对象中取出具体的数据
					ServerEntity se = new ServerEntity();
					// client_name becomes the seller name, and price is copied into both the price
					// and the total fee fields.
					se.setSeller_name(object.getString("client_name"));
					se.setServer_price(object.getString("price"));
					se.setServer_address(object.getString("address"));
					se.setServer_phone(object.getString("client_phone"));
					se.setTotal_fee(object.getString("price"));
					// The time range is start and end joined by a dash; for example, 14:00 and
					// 15:30 become 14:00-15:30.
					se.setServer_time(object.getString("starttime")+"-"+object.getString("endtime"));
					se.setServer_status(object.getString("isconfirm"));
					se.setHad_paid(object.getString("paidmoney"));
					se.setServer_name(object.getString("service_name"));
					// Turns the relative avatar path into a full URL by putting the server base
					// and a slash in front.
					se.setSeller_touxiang(Constant.url+"/"+object.getString("touxiang"));
					
					Log.i("Restlt",object.getString("service_name"));
					Log.i("Restlt",object.getString("price"));
					Log.i("Restlt",object.getString("address"));
					Log.i("Restlt",object.getString("client_phone"));
					Log.i("Restlt",object.getString("price"));
					Log.i("Restlt",object.getString("starttime")+"-"+object.getString("endtime"));
					
					mList.add(se);
				}
			
			
			
			// what stays 0 on the obtained message. Sending from the worker thread hands the list
			// to the handler's looper thread.
			Message msg = Message.obtain();
			msg.obj = mList;
			handler03.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	// 根据客户Id获取已确认的预约
	private String GetMyScheduleFromServer(String client_id) {
		HttpClient httpclient = new DefaultHttpClient();
		// Sends client_id and isconfirm=2 as a UTF-8 form to this endpoint under the configured
		// base URL.
		String url = Constant.url + "/Mytime_Android_Server_Php/"
				+ "requestappointmentwhichoknotyet2.php";
		
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("client_id", client_id));
		params.add(new BasicNameValuePair("isconfirm", "2"));
				
		try {
			HttpPost post = new HttpPost(url);
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");

			post.setEntity(entity);
			// 设置请求参数(连接超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

			// 设置请求参数(读取超时)
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);

			// Both timeouts are 3 seconds; a timeout is caught below and the method returns null.
			HttpResponse resp = httpclient.execute(post);
			Log.i("nishi", "" + resp.getStatusLine().getStatusCode());
			// 判断是否请求成功
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {

				StringBuilder sb = new StringBuilder();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				// Lines are appended without separators, because readLine strips the terminators.
				String line = in.readLine();
				while (line != null) {
					sb.append(line);
					line = in.readLine();
				}
				Log.i("nishi", sb.toString());
				// The finally block runs after the string is built, so the body is complete before
				// the client shuts down.
				return sb.toString();
			}
		} catch (Exception e) {
			// 网络异常
			e.printStackTrace();
		} finally {
			Log.i("close","close..........................");
			// 关闭连接,释放资源
			httpclient.getConnectionManager().shutdown();
		}

		// Reached after a non-200 status or a caught exception.
		return null;
	}

	/**
	 * 下载头像或者图片
	 */
	public Bitmap downloadImage(String url) {

		// Uses 10-second timeouts and blocks the caller until the image is read or the request
		// fails.
		HttpClient httpclient = new DefaultHttpClient();

		// 设置请求参数(连接超时)
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);

		// 设置请求参数(读取超时)
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10 * 1000);

		HttpGet get = new HttpGet(url);
		Bitmap b = null;
		try {

			HttpResponse resp = httpclient.execute(get);
			// Any status other than 200 gives null, and finally still shuts the client down.
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				return null;
			}

			HttpEntity entity = resp.getEntity();
			InputStream is = entity.getContent();

			// null if the stream is not a decodable image.
			b = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return b;
	}

}
