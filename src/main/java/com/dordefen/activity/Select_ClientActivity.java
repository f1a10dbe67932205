/*
 * Hosts a client list fragment in selection mode and returns the chosen client's name, id and
 * phone to the caller. onCreate sets the shared layout and binds the views, then init adds the
 * fragment to the common_fragment container unless one is already there. The fragment reports a
 * choice through onFragmentAction. That method sets RESULT_OK with the three extras and closes the
 * screen.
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
import com.dordefen.fragment.ClientsFragment;

/**
 * 选择客户界面
 *
 */
public class Select_ClientActivity extends FragmentActivity implements ClientsFragment.OnFragmentListener{
	
	
	@Bind(R.id.close_imageview) ImageView gobackImageView;
	@Bind(R.id.header_textview) TextView headerText;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// Binding has to follow setContentView, because the header and close views come from that
		// layout.
		ButterKnife.bind(this);
		init();
	}
	
    public void init(){
    	headerText.setText("选择客户");
    	FragmentManager fm = getSupportFragmentManager();
		// A recreated screen gets its fragment back from the saved state.
		if (fm.findFragmentById(R.id.common_fragment) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ClientsFragment fragment = new ClientsFragment();
		Bundle bundle=new Bundle();
		bundle.putBoolean("isselect", true);// 选择模式
		// Arguments are attached before the add, so the fragment starts in selection mode.
		fragment.setArguments(bundle);
		ft.add(R.id.common_fragment, fragment);
		ft.commit();
    }
    
    @OnClick(R.id.close_imageview)
    void oncloseClicked(){
    	finish();
    }
	/**
	 * Called by the hosted fragment. The caller reads the extras under the keys "FriendName",
	 * "FriendID" and "phone".
	 */
	@Override
	public void onFragmentAction(String FriendName, String FriendID, String phone) {
		Intent intent =new Intent();
		intent.putExtra("FriendName", FriendName);
		intent.putExtra("FriendID", FriendID);
		intent.putExtra("phone", phone);
		// 关闭Activity
		setResult(RESULT_OK, intent);
		finish();
	}



}
