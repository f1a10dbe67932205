/*
 * Loading starts in onCreateView with a RequestAppointmentWhichISend task for the user's id. The
 * result comes back to AfterRequestAppointmentWhichISendHandler, which sets up the list and sends
 * the count on. The adapter is given a Handler01, and any message to it starts the same request
 * again, so the list and the count reload together.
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
import com.dordefen.task.RequestAppointmentWhichISend;

import java.util.ArrayList;

/**
 * Lists the appointments the user sent and reports their count to the handler given at
 * construction, or to the host's when the system recreated the fragment.
 */
public class Fragment01 extends Fragment {
	/**
	 * Created together with the fragment, so it is bound to the looper of the thread that builds
	 * the fragment.
	 */
	AfterRequestAppointmentWhichISendHandler aRAWISHandler = new AfterRequestAppointmentWhichISendHandler();

	ListView myappointment_lv;

	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter mALApater;
	App app;
	UserEntity ue;

	Handler handler = null;

	/**
	 * The given handler receives the count; if it is null, onCreateView takes the host's handler1
	 * instead.
	 */
	public Fragment01(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Used when the system recreates the fragment; onCreateView then takes the count handler
	 * from the host MyAppointmentActivity.
	 */
	public Fragment01() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment01, container, false);

		app = (App) getActivity().getApplication();
		// The fallback casts the host, so a host that is not MyAppointmentActivity throws
		// ClassCastException here.
		if (handler == null)
			handler = ((MyAppointmentActivity) getActivity()).handler1;
		//从App里获取用户实体类
		ue = app.getUserEntity();

		new RequestAppointmentWhichISend(getActivity(), aRAWISHandler, ue.getId())
				.execute();
		
		myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
		return view;
	}

	public class AfterRequestAppointmentWhichISendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be a non-null ArrayList, because its size is read below.
			mList = (ArrayList<ServerEntity>) msg.obj;
			Handler01 mHandler = new Handler01();
			mALApater = new MyAppointmentListAdapter(getActivity(), mList,mHandler);
			mALApater.notifyDataSetChanged();
			myappointment_lv.setAdapter(mALApater);
			
			int i = mList.size();
			// The count goes out as the Bundle int "i" with what left at 0; a reload sends a fresh
			// count.
			Message msg1 = new Message();
			Bundle data = new Bundle();
			data.putInt("i", i);
			msg1.setData(data);
			handler.sendMessage(msg1);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference when the fragment is destroyed.
		mALApater = null;
	}
	
	
	/**
	 * The message content is ignored: any message sent here repeats the request, which then
	 * rebuilds the adapter.
	 */
	public class Handler01 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new RequestAppointmentWhichISend(getActivity(), aRAWISHandler, ue.getId())
			.execute();
		}
	}

}
