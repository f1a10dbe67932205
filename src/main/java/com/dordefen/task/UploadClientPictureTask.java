/*
 * Uploads a local image file together with an id and a client_id as a multipart POST to the
 * server's update-client-photo script, showing a horizontal progress dialog while it runs.
 * onPreExecute opens the dialog on the main thread. uploadFile builds the multipart body and
 * reports bytes sent through publishProgress, onProgressUpdate moves the bar, and onPostExecute
 * closes the dialog. A 200 reply sends what 2 to the Handler; anything else shows a failure toast.
 */
package com.dordefen.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.dordefen.utils.CustomMultipartEntity;
import com.dordefen.utils.CustomMultipartEntity.ProgressListener;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

// 上传图片的异步类，需要Activity的context、handler对象、图片路径、client_id和id
public class UploadClientPictureTask extends AsyncTask<String, Integer, String> {

	private String filePath;
	private Context context;
	Handler handler = null;
	String client_id = null;
	String id = null;
	public UploadClientPictureTask(Context context,Handler handler, String filePath,String client_id,String id) {
		this.context = context;
		this.handler = handler;
		this.filePath = filePath;
		this.client_id=client_id;
		this.id = id;
	}
	private ProgressDialog pd;
	/**
	 * Total body length in bytes, set before the request runs so that the progress callback can
	 * turn bytes sent into a percentage.
	 */
	private long totalSize;
	@Override
	protected void onPreExecute() {
		// 显示上传进度框
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传图片..");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		return uploadFile();
	}

	@SuppressWarnings("deprecation")
	private String uploadFile() {
		String responseString = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		//Constant中定义的url，在这里拼接出最终的url
		HttpPost httpPost = new HttpPost(Constant.url+"/Mytime_Android_Server_Php/updateclientphoto.php");
		try {
			// 带上传进度回调的multipart实体
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new ProgressListener() {
						@Override
						public void transferred(long num) {
							// 进度框
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			entity.addPart("id", new StringBody(id, Charset.forName("UTF-8"))); 
			
			entity.addPart("client_id", new StringBody(client_id, Charset.forName("UTF-8"))); 

			//filePath是本地图片的路径，据此实例化File对象
			entity.addPart("uploadedfile", new FileBody(new File(filePath)));

			// Must be set before execute, because transferred reads it during the upload.
			totalSize = entity.getContentLength();
			httpPost.setEntity(entity);

			// Making server call，执行客户端的HttpPost请求
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// 将返回的Entity转成String
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// Without a charset argument, EntityUtils uses the response's declared charset and
				// falls back to ISO-8859-1.
				responseString = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			// On an exception or a status other than 200 responseString stays null, which leads to
			// the failure toast.
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return responseString;

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// 更新进度框
		pd.setProgress(progress[0]);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {
		// Dismissed before the result is checked, so the dialog closes on both success and
		// failure; because of setCancelable(false) the user can't close it earlier.
		pd.dismiss();
		//上传成功则通知handler
		if(result != null){
			 handler.sendEmptyMessage(2);
		}else{
				Toast.makeText(context, "请求失败，请返回重试！", Toast.LENGTH_LONG).show();
				}
	}
}
