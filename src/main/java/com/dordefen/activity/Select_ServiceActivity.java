/*
 * Shows the services of one client, fetched in the background, and returns the tapped service to
 * the caller. init checks the network, reads the "friendID" extra, creates a ServiceHandler and
 * starts GetServicelistTask with it. The task's reply arrives as a message whose what code picks a
 * failure toast or the list. The list gets its adapter and this activity as click listener only on
 * a success message, so onItemClick runs only after services has been filled.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mieboo.R;
import com.dordefen.adapter.ServiceListviewAdapter;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.task.GetServicelistTask;
import com.dordefen.utils.NetworkUtils;

import java.util.List;

public class Select_ServiceActivity extends Activity implements AdapterView.OnItemClickListener{
	
	@Bind(R.id.header_textview)TextView headerText;
	@Bind(R.id.close_imageview)ImageView gobackImageView;
	
	List<MServiceEntity> services;
	public ListView listView;
	public ServiceListviewAdapter adapter;
	/**
	 * Static, so each new instance replaces the handler that other classes can reach through this
	 * field.
	 */
	public static ServiceHandler Shandler;
	String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service);
		ButterKnife.bind(this);
		init();
	}
	
	public void init(){
		headerText.setText("选择服务");
		// With no network nothing is fetched and listView is never looked up, so the screen stays
		// empty.
		if(!NetworkUtils.isNetworkAvailable(Select_ServiceActivity.this)){
	       		 Toast.makeText(Select_ServiceActivity.this,
	 					"无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG)
	 					.show();
	       	}else{
	       		id = getIntent().getStringExtra("friendID");
		       	Shandler = new ServiceHandler();
		       	listView = (ListView) findViewById(R.id.service_listview);
		       	new GetServicelistTask(Select_ServiceActivity.this,Shandler,id)
		       	.execute();
	       	}
	}
	
	@OnClick(R.id.close_imageview)
	void oncloseClicked(){
		finish();
	}
	
	public void ItemclickLister(){
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same list that the adapter was built from.
		MServiceEntity fs=services.get(position);
		Intent intent = new Intent();
		// The caller reads the choice under "ServiceID", "ServiceName" and "ServicePrice".
		intent.putExtra("ServiceID", fs.getId());
		intent.putExtra("ServiceName", fs.getService_name());
		intent.putExtra("ServicePrice", fs.getService_price());
		// 关闭Activity
		setResult(RESULT_OK, intent);
		finish();
	}
	
	// 自定义的handler
	@SuppressLint("HandlerLeak")
	public final class ServiceHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 carries the service list in obj, 2 means the client has no services, 3 means
			// the request failed. Any other code is ignored.
			switch (msg.what) {
			case 3:
				Toast.makeText(Select_ServiceActivity.this, "获取客户服务列表失败，请返回重试", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(Select_ServiceActivity.this, "当前客户无相关服务，请返回重试", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Unchecked cast; the task has to put a List of MServiceEntity in obj for code 1.
				services = (List<MServiceEntity>) msg.obj;
				adapter = new ServiceListviewAdapter(Select_ServiceActivity.this,services);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(Select_ServiceActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
