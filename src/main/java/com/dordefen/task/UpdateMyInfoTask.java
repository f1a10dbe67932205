/*
 * Updates one field of the user's profile on the server and passes the new value back to the
 * caller's Handler. The constructor keeps a type code, the new value and the phone that identifies
 * the user. UpdateMyInfoToServer uses the type to pick the form field name and the PHP endpoint,
 * posts the phone plus that field, and returns the body on HTTP 200. On a non-null result
 * doInBackground sends a Message whose Bundle holds "type" and "newinfo". It also returns the
 * result so that onPostExecute can show a failure toast when the result is null.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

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

//更新自己的资料的异步类，需要Activity的context和handler对象
//还需要更改的资料的编号（type），和需要更改的信息（newinfo）
//以及电话号码
public class UpdateMyInfoTask extends AsyncTask<String, String, String>{
	Context context;
	Handler aUMIHandler;
	/**
	 * Numeric code that selects which profile field is changed; the mapping lives in the switch in
	 * UpdateMyInfoToServer.
	 */
	int type;
	String newinfo;
	String phone;
	public UpdateMyInfoTask(Context context,Handler aUMIHandler,int type,String newinfo, String phone){
		this.context = context;
		this.aUMIHandler = aUMIHandler;
		this.newinfo = newinfo;
		this.type = type;
		this.phone = phone;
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
			// This runs on the main thread for both a non-200 status and an exception.
			Toast.makeText(context, "更新资料失败", Toast.LENGTH_LONG).show();
		}
	}
		//后台运行的子线程
	@Override
	protected String doInBackground(String... arg0) {
		//获取http请求到的数据
		String result = UpdateMyInfoToServer();
		Log.i("result", " "+result);
		// Any non-null body counts as success; its text is not checked.
		if(result != null){
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// type travels as a String, e.g. type 4 becomes "4", so the receiver must parse it
			// before comparing it with the codes.
			bundle.putString("type", "" +type);
			bundle.putString("newinfo", newinfo);
			msg.setData(bundle);
			// The Message's what stays 0; the Bundle is its only payload.
			aUMIHandler.sendMessage(msg);
		}
			
		// Returning result here rather than null is what lets onPostExecute tell success from
		// failure on the main thread.
		return result;
	}
	//此函数用来将需要修改的资料传送到服务器更新
	private String UpdateMyInfoToServer() {
		//实例化Http服务
		HttpClient httpclient = new DefaultHttpClient();
		//用来存储请求到的数据
		String reString = null;
		//设置需要修改的信息
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// phone is always the first form field and identifies whose record the server updates;
			// a type 5 update adds a second "phone" pair after it.
			params.add(new BasicNameValuePair("phone", phone));
		try {
			// Add your data
			String url = null;
			//以下是更改不同编号情况下server上不同的数据库的数据
			//首先根据type设置相应的信息，使最终的拼接出来的url不同
			switch(type){
			case 0:
				params.add(new BasicNameValuePair("touxiang", newinfo));
				url = Constant.url + "/Mytime_Android_Server_Php/updatetouxiang.php";
				break;
			case 2:
				params.add(new BasicNameValuePair("client_name", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updateclient_name.php";
				break;
			case 3:
				params.add(new BasicNameValuePair("gender", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updategender.php";
				break;
			case 4:
				params.add(new BasicNameValuePair("birthday", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updatebirthday.php";
				break;
			case 5:
				params.add(new BasicNameValuePair("phone", newinfo));
				break;
			case 6:
				params.add(new BasicNameValuePair("email", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updateemail.php";
				break;
			case 7:
				params.add(new BasicNameValuePair("wechat", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updatewechat.php";
				break;
			case 8:
				params.add(new BasicNameValuePair("qq", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updateqq.php";
				break;
			case 9:
				params.add(new BasicNameValuePair("address", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updateaddress.php";
				break;
			case 10:
				params.add(new BasicNameValuePair("client_type", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updateclient_type.php";
				break;
			case 11:
				params.add(new BasicNameValuePair("notes", newinfo));
				//设置根据不同的编号决定更新server数据库（user表）的何种信息
				url = Constant.url + "/Mytime_Android_Server_Php/updatenotes.php";
				break;
			}
			
			//HttpPost请求
			HttpPost postMethod = new HttpPost(url);
			//设置post方法的参数
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// Timeouts are in milliseconds, so each stage gives up after 3 seconds and the request
			// falls into the catch block.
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
			// The body is read here, before finally shuts the connections down.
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
