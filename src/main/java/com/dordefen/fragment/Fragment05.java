/*
 * Fetches one list of appointments for the signed-in user and shows it in a ListView. onCreateView
 * inflates the layout, reads the user from the App object and starts
 * RequestAppointmentWhichHadReject with handler05 and the user id. The reply comes back as a
 * message to Handler05, which binds the list to the view through a new MyAppointmentListAdapter.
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
import com.dordefen.adapter.MyAppointmentListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichHadReject;

import java.util.ArrayList;

/**
 * 被拒绝的预约
 */
public class Fragment05 extends Fragment {

    App app;
    UserEntity ue;
    ListView myappointment_lv;
    MyAppointmentListAdapter mALApater;
    ArrayList<ServerEntity> mList;

    /**
     * Created along with the fragment, so it is bound to the looper of the thread that constructs
     * the fragment; the request task gets it as its reply target.
     */
    Handler05 handler05 = new Handler05();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment05, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        new RequestAppointmentWhichHadReject(getActivity(), handler05, ue.getId()).execute();
        // handleMessage dereferences this field, so it must be assigned before any reply is
        // handled.
        myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @SuppressLint("HandlerLeak")
    public class Handler05 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Precondition: msg.obj is an ArrayList of ServerEntity; any other object type makes
            // this cast throw ClassCastException.
            mList = (ArrayList<ServerEntity>) msg.obj;
            // Each reply builds a fresh adapter that replaces the earlier one instead of updating
            // it in place.
            mALApater = new MyAppointmentListAdapter(getActivity(), mList, true);
            myappointment_lv.setAdapter(mALApater);
        }
    }
}
