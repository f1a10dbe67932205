/*
 * Looks up a user by the phone number typed in. The search icon starts LoadInfoTask with
 * `aSHandler`, and AfterSearchHandler handles the outcome. A found user is copied into extras for
 * SearchResultActivity, which is started before this activity finishes. Otherwise a "no such user"
 * toast is shown. The back icon just finishes.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.task.LoadInfoTask;

public class SearchActivity extends Activity {
	
	ImageView search_icon;
	EditText search_phone_et;
	TextView tv_head;
	ImageView back_img;
	/**
	 * Handed to every LoadInfoTask started from the search icon, and its handleMessage runs on the
	 * main looper.
	 */
	AfterSearchHandler aSHandler = new AfterSearchHandler() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend);
		search_icon=(ImageView) findViewById(R.id.id_search_icon);
		search_phone_et=(EditText)findViewById(R.id.id_search_phone_et);
		tv_head=(TextView)findViewById(R.id.id_myappointmenthead_tv);
		back_img=(ImageView)findViewById(R.id.id_backicon);
		
		tv_head.setText("添加好友");
		
		search_icon.setImageResource(R.drawable.search_);
		search_icon.setVisibility(View.VISIBLE);
		search_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The text is passed unchecked, so an empty field is still searched.
				String phone = search_phone_et.getText().toString();
				
				new LoadInfoTask(SearchActivity.this,aSHandler,phone).execute();
				
				
			}
		});
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SearchActivity.this.finish();
			}
		});
		
	}
	

	public class AfterSearchHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A non-null obj takes precedence over what. A "no such user" toast needs both obj
			// null and what == 0, and any other message is ignored.
			if (msg.obj!=null) {
				
				SearchInfoEntity sie = (SearchInfoEntity)msg.obj;
				// Every key set here must match a key that SearchResultActivity reads. That
				// activity calls equals on each string extra, so none of them may be null.
				Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
				intent.putExtra("email", sie.getEmail());
	      		intent.putExtra("client_name", sie.getClient_name());
	      		intent.putExtra("server", sie.getServer());
	      		intent.putExtra("realname", sie.getRealname());
	      		intent.putExtra("gender", sie.getGender());
	      		intent.putExtra("birthday", sie.getBirthday());
	      		intent.putExtra("qq", sie.getQq());
	      		intent.putExtra("phone", sie.getPhone());
	      		intent.putExtra("id", sie.getId());
	      		intent.putExtra("touxiang", sie.getTouxiang());
	      		intent.putExtra("address", sie.getAddress());
	      		
	      		startActivity(intent);
	      		SearchActivity.this.finish();
				
			}else if (msg.what==0) {
				
				Toast.makeText(SearchActivity.this, "并没有这个用户！", Toast.LENGTH_SHORT).show();
				Log.i("Result", "然而并没有这个用户");
			}
			
		}
	}
	

}
