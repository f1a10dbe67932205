/*
 * Shows the appointments that RequestAppointmentWhichHadPaid returns for the user's id. Unlike the
 * other appointment tabs, it takes no handler, reports no count and has only the default
 * constructor, so recreating it needs nothing from the host.
 */
package com.dordefen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mieboo.R;
import com.dordefen.adapter.MyAppointmentListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichHadPaid;

import java.util.ArrayList;

public class Fragment04 extends Fragment {
	Handler04 handler04 = new Handler04();
	ListView myappointment_lv;

	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter mALApater;
	App app;
	UserEntity ue;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment04, container, false);

		app = (App) getActivity().getApplication();
		ue = app.getUserEntity();
		
		// The request is started before the list view is looked up; the view is found before this
		// method returns.
		new RequestAppointmentWhichHadPaid(getActivity(), handler04, ue.getId()).execute();
		
		myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
		return view;
	}
	
	public class Handler04 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// msg.obj becomes the adapter's data, and the flag true matches the other read-only
			// appointment tabs.
			mList = (ArrayList<ServerEntity>) msg.obj;
			
			mALApater = new MyAppointmentListAdapter(getActivity(), mList,true);
			myappointment_lv.setAdapter(mALApater);
		}
	}
}
