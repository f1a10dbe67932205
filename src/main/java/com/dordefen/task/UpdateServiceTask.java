/*
 * Saves an edited service record on the server on a background thread and reports the result in
 * two ways. doInBackground sends the MServiceEntity's id, client_id, name, content, type, price
 * and unit as a UTF-8 form to the update-service script with 10-second timeouts, and the body
 * comes back on HTTP 200. A non-null body sends an empty message with what 3 to the Handler from
 * the worker thread. The same result is also returned, so onPostExecute can show a failure toast
 * on the main thread when it is null.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;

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

public class UpdateServiceTask extends AsyncTask<String, String, String>{
	String date;
	String apmcontent_id;
	String service_id;
	/**
	 * The service being saved; it is read when the request is built in the background, not when
	 * the task is constructed.
	 */
	MServiceEntity fse;
	Handler handler;
	Context context;
	public UpdateServiceTask(Context context,Handler handler,MServiceEntity fse){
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
		// Toast只能在主线程中显示
		if(result == null){
			// Runs on the main thread for both a non-200 status and an exception.
			Toast.makeText(context, "修改服务失败，请返回重试", Toast.LENGTH_LONG).show();
		}
	}
		//后台运行的子线程
	@Override
	protected String doInBackground(String... arg0) {
		//获取http请求到的数据
		String result = UpdateServiceToServer(fse);
		Log.i("result", "" + result);
		if(result != null){
			Log.i("result", "success");
			 // what 3 is the success code this task uses; the body text is not checked.
			 handler.sendEmptyMessage(3);
		}
			
		return result;
	}
	//此函数用来将服务信息传送到服务器更新
	private String UpdateServiceToServer(MServiceEntity fse) {
		//实例化Http服务
		HttpClient httpclient = new DefaultHttpClient();
		//用来存储请求到的数据
		String reString = null;
		try {
			// Add your data
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// The id is converted with +"", so an id of 7 is posted as "7".
			params.add(new BasicNameValuePair("id", fse.getId()+""));
			params.add(new BasicNameValuePair("client_id",fse.getClient_id()));
			params.add(new BasicNameValuePair("service_name",fse.getService_name()));
			params.add(new BasicNameValuePair("service_content",fse.getService_content()));
			// Same key as PostServiceTask sends.
			params.add(new BasicNameValuePair("service_type",fse.getService_type()));
			params.add(new BasicNameValuePair("service_price",fse.getService_price()));
			params.add(new BasicNameValuePair("service_unit",fse.getService_unit()));
			//Constant中定义的url，在这里拼接出最终的url
			String url = Constant.url + "/Mytime_Android_Server_Php/updateservice.php";
		
			//HttpPost请求
			HttpPost postMethod = new HttpPost(url);
			//设置post方法的参数
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			// Limits are in milliseconds, so a connect or read taking longer than 10 seconds ends
			// in the catch block with null.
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
			// The body is read here, before finally shuts the connection manager down.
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
