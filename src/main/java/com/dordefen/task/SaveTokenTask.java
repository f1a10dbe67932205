/*
 * Posts the user's phone and token as a form to the server's save-token script on a background
 * thread and reports the outcome to the caller's Handler. The constructor copies phone and token
 * out of the given UserEntity. doInBackground calls SaveTokenToServer, which returns the response
 * body or null, and then either DisplayJSON or a direct message decides what the Handler gets. The
 * Handler sees what 2 when there is no response, what 1 for a body of "1", and otherwise what 0
 * with the UserEntity in obj. downloadImage is a separate helper that fetches and decodes an image
 * by GET.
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
import com.dordefen.entity.UserEntity;

import java.io.InputStream;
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
import org.apache.http.util.EntityUtils;

// 网络请求异步类，需要Activity的context、handler对象和用户实体
public class SaveTokenTask extends AsyncTask<String, String, String>{

	Context context;
	Handler mHandler;
	UserEntity ue;
	String phone = null;
	String token = null;
	String TAG = "SaveTokenTask";
	public SaveTokenTask(Context context, Handler mHandler,UserEntity ue){
		this.context = context;
		this.mHandler = mHandler;
		this.ue = ue;
		// ue must be non-null, because its phone and token are read here and kept both for the
		// request and for writing back on success.
		this.phone = ue.getPhone();
		this.token = ue.getToken();
		Log.i(TAG, TAG);
		Log.i(TAG, phone);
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
		String result = SaveTokenToServer();
		Log.i(TAG, "" + result);
		if (result != null) {
			DisplayJSON(result);
		} else {
			// sendEmptyMessage may be called from this worker thread; the Handler processes the
			// message on its own Looper thread, so UI work belongs in the Handler.
			mHandler.sendEmptyMessage(2);
		}
			
		// The return value is always null and onPostExecute only calls super, so results reach the
		// caller through the Handler alone.
		return null;
	}
	
	//根据服务器返回的结果判断是否成功的函数
	private void DisplayJSON(String result) {
		Log.i("result",result);
		Log.i("result",result);
		Log.i("result",result);
		Log.i("result",result);
		Log.i("result",result);
		// Only a body of exactly "1" counts as failure (what = 1). Any other non-null body,
		// including an empty one, counts as success. A null result sends 2 from doInBackground.
		if (result.equals("1")) {
			Log.i("result",result);
			//向hadler发送一个Message消息，在Handler中做失败的提示
			System.out.println("fail");
			mHandler.sendEmptyMessage(1);
		} else {
			System.out.println("success");
			// Writes the phone and token captured in the constructor back onto the entity before
			// it is handed over in the message.
			ue.setPhone(phone);
			ue.setToken(token);
			Log.i("result","login success");
			
			// what stays at its default of 0, which is how the Handler tells this success message
			// apart from the 1 and 2 codes.
			Message msg = new Message();
			msg.obj = ue;
			//将获取到的数据传入handler做处理
			mHandler.sendMessage(msg);
		}
	}
	
	//此函数用来将phone和token传送到服务器保存
	private String SaveTokenToServer() {
		//实例化Http服务
		HttpClient httpclient = new DefaultHttpClient();
		//用来存储请求到的数据
		String reString = null;
		try {
			// Add your data
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("token", token));
			Log.i(TAG, phone);
			//Constant中定义的url，在这里拼接出最终的url
			String url = Constant.url + "/Mytime_Android_Server_Php/savetoken.php";
			//HttpPost请求
			HttpPost postMethod = new HttpPost(url);
			//设置post方法的参数
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 设置连接超时和 Socket 超时
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// Both timeouts are in milliseconds, so a slow connect or a stalled read gives up
			// after 3 seconds and ends in the catch block with null.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			//执行post请求并获得response
			HttpResponse resp = httpclient.execute(postMethod);
			//从resp中获得状态码并打印出来，判断是否请求成功
			Log.i("nishi", resp.getStatusLine().getStatusCode() + "");
			//如果请求不成功，返回null
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				// A non-200 status returns null, so doInBackground skips DisplayJSON and sends 2.
				return null;
			}
			// 获取response的entity
			reString = EntityUtils.toString(resp.getEntity(), "utf-8");
			// The body is read into a String here, before the finally block shuts the connection
			// manager down; reading it after shutdown would fail.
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

	//从服务器获取图片的函数
		public Bitmap downloadImage(String url) {
			// 实例化Http服务
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			Bitmap bitmap = null;
			// 执行请求
			try {
				HttpResponse resp = httpclient.execute(httpget);
				// 请求不成功则返回null
				if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
					return null;
				}
				// 实例化
				HttpEntity entity = resp.getEntity();
				InputStream in = entity.getContent();
				// decodeStream runs before finally closes the connections, and it returns null for
				// data it can't decode, so a null result means either a failed request or an image
				// that could not be decoded.
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// 当不用时，必须调用ClientConnectionManager的shutdown()方法来关闭所有的连接。
				httpclient.getConnectionManager().shutdown();
			}
			return bitmap;
}

}
