/*
 * Shows a splash screen while trying to log in automatically with the phone and password saved in
 * preferences, then moves on to the main, guide or login screen. onCreate reads the first-run flag
 * and stored credentials and starts LoginTask when a phone is stored. It then schedules show after
 * a delay that init sets: four seconds when the network is up and a remote splash image is
 * loading, one second otherwise. loginHandler opens MainActivity on success and LoginActivity on
 * any failure. show covers first run and missing credentials.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.GetCookiesTask;
import com.dordefen.task.LoginTask;
import com.dordefen.utils.AsyncImageLoader;
import com.dordefen.utils.NetworkUtils;

public class WelcomeActivity extends Activity {
	/**
	 * Splash image on the configured server, loaded only when the network is available.
	 */
	private static final String Url = Constant.url + "/images/mieboo_welcome.jpg";
	// 设置欢迎时间
	private long Time = 1000;
	// 是否第一次进入
	boolean isFirstIn ;
	private LinearLayout  img;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	Handler loginHandler;
	SharedPreferences sp;
	String phone;
	String password;
	String token;
	App app;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);


		// Reads as true when the flag was never stored, so a fresh install counts as a first run.
		isFirstIn = getSharedPreferences("GuidePreferences", MODE_PRIVATE).getBoolean("isFirst", true);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		phone = sp.getString("PHONE", "");
		password = sp.getString("PASSWORD", "");
		token = sp.getString("TOKEN", "");
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A non-null obj is the logged-in UserEntity. Otherwise what picks the message: 1
				// for a token save failure, 0 for wrong credentials, anything else for no network.
				if (msg.obj != null) {
					UserEntity ue =(UserEntity)msg.obj;
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					intent.putExtra("phone", ue.getPhone());
					intent.putExtra("token", ue.getToken());
					app = (App)getApplication();
					app.setUserEntity(ue);
					// Cookies are fetched in the background with the same credentials, started
					// before this screen hands off.
					new GetCookiesTask(WelcomeActivity.this, ue.getPhone(), ue.getPassword()).execute();
					startActivity(intent);
					finish();
				} else {
					 if (msg.what == 1) {
						 Toast.makeText(WelcomeActivity.this, "Token保存失败", Toast.LENGTH_SHORT)
								.show();
					} else if (msg.what == 0) {
						Toast.makeText(WelcomeActivity.this, "登陆失败,用户名密码错误",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WelcomeActivity.this, "请先连接到网络",
								Toast.LENGTH_SHORT).show();
					}
					// 自动登录失败，都去登录页
					Intent intent = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		};


		// init must run before postDelayed below, because it may raise Time from 1000 to 4000 ms.
		init();
		if(!phone.equals("")){
			UserEntity ue = new UserEntity();
			ue.setPhone(phone);
			ue.setPassword(password);
			new LoginTask(WelcomeActivity.this,loginHandler,ue).execute();
		}

		Runnable run = new Runnable() {
			@Override
			public void run() {
				show();
			}
		};
		Handler handler = new Handler();
		handler.postDelayed(run, Time);
	}

	protected void init() {
		img = (LinearLayout) findViewById(R.id.welcome_bg);
		if(NetworkUtils.isNetworkAvailable(this)){
			loadImage(Url, img);
			Time = 4000;
		}else{
			img.setBackgroundResource(R.drawable.login9);
		}

	}

	protected void show() {
		// 等待期间本页已关闭（按了返回键，或自动登录已跳转）就不再跳转
		if (isFinishing()) {
			return;
		}
		Intent intent=null;
		// When a phone is stored and it is not the first run, show starts nothing and the login
		// reply decides the next screen.
		if (isFirstIn == true){
			intent = new Intent(WelcomeActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
		}else if(phone.equals("")){
			intent = new Intent(WelcomeActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * A non-null value returned from loadDrawable is applied at once. The callback also sets the
	 * background when it fires.
	 */
	private void loadImage(final String url, final LinearLayout iv) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						iv.setBackgroundDrawable(imageDrawable);
					}
				});

		if (cacheImage != null) {
			iv.setBackgroundDrawable(cacheImage);
		}
	}
}
