/*
 * Looks up an account by the phone number passed in the intent and, once LoadInfoTask answers,
 * hosts an AccountFragment for it inside the shared common layout. The result travels through
 * LoadInfoHandler, which also stores the found entity on the App before building the fragment's
 * arguments. The isclose flag, set in onDestroy, stops a late answer from adding a fragment to a
 * screen that is already gone.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.fragment.AccountFragment;
import com.dordefen.task.LoadInfoTask;

public class Clients_AccountActivity extends FragmentActivity implements View.OnClickListener{
	@Bind(R.id.header_imageview) ImageView header_imageview;
	@Bind(R.id.header_textview) TextView headerText;
	@Bind(R.id.close_imageview) ImageView goback;
	/**
	 * Created along with the activity, so it is bound to the looper of the thread that constructs
	 * the activity.
	 */
	LoadInfoHandler lIHandler = new LoadInfoHandler();
	App app;
	/**
	 * Set only in onDestroy; once true, any later LoadInfoTask result is logged instead of shown.
	 */
	boolean isclose = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		ButterKnife.bind(this);
		init();
	}
	public void init(){
		// INVISIBLE rather than GONE keeps the header's layout space while hiding the icon.
		header_imageview.setVisibility(View.INVISIBLE);
		goback.setOnClickListener(this);
		app = (App) getApplication();
		String phone = getIntent().getStringExtra("phone");
		// A null phone extra is passed on unchanged to the task.
		new LoadInfoTask(Clients_AccountActivity.this, lIHandler, phone).execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		default:
			break;
		}
		
	}
	public class LoadInfoHandler extends Handler{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null payload means the lookup found nothing; it is only logged.
			SearchInfoEntity sie = (SearchInfoEntity) msg.obj;
			if(sie != null){
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				AccountFragment fragment = new AccountFragment();
				// The entity is saved on the App before the fragment is added, even when the
				// fragment is then skipped.
				app.setSearchInfoEntity(sie);
				Bundle bundle = new Bundle();
				bundle.putString("client_id", sie.getId());
				bundle.putString("username", sie.getClient_name());
				bundle.putString("email", sie.getEmail());
				bundle.putString("phone", sie.getPhone());
				// The "isclient" flag is always true from this screen.
				bundle.putBoolean("isclient", true);
				// A recreated screen already has its fragment back from the saved state.
				if(!isclose && fm.findFragmentById(R.id.common_fragment) == null){
					fragment.setArguments(bundle);
					ft.add(R.id.common_fragment, fragment);
					// Allows the commit even if the activity's state was already saved while the
					// task was running.
					ft.commitAllowingStateLoss();
				}else{
					Log.i("isclose", "isclose is false");
				}
			}else{
				Log.i("TAG", "msg is null!");
			}
		}
	}
	@Override
	protected void onDestroy() {
		isclose = true;
		super.onDestroy();
	}
}
