/*
 * Shows one web page in a WebView and lets the page call back into the app to share, chat, add a
 * friend or create a note. onCreate reads the URL, installs a session cookie and configures the
 * WebView. The page reaches the app through a JavaScript object named "detail", whose StartChat
 * picks an action from actionType on the main thread. The shared weburl field tracks the page now
 * shown, so refresh and share use it. The WebView cache is deleted when the activity is destroyed.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.task.GetCookiesTask;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.Calendar;

import org.apache.http.cookie.Cookie;

public class DetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the note screen; onActivityResult reacts only to this code.
	 */
	public static final int REQUEST_DETAIL = 100;
	private Handler handler;
	private WebView myWebView;
	
	String weburl; 
	String client_id;
	/**
	 * Starts at 0, which equals SHARE, and picks the branch StartChat takes.
	 */
	private int actionType;
	
	TextView btn1;
	TextView btn2;
	TextView btn3;
	TextView btn4;
	TextView btn5;
	
	ImageView goback;//返回键
	ImageView loading;
	ImageView refresh;
	ImageView shareto;
	App app;
	
	int server_id;
	
	/**
	 * Action codes compared with actionType inside StartChat.
	 */
	private static int SHARE = 0;
	private static int CHAT = 3; 
	private static int ADDS = 4;
	private static int NOTE = 5;
	
	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		handler =  new Handler();
		Intent intent = getIntent();
		weburl = intent.getStringExtra("Url");
		initview();
		// With no URL the WebView is never set up and myWebView stays null, which onKeyDown and
		// onClick check before using it.
		if(weburl!=null && !weburl.equals("") ){
			setWebview();
		}else{
			Toast.makeText(this, "请求错误，请返回重试", Toast.LENGTH_LONG).show();
		}
	}
	private void initview() {
		app = (App) getApplication();
		// The user id is passed later to the note screen as "clientID".
		client_id =app.getUserEntity().getId();
		goback = (ImageView) findViewById(R.id.close_imageview);
		loading = (ImageView) findViewById(R.id.loading_image2);
		refresh = (ImageView) findViewById(R.id.detail_refresh);
		
		// The shared header image serves as the share button here; onClick tells it apart by its
		// id.
		shareto = (ImageView)findViewById(R.id.header_imageview);
		shareto.setImageResource(R.drawable.ic_share);
		shareto.setVisibility(View.VISIBLE);
		
		goback.setOnClickListener(this);
		shareto.setOnClickListener(this);
	}
	
	public void setWebview(){
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();  
		cookieManager.setAcceptCookie(true);
		// Old session cookies are removed first, so only the cookie from GetCookiesTask is sent
		// with the first load.
		cookieManager.removeSessionCookie();
		Cookie sessionCookie = GetCookiesTask.setcookie();
		if (sessionCookie != null){
			// Builds a header value such as "sid=abc; domain=" followed by the cookie's domain,
			// stored against the page URL.
			String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + 
					"; domain=" + sessionCookie.getDomain(); 
			cookieManager.setCookie(weburl, cookieString);
			// Flushes the cookie so the WebView sees it before loadUrl at the end of this method.
			CookieSyncManager.getInstance().sync();
		}
		
		myWebView = (WebView) findViewById(R.id.myWebView);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启DOM storage API 功能
		   webSettings.setDomStorageEnabled(true);
		   //开启 database storage API 功能
		   webSettings.setDatabaseEnabled(true);  
		   // The same path is rebuilt in clearWebViewCache, so the two must stay in step or the
		   // cache will not be deleted.
		   String cacheDirPath = getFilesDir().getAbsolutePath()+"DetailsCache";
		   Log.i("webCache", "cacheDirPath="+cacheDirPath);
		   //设置 Application Caches 缓存目录
		   webSettings.setDatabasePath(cacheDirPath); 
		   webSettings.setAppCachePath(cacheDirPath);
		   //开启 Application Caches 功能
		   webSettings.setAppCacheEnabled(true);
		   
		// 设置webview是否可以访问js
		webSettings.setJavaScriptEnabled(true);
		// 设置web视图是否支持运行中缩放
		webSettings.setSupportZoom(true);
		// 设置webview能不能超出屏幕,即进行了放大处理
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// 请求焦点
		myWebView.requestFocus();
		// 将内部类 addJavascriptInterface与页面JavaScript中变量detail进行绑定
		myWebView.addJavascriptInterface(new JsInteration(), "detail");
		myWebView.setWebChromeClient(new WebChromeClient() {});
		// Handles link clicks and load results for the page.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面可调用 detail 接口，只在本页跟随本站的链接和跳转，其他网站交给浏览器
				if (!url.startsWith(Constant.url + "/")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				// Keeps weburl on the current page so the refresh button and the shared link point
				// to it.
				weburl = url;
				return true;
			}
			@Override
		      public void onPageFinished(WebView view, String url) {
		          super.onPageFinished(view, url);
		          // The loading image is hidden only when the network is up; otherwise it stays
		          // over the page.
		          if(NetworkUtils.isNetworkAvailable(DetailsActivity.this)){
		        	  loading.setVisibility(View.GONE);
		        	  myWebView.setVisibility(View.VISIBLE);
		          }
		      }
		    @Override
		      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	  loading.setImageResource(R.drawable.loading_error3);
		    	  loading.setVisibility(View.VISIBLE);
		    	  myWebView.setVisibility(View.GONE);
		    	  refresh.setVisibility(View.VISIBLE);
		    	  // The listener is set on each error; it reloads the last recorded weburl only
		    	  // when the network is up.
		    	  refresh.setOnClickListener(new View.OnClickListener() {
		    		
					@Override
					public void onClick(View v) {
						if(NetworkUtils.isNetworkAvailable(v.getContext())){
							myWebView.loadUrl(weburl);
							refresh.setVisibility(View.GONE);
				    	  	loading.setImageResource(R.drawable.loading);
						}else{
							Toast.makeText(v.getContext(), "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
						}
					}
				});
		          System.out.println("出错了" + errorCode);
		      }
		});
		myWebView.loadUrl(weburl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		// Back steps through the WebView's history first and leaves the activity only when there
		// is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView != null && myWebView.canGoBack()) {
			myWebView.goBack();
		} else{
			ret = super.onKeyDown(keyCode, event);  
		}		
		return ret;
	}
	
	/**js调用java方法的内部类*/
	public class JsInteration {
		@JavascriptInterface		
		public void sendMessage() {
		}
		@JavascriptInterface
		public void getMessage(String first,String last) {
		}
		
		@JavascriptInterface
		public void StartChat(final String friend_id,final String service_id,
				final String phone,final String friend_name,final String service_name,
				final String service_price,final String service_unit,final String imagepath) {
			
			// JavascriptInterface methods run off the main thread, so the work is posted to the
			// handler made on the main thread in onCreate.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A branch runs only when actionType matches and its needed arguments are
					// non-empty; any other case shows an error toast.
					if(actionType==CHAT && phone!=null && !phone.equals("")){
						//rongchat
						RongIM.getInstance().startPrivateChat(DetailsActivity.this, phone, friend_name);
					}else if(actionType == ADDS && friend_id!=null && !friend_id.equals("")){
						//add to friend 添加朋友 
						AfterAddFriendHandler AFHandler = new AfterAddFriendHandler();
						GetFriendListHandler GFHandler = new GetFriendListHandler();
					}else if(actionType == NOTE && friend_name != null && service_name != null){
						// The note starts now and ends one hour later, for example 14:20 to 15:20.
						java.util.Calendar	starttime=java.util.Calendar.getInstance(); 
						Calendar endTime = (Calendar) starttime.clone();
						endTime.add(java.util.Calendar.HOUR, 1);
						Intent intent = new Intent();
				    	intent.setClass(DetailsActivity.this, NoteActivity.class);
				    	
				    	intent.putExtra("isNew",true);
				    	intent.putExtra("isaccount",true);
				    	intent.putExtra("StartTime", starttime.getTimeInMillis());
				    	intent.putExtra("endTime",endTime.getTimeInMillis());
				    	intent.putExtra("clientID",client_id);
				    	intent.putExtra("eventName","");
				    	intent.putExtra("friendID",friend_id);
				    	intent.putExtra("friendName",friend_name);
				    	intent.putExtra("serviceName",service_name);
				    	intent.putExtra("serviceID",service_id);
				    	intent.putExtra("servicePrice",service_price);
				    	intent.putExtra("serviceUnit",service_unit);
						// Started for a result so onActivityResult can report whether the note was
						// saved.
						startActivityForResult(intent, REQUEST_DETAIL);
					}else if(actionType == SHARE ){
						OnekeyShareEntity oksEntity = new OnekeyShareEntity();
						oksEntity.setTitle(friend_name);
						oksEntity.setText(service_name);
						oksEntity.setUrl(weburl);
						// The literal text "null" is treated as no image, like an empty or null
						// path.
						if(imagepath!=null &&!imagepath.equals("null") && !imagepath.equals("")){
							// Relative paths are put under the site root, for example "img/a.jpg"
							// becomes Constant.url + "/img/a.jpg"; full site URLs are used as they
							// are.
							if(imagepath.startsWith(Constant.url)){
								oksEntity.setImage(imagepath);
							}else{
								oksEntity.setImage(Constant.url+"/"+imagepath);
							}
						}
						ShareSdk.showShare(DetailsActivity.this, oksEntity);
					}else{
						Toast.makeText(DetailsActivity.this, "请求失败，请返回重试",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	public void clearWebViewCache() {
		// clear the cache for all webview
		try {
			// Deletes the WebView's own databases; a failure is only printed so the file cleanup
			// below still runs.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath()+"DetailsCache");
		Log.e("", "appCacheDir path="+appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		Log.e("", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}
	
	 /**
	  * Deletes a file or a whole directory tree.
	  */
	 public void deleteFile(File file) {  
		  Log.i("delectFile", "delete file path=" + file.getAbsolutePath());  
		   
		  if (file.exists()) {  
		   if (file.isFile()) {  
		    file.delete();  
		   } else if (file.isDirectory()) {  
		    File files[] = file.listFiles();  
		    // Children are deleted first because File.delete does not remove a non-empty
		    // directory.
		    for (int i = 0; i < files.length; i++) {  
		     this.deleteFile(files[i]);  
		    }  
		   }  
		   file.delete();  
		  } else {  
		   Log.e("e", "delete file no exists " + file.getAbsolutePath());  
		  }  
		 }
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.close_imageview:
				finish();
				break;
			case R.id.header_imageview:
				// Runs the page's A() function. If the page then calls StartChat, the SHARE branch
				// runs.
				actionType = SHARE;
				if (myWebView != null) {
					myWebView.loadUrl("javascript:A()");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == REQUEST_DETAIL){
			// "Notestate" is true when the note screen reports a successful save.
			Boolean isSuccess = data.getBooleanExtra("Notestate", false);
			if(isSuccess){
				Toast.makeText(DetailsActivity.this, "预约成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(DetailsActivity.this, "对不起，保存失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Reports the result of adding a friend: what 1 is success, 2 is failure, 3 means already a
	 * friend.
	 */
	public class AfterAddFriendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  switch (msg.what) {
			  	case 1:
			  		// On success the clients list is told through its static handler (what = 1).
			  		Message message = ClientsFragment.gFLHandler.obtainMessage();
					message.what = 1;
					ClientsFragment.gFLHandler.sendMessage(message);
			  		Toast.makeText(DetailsActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show(); 
			  		break;
			  	case 2:
			  		Toast.makeText(DetailsActivity.this, "添加好友失败，请返回重试", Toast.LENGTH_SHORT).show(); 
			  		break;
			  	case 3:
			  		Toast.makeText(DetailsActivity.this, "对方已经是你的好友，请勿重复添加", Toast.LENGTH_SHORT).show(); 
			  		break;
			  	default:break;
			  }
		}
	}
	
	/**
	 * Only logs whether a friend list arrived in msg.obj.
	 */
	public class GetFriendListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj!=null){
				Log.i("FriendList", "msg.obj is add!");
			}else{
				Log.i("FriendList", "msg.obj is null!");
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the cache each time the activity is destroyed, so no cached pages are kept
		// between visits.
		clearWebViewCache();
	}
}
