/*
 * Fetches one list of appointments for the signed-in user and shows it in a ListView. onCreateView
 * inflates the layout, reads the user from App and starts RequestAppointmentWhichHadReject2 with
 * handler10 and the user id. Handler10 binds the reply through a MyAppointmentListAdapter2 given a
 * boolean flag rather than a callback handler, so nothing re-triggers the fetch and no count is
 * reported.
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
import com.dordefen.task.RequestAppointmentWhichHadReject2;

import java.util.ArrayList;

/**
 * 别人给我发的预约被拒绝
 */
public class Fragment10 extends Fragment {

    App app;
    UserEntity ue;
    ListView myappointment_lv;
    MyAppointmentListAdapter2 mALApater;
    ArrayList<ServerEntity> mList;

    /**
     * Bound to the looper of the thread that constructs the fragment; the request task posts its
     * reply to it.
     */
    Handler10 handler10 = new Handler10();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment10, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        new RequestAppointmentWhichHadReject2(getActivity(), handler10, ue.getId()).execute();
        // handleMessage sets the adapter on this view, so it must be assigned before a reply
        // arrives.
        myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @SuppressLint("HandlerLeak")
    public class Handler10 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Precondition: msg.obj is an ArrayList of ServerEntity; another object type throws
            // ClassCastException here.
            mList = (ArrayList<ServerEntity>) msg.obj;
            // Each reply builds a new adapter rather than updating the existing one.
            mALApater = new MyAppointmentListAdapter2(getActivity(), mList, true);
            myappointment_lv.setAdapter(mALApater);
        }
    }
}
