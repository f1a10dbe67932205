/*
 * Sends the fields of one AppointmentEntity to the server's update-scheduler script on a
 * background thread and tells the calling fragment's UpdateMySchedulerHandler when the server
 * answers. doInBackground passes the entity to UpdateMyScheduleToServer, which builds a UTF-8 form
 * of sixteen pairs, posts it with 10-second timeouts and returns the body on HTTP 200. A non-null
 * body leads to an empty message with what 0. On failure no message is sent and onPostExecute does
 * nothing.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.CalanderFragment.UpdateMySchedulerHandler;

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

public class UpdateMySchedulerTask extends AsyncTask<String, String, String>{
	String date;
	String apmcontent_id;
	String service_id;
	/**
	 * The appointment to save; it is read only when the request is built in the background, so
	 * changes made to it before doInBackground runs are the ones sent.
	 */
	AppointmentEntity ae;
	UpdateMySchedulerHandler uhandler;
	Context context;
	public UpdateMySchedulerTask(Context context,UpdateMySchedulerHandler handler,AppointmentEntity ae){
		this.context = context;
		this.uhandler = handler;
		this.ae = ae;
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
		String result = UpdateMyScheduleToServer(ae);
		Log.i("result", "" + result);
		// The body text is not checked; any HTTP 200 reply counts as success.
		if(result != null){
			Log.i("result", "success");
			 uhandler.sendEmptyMessage(0);
		}
			
		return null;
	}
	//此函数用来将预约信息传送到服务器更新
	private String UpdateMyScheduleToServer(AppointmentEntity ae) {
		//实例化Http服务
		HttpClient httpclient = new DefaultHttpClient();
		//用来存储请求到的数据
		String reString = null;
		try {
			// Add your data
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// Values joined with +"" are sent in their string form, e.g. an id of 42 becomes "42".
			params.add(new BasicNameValuePair("appointmentid", ae.getAppointment_id()+""));
			params.add(new BasicNameValuePair("datetime", ae.getDatetime()));
			params.add(new BasicNameValuePair("client_id", ae.getClient_id()));
			params.add(new BasicNameValuePair("service_id", ae.getService_id()));
			params.add(new BasicNameValuePair("friend_id1", ae.getFriend_id1()));
			params.add(new BasicNameValuePair("starttime", ae.getStarttime()));
			params.add(new BasicNameValuePair("endtime",ae.getEndtime()));
			params.add(new BasicNameValuePair("repeat_id", ae.getRepeat_id()+""));
			// The appointment content is posted under the key "notes", and the price under "price"
			// from getPrices.
			params.add(new BasicNameValuePair("notes", ae.getApmcontent()));
			params.add(new BasicNameValuePair("price", ae.getPrices()));
			params.add(new BasicNameValuePair("paidmoney",ae.getPaidmoney()));
			params.add(new BasicNameValuePair("paid_or_not", ae.getPaid_ornot()+""));
			params.add(new BasicNameValuePair("private_or_not",ae.getPrivate_or_not()));
			// Concatenating with "" turns a null name into the text "null" rather than leaving the
			// value out.
			params.add(new BasicNameValuePair("friend_name",ae.getFridend_name()+""));
			params.add(new BasicNameValuePair("client_name",ae.getClient_name()+""));
			params.add(new BasicNameValuePair("service_name",ae.getService_name()+""));
			Log.i("1", ae.getClient_id()+"");
			Log.i("1", ae.getService_id()+"");
			Log.i("1", ae.getStarttime()+"");
			Log.i("1", ae.getEndtime()+"");
			Log.i("1", ae.getRepeat_id()+"");
			Log.i("1", ae.getApmcontent()+"");
			Log.i("1", ae.getPaid_ornot()+"");
			Log.i("1", ae.getDatetime()+"");
			//Constant中定义的url，在这里拼接出最终的url
			String url = Constant.url + "/Mytime_Android_Server_Php/updatescheduler.php";
			//HttpPost请求
			HttpPost postMethod = new HttpPost(url);
			//设置post方法的参数
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			// Both limits are 10000 ms; a slower connect or a stalled read ends in the catch block
			// with null.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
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
			// The String is read here, before finally shuts the connection manager down.
			Log.i("nishi", reString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Log.i("close", "close..........................");
			// 当不用时，必须调用ClientConnectionManager的shutdown()方法来关闭所有的连接。
			httpclient.getConnectionManager().shutdown();
		}
		return reString;
	}
}
