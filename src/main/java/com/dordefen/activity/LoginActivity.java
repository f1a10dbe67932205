/*
 * Collects a phone number and password, prefilled when RegisterActivity passes them back, and runs
 * LoginTask with a UserEntity. The task reports on loginHandler. A UserEntity in obj means
 * success: the user is stored in App, cookies are fetched, the token connection is made, and
 * MainActivity opens as a fresh task. Otherwise the value of what picks the error toast.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.GetCookiesTask;
import com.dordefen.task.LoginTask;

/**
 * 登录页：手机号和密码登录，成功后进入主界面；也可进入注册页。
 */
public class LoginActivity extends Activity implements OnClickListener {
	EditText et_phone, et_password;
	Handler loginHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_phone = (EditText) findViewById(R.id.login_phone_et);
		et_password = (EditText) findViewById(R.id.login_password_et);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register_tv).setOnClickListener(this);
		// 注册成功后 RegisterActivity 带回手机号（大写 P）和密码
		String phone = getIntent().getStringExtra("Phone");
		String password = getIntent().getStringExtra("password");
		if (phone != null) {
			et_phone.setText(phone);
		}
		if (password != null) {
			et_password.setText(password);
		}
		// 与 WelcomeActivity.loginHandler 相同的约定：obj 为 UserEntity 即成功，否则看 what
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Success is judged from obj alone, before what is looked at.
				if (msg.obj != null) {
					UserEntity ue = (UserEntity) msg.obj;
					// isLogout 为 true 时 App 不保存用户，退出后再登录必须先清掉
					App.isLogout = false;
					((App) getApplication()).setUserEntity(ue);
					new GetCookiesTask(LoginActivity.this, ue.getPhone(), ue.getPassword()).execute();
					// A new user's token is fetched after LoginTask connected with "1": connect with it
					new LoginTask(LoginActivity.this, this, ue).connect(ue.getToken());
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("phone", ue.getPhone());
					intent.putExtra("token", ue.getToken());
					// NEW_TASK with CLEAR_TASK removes the login screen and any earlier screens,
					// so Back from the main screen leaves the app.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else if (msg.what == 1) {
					Toast.makeText(LoginActivity.this, "Token保存失败", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 0) {
					Toast.makeText(LoginActivity.this, "登陆失败,用户名密码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "请先连接到网络", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			String phone = et_phone.getText().toString().trim();
			// Both fields are trimmed, so input of only spaces counts as empty and outer spaces in
			// a password are dropped.
			String password = et_password.getText().toString().trim();
			if (phone.equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				UserEntity ue = new UserEntity();
				ue.setPhone(phone);
				ue.setPassword(password);
				// LoginTask runs asynchronously; its result arrives on loginHandler.
				new LoginTask(this, loginHandler, ue).execute();
			}
			break;
		case R.id.login_register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}
}
