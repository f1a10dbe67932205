/*
 * Loads one list of appointments for the signed-in user, shows it and reports its size to a host
 * count handler. That handler comes from the constructor or, after the no-argument constructor,
 * from MyAppointmentActivity2.handler3. RequestAppointmentWhichOkYet2 replies to Handler08, which
 * binds the list through a new adapter and then sends the count. The adapter is given a
 * Handler082, and any message on it fetches the list again, so the cycle repeats.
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
import com.dordefen.activity.MyAppointmentActivity2;
import com.dordefen.adapter.MyAppointmentListAdapter2;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichOkYet2;

import java.util.ArrayList;

/**
 * 别人给我发的预约
 */
public class Fragment08 extends Fragment {

    App app;
    UserEntity ue;
    ListView myappointment_lv;
    MyAppointmentListAdapter2 mALApater;
    ArrayList<ServerEntity> mList;

    Handler08 handler08 = new Handler08();
    /**
     * Count handler; onCreateView guarantees it is set before Handler08 sends to it.
     */
    Handler handler8;

    public Fragment08(Handler handler) {
        handler8 = handler;
    }

    /**
     * Used when the system recreates the fragment; onCreateView then takes the count handler
     * from the host MyAppointmentActivity2.
     */
    public Fragment08() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment01, container, false);
        app = (App) getActivity().getApplication();
        // Covers the no-argument constructor only; the host must be a MyAppointmentActivity2, or
        // the cast throws ClassCastException.
        if (handler8 == null)
            handler8 = ((MyAppointmentActivity2) getActivity()).handler3;
        ue = app.getUserEntity();
        new RequestAppointmentWhichOkYet2(getActivity(), handler08, ue.getId()).execute();
        myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @SuppressLint("HandlerLeak")
    public class Handler08 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Precondition: msg.obj is a non-null ArrayList of ServerEntity, since mList.size() is
            // called below.
            mList = (ArrayList<ServerEntity>) msg.obj;
            Handler082 handler = new Handler082();
            mALApater = new MyAppointmentListAdapter2(getActivity(), mList, handler);
            myappointment_lv.setAdapter(mALApater);
            // Goes out under key "i" in the Bundle; a reply with two entries sends i = 2, and an
            // empty one sends 0.
            int i = mList.size();
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("i", i);
            message.setData(data);
            handler8.sendMessage(message);
        }
    }

    /**
     * Any message re-runs RequestAppointmentWhichOkYet2, and its content is ignored; the reply
     * flows back through Handler08, which rebinds the list and resends the count.
     */
    public class Handler082 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new RequestAppointmentWhichOkYet2(getActivity(), handler08, ue.getId()).execute();
        }
    }
}
