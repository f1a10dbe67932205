/*
 * Shows a calendar for one client, with their name in the header, by placing a CalanderFragment in
 * the common layout. The fragment gets the client id and name from the intent, plus an "isaccount"
 * flag set to true. The fragment is added only on a first start, and the close button, wired
 * through ButterKnife, finishes the activity.
 */
package com.dordefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mieboo.R;
import com.dordefen.fragment.CalanderFragment;

public class Clients_CalendarActivity extends FragmentActivity{
	@Bind(R.id.close_imageview) ImageView gobackImageView;
	@Bind(R.id.header_imageview) ImageView headerImageView;
	@Bind(R.id.header_textview) TextView headerText;
	String client_id, username;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		ButterKnife.bind(this);
		init();
	}
	public void init(){
		Intent intent = getIntent();
		// The extra keys are "clientID" and "username", which differ from the "client_id" argument
		// key handed to the fragment.
		client_id = intent.getStringExtra("clientID");
		username = intent.getStringExtra("username");
		headerText.setText(username);
    	FragmentManager fm = getSupportFragmentManager();
		// A recreated screen gets its fragment back from the saved state.
		if (fm.findFragmentById(R.id.common_fragment) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		CalanderFragment fragment = new CalanderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("client_id", client_id);
		bundle.putString("username", username);
		bundle.putBoolean("isaccount", true);
		fragment.setArguments(bundle);
		ft.add(R.id.common_fragment, fragment);
		// A plain commit is used here because this runs in onCreate, before any state could have
		// been saved.
		ft.commit();
	}
	@OnClick(R.id.close_imageview)
	void oncloseClicked(){
		finish();
	}
}
