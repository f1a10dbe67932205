/*
 * Fetches one list of appointments for the signed-in user and shows it in a ListView. onCreateView
 * inflates the layout, reads the user from App and starts RequestAppointmentWhichHadPaid2 with
 * handler09 and the user id. Handler09 binds the reply through a MyAppointmentListAdapter2 built
 * with a boolean flag instead of a callback handler, and reports no count to any other handler.
 */
package com.dordefen.fragment;

import android.annotation.SuppressLint;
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
import com.dordefen.adapter.MyAppointmentListAdapter2;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichHadPaid2;

import java.util.ArrayList;

/**
 * 别人给我发的预约
 */
public class Fragment09 extends Fragment {

    App app;
    UserEntity ue;
    ListView myappointment_lv;
    MyAppointmentListAdapter2 mALApater;
    ArrayList<ServerEntity> mList;

    /**
     * Bound to the looper of the thread that constructs the fragment; it is the request's reply
     * target.
     */
    Handler09 handler09 = new Handler09();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment04, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        new RequestAppointmentWhichHadPaid2(getActivity(), handler09, ue.getId()).execute();
        // Must be assigned before handleMessage runs, because the handler sets its adapter.
        myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @SuppressLint("HandlerLeak")
    public class Handler09 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Precondition: msg.obj is an ArrayList of ServerEntity; any other type throws
            // ClassCastException here.
            mList = (ArrayList<ServerEntity>) msg.obj;
            // A new adapter replaces the old one on every reply.
            mALApater = new MyAppointmentListAdapter2(getActivity(), mList, true);
            myappointment_lv.setAdapter(mALApater);
        }
    }
}
