package com.dordefen.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.dordefen.utils.CustomMultipartEntity;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Uploads one local picture plus the id and img text fields as a multipart POST, showing a
 * progress dialog that cannot be cancelled. A 200 answer counts as success and sends message 4 to
 * the handler; a null result shows a toast instead.
 */
public class UploadServicePictureTask extends AsyncTask<String, Integer, String> {

	private Context context; // 上下文对象
	private ProgressDialog pd; // 上传进度dialog
	private String filePath; // 本地文件路径
	private long totalSize; // 上传文件的总大小，单位字节
	String phone = null;
	Handler handler = null; // 上传完毕后发送消息处理器
	String id = null;
	String img = null;

	public UploadServicePictureTask(Context context, String filePath,
			String img, String id, Handler handler) {
		super();
		this.context = context;
		this.filePath = filePath;
		this.handler = handler;
		this.id = id;
		this.img = img;
	}

	/**
	 * 执行异步任务前回调这个方法，一般在这个方法中做一些初始化操作
	 */
	@Override
	protected void onPreExecute() {
		// 初始化dialog
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传图片..");
		pd.setCancelable(false); // 不允许取消
		pd.show();
	}

	/**
	 * 在后台线程中上传图片，返回服务器的响应内容，失败时返回null
	 */
	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(Constant.url
				+ "/Mytime_Android_Server_Php/uploadservicepicture.php");

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Percent of bytes written so far, e.g. 512 of 2048 bytes gives 25.
							// The float cast keeps the division from truncating to 0. totalSize is
							// assigned before execute, so it is set before any bytes are written.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			multipartContent.addPart("id", new StringBody(id, Charset
					.forName(HTTP.UTF_8)));
			multipartContent.addPart("img", new StringBody(img, Charset
					.forName(HTTP.UTF_8)));
			multipartContent.addPart("uploadedfile", new FileBody(new File(
					filePath)));
			// We use FileBody to transfer an image

			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			// Only status 200 is treated as success. Any other status or an exception leaves
			// serverResponse null.
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				serverResponse = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// 这里运行在主线程，可以更新UI
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// 这里运行在主线程，可以更新UI
		System.out.println("result: " + result);
		pd.dismiss();
		// A null result means the upload threw or got a status other than 200.
		if (result != null) {
			handler.sendEmptyMessage(4);
		} else {
			Toast.makeText(context, "请求失败，请返回重试！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
