/*
 * Sends an appointment id and a confirmation value to the server's update-appointment-status
 * script on a background thread and tells the caller's Handler when the server answers.
 * doInBackground calls UpdateStatusToServer, which posts the two fields as a UTF-8 form with
 * 3-second timeouts and returns the body only on HTTP 200. Any non-null body, whatever its text,
 * leads to an empty message with what 0. A failed or non-200 request sends no message at all.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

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
import org.apache.http.util.EntityUtils;

// 网络请求异步类，需要Activity的context、handler对象、预约id和状态
public class UpdateAppointmentStatusTask extends AsyncTask<String, String, String>{
	String apmcontent_id;
	Context context;
	Handler handler;
	int isconfirm;
	/**
	 * apmcontent_id is posted as "appointmentid" and isconfirm as "isconfirm", in decimal text (e.g.
	 * 1 → "1").
	 */
	public UpdateAppointmentStatusTask(Context context,Handler handler,String apmcontent_id,int isconfirm){
		this.context = context;
		this.handler = handler;
		this.apmcontent_id = apmcontent_id;
		this.isconfirm = isconfirm;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
		//后台运行的子线程
	@Override
	protected String doInBackground(String... arg0) {
		//获取http请求到的数据
		String result = UpdateStatusToServer(apmcontent_id);
		Log.i("result", "                                      "+result);
		// The body is not examined, so a reply whose text signals failure still produces what 0
		// here.
		if(result != null){
			Log.i("result", "success");
			 handler.sendEmptyMessage(0);
		}
			
		// Returns null so onPostExecute has nothing to act on; the Handler message is the only
		// signal.
		return null;
	}
	//此函数用来将预约id和确认状态传送到服务器更新
	private String UpdateStatusToServer(String apmcontent_id) {
		//实例化Http服务
		HttpClient httpclient = new DefaultHttpClient();
		//用来存储请求到的数据
		String reString = null;
		try {
			// Add your data
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("appointmentid", apmcontent_id));
			params.add(new BasicNameValuePair("isconfirm", isconfirm+""));
			//Constant中定义的url，在这里拼接出最终的url
			String url = Constant.url + "/Mytime_Android_Server_Php/updateappointmentstatus.php";
			//HttpPost请求
			HttpPost postMethod = new HttpPost(url);
			//设置post方法的参数
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			//执行post请求并获得response
			HttpResponse resp = httpclient.execute(postMethod);
			//从resp中获得状态码并打印出来，判断是否请求成功
			Log.i("nishi", resp.getStatusLine().getStatusCode() + "");
			//如果请求不成功，返回null
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				return null;
			}
			// 获取response的entity
			reString = EntityUtils.toString(resp.getEntity(), "utf-8");
			// The String is read here, before the finally block shuts the connection manager down.
			Log.i("nishi", reString);
		} catch (Exception e) {
			e.printStackTrace();
			// Network errors, timeouts and encoding failures all end here with null, and the
			// caller treats that the same as a non-200 reply.
			return null;
		} finally {
			Log.i("close", "close..........................");
			// 当不用时，必须调用ClientConnectionManager的shutdown()方法来关闭所有的连接。
			httpclient.getConnectionManager().shutdown();
		}
		return reString;
	}
}
