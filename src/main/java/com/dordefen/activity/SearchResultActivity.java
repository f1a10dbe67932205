/*
 * Shows a found user's profile from intent extras and lets the logged-in user add that user as a
 * friend. In onCreate, it takes the current user and ClientsFragment's friend-list handler from
 * App. The add icon starts AddFriendTask with both ids and both handlers. AfterAddFriendHandler
 * reacts to the result code, and on success it refreshes the friend list through
 * RequestFriendListTask before closing this screen.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.task.AddFriendTask;
import com.dordefen.task.RequestFriendListTask;

public class SearchResultActivity extends Activity {

	ImageView touxiang, close_img, add_friend_img;

	TextView tv_account_username, email_tv, server_tv, name_tv, gender_tv, phone_tv, address_tv, birthday_tv, QQ_tv;
	/**
	 * Id of the displayed user, from the "id" extra.
	 */
	String id = null;
	App app;
	ClientsFragment.GetFriendListHandler gflhandler;
	UserEntity ue;
	/**
	 * Id of the logged-in user.
	 */
	String myId = null;
	CharacterParser characterParser;
	AfterAddFriendHandler aAFHandler = new AfterAddFriendHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_select_layout);
		Intent intent = getIntent();
		app = (App) getApplication();
		// App must already hold both the friend-list handler and a non-null UserEntity, because
		// getId is called on it directly.
		gflhandler = app.getGetFriendListHandler();
		ue = app.getUserEntity();
		myId = ue.getId();

		touxiang = (ImageView) findViewById(R.id.id_img_account_face);
		tv_account_username = (TextView) findViewById(R.id.id_client_select_username_tv);
		email_tv = (TextView) findViewById(R.id.id_client_select_email_tv);
		server_tv = (TextView) findViewById(R.id.id_client_select_server_tv);
		name_tv = (TextView) findViewById(R.id.id_client_select_name_tv);
		gender_tv = (TextView) findViewById(R.id.id_client_select_gender_tv);
		phone_tv = (TextView) findViewById(R.id.id_client_select_phone_tv);
		address_tv = (TextView) findViewById(R.id.id_client_select_address_tv);
		birthday_tv = (TextView) findViewById(R.id.id_client_select_birthday_tv);
		QQ_tv = (TextView) findViewById(R.id.id_client_select_qq_tv);
		close_img = (ImageView) findViewById(R.id.close_imageview);
		add_friend_img = (ImageView) findViewById(R.id.header_imageview);

		String phone = intent.getStringExtra("phone");
		String client_name = intent.getStringExtra("client_name");
		String email = intent.getStringExtra("email");
		String server = intent.getStringExtra("server");
		String gender = intent.getStringExtra("gender");
		String address = intent.getStringExtra("address");
		String birthday = intent.getStringExtra("birthday");
		String realname = intent.getStringExtra("realname");
		// Read as a Parcelable to match the touxiang extra that SearchActivity puts.
		Bitmap bitmap = intent.getParcelableExtra("touxiang");
		String qq = intent.getStringExtra("qq");
		id = intent.getStringExtra("id");
		add_friend_img.setImageResource(R.drawable.add);
		add_friend_img.setVisibility(View.VISIBLE);
		close_img.setVisibility(View.VISIBLE);

		touxiang.setImageBitmap(bitmap);
		// The literal string "null" in an extra is shown as blank. For example, an email extra of
		// "null" leaves email_tv empty. A real null extra is not allowed, because equals is called
		// on it.
		email_tv.setText(email.equals("null") ? "" : email);
		server_tv.setText(server.equals("null") ? "" : server);
		name_tv.setText(realname.equals("null") ? "" : realname);
		gender_tv.setText(gender.equals("null") ? "" : gender);
		phone_tv.setText(phone.equals("null") ? "" : phone);
		address_tv.setText(address.equals("null") ? "" : address);
		birthday_tv.setText(birthday.equals("null") ? "" : birthday);
		QQ_tv.setText(qq.equals("null") ? "" : qq);
		tv_account_username.setText(client_name.equals("null") ? "" : client_name);

		add_friend_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The friend request is sent only when both ids are known. Otherwise the click is
				// just logged.
				if (myId != null && id != null) {

					new AddFriendTask(SearchResultActivity.this, gflhandler, aAFHandler, myId, id).execute();
				} else {

					Log.i("Id", "id is Error");
				}

			}
		});

		close_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SearchResultActivity.this.finish();
			}
		});

	}

	/**
	 * Result codes come from AddFriendTask. Code 1 means added, code 3 means the two users are
	 * already friends, and code 2 only logs.
	 */
	public class AfterAddFriendHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i("Result", "11");
				Toast.makeText(SearchResultActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				characterParser = CharacterParser.getInstance();
				// Reloads the friend list into gflhandler so that ClientsFragment sees the new
				// friend. The task gets App and the shared parser rather than relying on this
				// activity, which finishes right after.
				new RequestFriendListTask(SearchResultActivity.this, gflhandler, ue, characterParser, app).execute();
                 SearchResultActivity.this.finish();
				break;
			case 2:
				Log.i("Result", "22");
				break;
			case 3:
				Log.i("Result", "33");
				Toast.makeText(SearchResultActivity.this, "已经是好友。", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

}
