/*
 * Lists the current user's services in a ListView that has an empty view. On each resume,
 * GetServicelistTask starts with the user's id and the handler built in onCreateView. The handler
 * then updates the shared mservices list: what 1 replaces it with msg.obj, 2 clears it, and 3
 * shows a failure toast. Tapping a row opens AddserviceActivity with actionType 2 and the row's
 * fields as extras.
 */
package com.dordefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.activity.AddserviceActivity;
import com.dordefen.adapter.MserviceListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.GetServicelistTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面“服务”页：我发布的服务，每次回到页面都重新加载；点一项进入编辑。
 */
public class MserviceFragment extends Fragment {
	/**
	 * The same list instance is given to the adapter, so the handler changes it in place and then
	 * notifies, instead of swapping lists.
	 */
	List<MServiceEntity> mservices = new ArrayList<MServiceEntity>();
	MserviceListAdapter adapter;
	/**
	 * Created in onCreateView, which always runs before onResume, so the task receives the handler
	 * of the current view.
	 */
	Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mservice, container, false);
		ListView lv = (ListView) view.findViewById(R.id.mservice_listview);
		// The empty text shows whenever the adapter has no rows, for example after a what 2
		// message.
		lv.setEmptyView(view.findViewById(R.id.mservice_empty_tv));
		adapter = new MserviceListAdapter(getActivity(), mservices);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes mservices directly, since no header views are added to this
				// ListView.
				MServiceEntity mse = mservices.get(position);
				Intent intent = new Intent(getActivity(), AddserviceActivity.class);
				intent.putExtra("actionType", 2);
				intent.putExtra("service_id", mse.getId());
				intent.putExtra("service_name", mse.getService_name());
				intent.putExtra("service_content", mse.getService_content());
				intent.putExtra("service_type", mse.getService_type());
				intent.putExtra("service_price", mse.getService_price());
				intent.putExtra("service_unit", mse.getService_unit());
				intent.putExtra("img1", mse.getImg1());
				startActivity(intent);
			}
		});
		// A Handler built without a Looper binds to the creating thread, here the main thread, so
		// handleMessage can safely touch the adapter.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mservices.clear();
					// This is an unchecked cast, so msg.obj has to be a List of MServiceEntity.
					// Clearing and then adding keeps the adapter's list reference valid.
					mservices.addAll((List<MServiceEntity>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					mservices.clear();
					adapter.notifyDataSetChanged();
					break;
				case 3:
					// The fragment may already be detached when the message arrives, and then
					// getActivity() returns null.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "获取服务列表失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// getUserEntity may return null. Then nothing is loaded, and the list keeps whatever it
		// showed before.
		UserEntity ue = ((App) getActivity().getApplication()).getUserEntity();
		if (ue != null) {
			// The previous rows stay visible until the handler receives the result.
			new GetServicelistTask(getActivity(), handler, ue.getId()).execute();
		}
	}
}
