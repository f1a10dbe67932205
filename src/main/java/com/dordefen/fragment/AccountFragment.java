/*
 * Shows an account profile screen in one of two modes chosen by the fragment arguments. In the
 * first, it shows the signed-in user's own details from the App's UserEntity, and tapping a row
 * opens ModifyInfoActivity with a field code. In the second, it shows a client's details from the
 * App's SearchInfoEntity, with taps that open the client's calendar, the client center or a RongIM
 * private chat. onAttach must run first, because it copies the arguments into the fields that
 * onCreateView and onClick later read. The shared onClick dispatches on view id and ignores taps
 * that don't fit the current mode.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.ModifyInfoActivity;
import com.dordefen.app.App;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.entity.UserEntity;

import io.rong.imkit.RongIM;

public class AccountFragment extends Fragment implements View.OnClickListener{
	/**
	 * Mode flag, set only in onAttach: false shows and edits the signed-in user's profile, true
	 * shows a client's profile read-only.
	 */
	Boolean isclient = false;
	String client_id,username,realname,phone,email;//来自客户端的用户名
	String gender,address,birthday,qq,server;
	
	ImageView img_account_face,img_chat,img_chat_left;
	public TextView tv_account_username,tv_account_email,name_layout_tv,sex_layout_tv,phone_layout_tv,address_layout_tv,birthday_layout_tv,QQ_layout_tv,server_tv;
	App app;
	UserEntity ue;
	SearchInfoEntity sie;
	LinearLayout diaplay_layout,service_layoutLayout,exit_layout,name_layout,sex_layout,address_layout,birthday_layout,phone_layout,QQ_layout;
	
	public AccountFragment() {
    	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.tab_fragment_account, container, false);
		// The Application object carries the current UserEntity and the last looked-up
		// SearchInfoEntity between screens.
		app=(App) getActivity().getApplication();
		ue=app.getUserEntity();
		try{
			sie=app.getSearchInfoEntity();
		}catch (Exception e) {
			Log.i("Error", "Error");
		}
		img_account_face=(ImageView)view.findViewById(R.id.id_img_account_face);
		tv_account_username=(TextView)view.findViewById(R.id.id_tv_account_username);
		tv_account_email=(TextView)view.findViewById(R.id.id_tv_account_email);
		img_chat_left=(ImageView)view.findViewById(R.id.id_chat_left);     
		name_layout_tv=(TextView)view.findViewById(R.id.id_name_layout_tv);
		sex_layout_tv=(TextView)view.findViewById(R.id.id_sex_layout_tv);
		phone_layout_tv=(TextView)view.findViewById(R.id.id_phone_layout_tv);
		address_layout_tv=(TextView)view.findViewById(R.id.id_address_layout_tv);
		birthday_layout_tv=(TextView)view.findViewById(R.id.id_birthday_layout_tv);
		QQ_layout_tv=(TextView)view.findViewById(R.id.id_QQ_layout_tv);
		server_tv=(TextView)view.findViewById(R.id.id_server_tv);
		diaplay_layout=(LinearLayout)view.findViewById(R.id.id_diaplay_layout);
		service_layoutLayout=(LinearLayout)view.findViewById(R.id.clients_account_servicelayout);
		img_chat=(ImageView)view.findViewById(R.id.id_chat);
		
		name_layout=(LinearLayout)view.findViewById(R.id.id_name_layout);
		sex_layout=(LinearLayout)view.findViewById(R.id.id_sex_layout);	
		address_layout=(LinearLayout)view.findViewById(R.id.id_address_layout);
		birthday_layout=(LinearLayout)view.findViewById(R.id.id_birthday_layout);
		phone_layout=(LinearLayout)view.findViewById(R.id.id_phone_layout);
		QQ_layout=(LinearLayout)view.findViewById(R.id.id_QQ_layout);
		exit_layout=(LinearLayout)view.findViewById(R.id.id_exit_layout);
		
		// These listeners are wired in both modes, so the mode check lives inside onClick rather
		// than here.
		img_account_face.setOnClickListener(this);
		img_chat.setOnClickListener(this);
		
		tv_account_username.setOnClickListener(this);
		tv_account_email.setOnClickListener(this);
		
		img_chat_left.setOnClickListener(this);
		service_layoutLayout.setOnClickListener(this);
		
		//自己个人中心，可以编辑个人信息
		if(!isclient){
			img_chat.setVisibility(view.GONE);
			
			tv_account_username.setText(ue.getClient_name());
			diaplay_layout.setVisibility(view.GONE);
			tv_account_email.setText(ue.getEmail());
			exit_layout.setVisibility(view.VISIBLE);
			// Logout clears every key in the "userInfo" preferences; commit writes synchronously,
			// so the clear is saved before LoginActivity starts, and finish drops this host so
			// Back does not return to the profile.
			exit_layout.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					SharedPreferences spout = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
					
					SharedPreferences.Editor ed = spout.edit();

					ed.clear();

					ed.commit();
					
					Intent intent=new Intent(getActivity(),LoginActivity.class);		
					startActivity(intent);
					getActivity().finish();
				}
			});
			
			// Each row opens ModifyInfoActivity with a "Code" extra that selects the field: 4
			// name, 5 sex, 6 address, 7 birthday, 8 QQ (1 and 2, for username and email, are sent
			// from onClick). Every row uses request code 1, so the result comes back to this
			// fragment.
			name_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("Layout", "name_layout");
					Intent intent = new Intent(getActivity(),
							ModifyInfoActivity.class);
					intent.putExtra("Code", "4");
					startActivityForResult(intent, 1);
				}
			});
			
			sex_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("Layout", "sex_layout");
					Intent intent = new Intent(getActivity(),
							ModifyInfoActivity.class);
					intent.putExtra("Code", "5");
					startActivityForResult(intent, 1);
				}
			});

			address_layout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ModifyInfoActivity.class);
					intent.putExtra("Code", "6");
					startActivityForResult(intent, 1);
					Log.i("Layout", "address_layout");
				}
			});

			birthday_layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Log.i("Layout", "birthday_layout");
					Intent intent = new Intent(getActivity(),
							ModifyInfoActivity.class);
					intent.putExtra("Code", "7");
					startActivityForResult(intent, 1);
				}
			});			
						
			QQ_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("Layout", "QQ_layout");
					Intent intent = new Intent(getActivity(),
							ModifyInfoActivity.class);
					intent.putExtra("Code", "8");
					startActivityForResult(intent, 1);
				}
			});
			// Own-profile values are set as stored, with no "null" filtering, unlike the client
			// branch below.
			name_layout_tv.setText(ue.getRealname());   //真实姓名
			sex_layout_tv.setText(ue.getGender());
			phone_layout_tv.setText(ue.getPhone());
			address_layout_tv.setText(ue.getAddress());
			birthday_layout_tv.setText(ue.getBirthday());
			QQ_layout_tv.setText(ue.getQq());
			
			
		}
		//查看客户资料
		else{
			// Each client field maps the literal string "null" to blank, so an email stored as
			// "null" shows as an empty line. The displayed username comes from the arguments, not
			// from sie.
			img_chat.setVisibility(view.VISIBLE);
			tv_account_username.setText(username.equals("null")?"":username);
			tv_account_email.setText(sie.getEmail().equals("null")?"":sie.getEmail());
			name_layout_tv.setText(sie.getRealname().equals("null")?"":sie.getRealname());
			sex_layout_tv.setText(sie.getGender().equals("null")?"":sie.getGender());
			phone_layout_tv.setText(sie.getPhone().equals("null")?"":sie.getPhone());
			address_layout_tv.setText(sie.getAddress().equals("null")?"":sie.getAddress());
			birthday_layout_tv.setText(sie.getBirthday().equals("null")?"":sie.getBirthday());
			QQ_layout_tv.setText(sie.getQq().equals("null")?"":sie.getQq());
			// Shows the client's avatar bitmap if one is loaded, otherwise the launcher icon.
			if(sie.getTouxiang()!=null){
				img_account_face.setImageBitmap(sie.getTouxiang());
			}
			else{
				img_account_face.setImageResource(R.drawable.ic_launcher);
			}
		}
	  	
		return view;
	}
	/**
	 * Handler whose handleMessage only logs; it takes no action on the message.
	 */
	public class postInfoHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("postInfoHandler","postInfoHandler");
		}		
	}	
	@Override
	public void onAttach(Activity activity) {
		// The arguments are read before super.onAttach, so a Bundle must have been set with
		// setArguments when the fragment was created. Defaults: a missing isclient means
		// own-profile mode, and a missing client_id stays null. username becomes "demo_user" when
		// the key is absent and "Jack" when it is present but empty.
		isclient = getArguments().getBoolean("isclient",false);
		client_id=getArguments().getString("client_id",null);
		username=getArguments().getString("username","demo_user");
		phone=getArguments().getString("phone","");
		email=getArguments().getString("email","");
		if(username.equals("")){
			username="Jack";
		}
		
		super.onAttach(activity);
	}
	@Override
	public void onClick(View v) {
		// Cases are matched on view id; a click from any other view falls through with no effect.
		switch(v.getId()){
		case R.id.id_img_account_face:
			// The avatar and the left chat icon (below) start Clients_CalendarActivity with
			// identical extras: isaccount true, clientID, username and phone. The host is then
			// finished, so Back does not return here. In own-profile mode an avatar tap does
			// nothing.
			if(isclient){
				Intent intent = new Intent();
				
				intent.setClass(getActivity(), Clients_CalendarActivity.class);
				intent.putExtra("isaccount", true);
				intent.putExtra("clientID", client_id);
				intent.putExtra("username", username);
				intent.putExtra("phone", phone);
				startActivity(intent);
				getActivity().finish();
			}
			
			break;
		case R.id.id_tv_account_username:
			// In own-profile mode, tapping the username shows a toast and then opens the editor
			// with code 1; email below does the same with code 2.
			if(!isclient){
				Toast.makeText(getContext(), "Clicked face", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
				intent.putExtra("Code", "1");
				startActivityForResult(intent, 1);				
			}
			break;
			
		case R.id.id_tv_account_email:
			if(!isclient){
				Toast.makeText(getContext(), "Clicked face", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
				intent.putExtra("Code", "2");
				startActivityForResult(intent, 1);				
			}
			break;
		case R.id.clients_account_servicelayout:
			// The client center receives the same client data under different keys than the
			// calendar: "client_id" and "client_name" instead of "clientID" and "username".
			if(isclient){
				Intent intent=new Intent();
				intent.putExtra("client_id", client_id);
				intent.putExtra("client_name", username);
				intent.putExtra("phone", phone);
				intent.setClass(getActivity(), ClientCenterActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
			break;
			
		case R.id.id_chat_left:
			if(isclient){
				Intent intent = new Intent();
				
				intent.setClass(getActivity(), Clients_CalendarActivity.class);
				intent.putExtra("isaccount", true);
				intent.putExtra("clientID", client_id);
				intent.putExtra("username", username);
				intent.putExtra("phone", phone);
				startActivity(intent);
				getActivity().finish();				
			}
			break;
		case R.id.id_chat:
			// Opens a RongIM private chat with phone as the target user id and username as the
			// title, then finishes the host. In own-profile mode the tap only shows a toast.
			if(isclient){
				//打开与用户的聊天框
				
				RongIM.getInstance().startPrivateChat(getActivity(), phone, username);	
				getActivity().finish();
			}
			else{
				
				Toast.makeText(getContext(), "Clicked face", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}

}
