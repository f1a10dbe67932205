/*
 * Shows the appointments that RequestAppointmentWhichOkYet returns for the user's id, then sends
 * their number as the Bundle int "i" to handler3. The adapter is created with the flag true and no
 * handler, so nothing in this file starts a reload once the view exists.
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
import com.dordefen.activity.MyAppointmentActivity;
import com.dordefen.adapter.MyAppointmentListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichOkYet;

import java.util.ArrayList;

public class Fragment03 extends Fragment {
	Handler03 handler03 = new Handler03();
	ListView myappointment_lv;

	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter mALApater;
	App app;
	UserEntity ue;

	Handler handler3 = null;

	public Fragment03(Handler handler3) {
		this.handler3 = handler3;
	}

	/**
	 * Used when the system recreates the fragment; onCreateView then takes the count handler
	 * from the host MyAppointmentActivity.
	 */
	public Fragment03() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment03, container, false);

		app = (App) getActivity().getApplication();
		// Without a handler from the constructor, the host is cast to MyAppointmentActivity, and
		// any other host throws ClassCastException.
		if (handler3 == null)
			handler3 = ((MyAppointmentActivity) getActivity()).handler3;
		ue = app.getUserEntity();
		new RequestAppointmentWhichOkYet(getActivity(), handler03,
				ue.getId()).execute();
		
		myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
		return view;
	}
	
	public class Handler03 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// msg.obj must be a non-null ArrayList, because its size is read below.
			mList = (ArrayList<ServerEntity>) msg.obj;
			
			mALApater = new MyAppointmentListAdapter(getActivity(), mList,true);
			myappointment_lv.setAdapter(mALApater);
			
			
			int i = mList.size();
			// Each load sends one count message to handler3, with what left at 0.
			Message msg1 = new Message();
			Bundle data = new Bundle();
			data.putInt("i", i);
			msg1.setData(data);

			handler3.sendMessage(msg1);
		}
	}
}
