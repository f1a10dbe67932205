/*
 * Loads one list of appointments for the signed-in user, shows it and reports its size to a count
 * handler from the host. The handler comes from the constructor, or from
 * MyAppointmentActivity2.handler2 after the no-argument constructor.
 * RequestAppointmentWhichOKNotYet2 replies to Handler07, which logs the size, binds the list
 * through a new adapter and sends the count. The adapter is given a Handler072, and any message on
 * it repeats the request, so the list and count are refreshed together.
 */
package com.dordefen.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.dordefen.task.RequestAppointmentWhichOKNotYet2;

import java.util.ArrayList;

/**
 * 别人给我发的预约
 */
public class Fragment07 extends Fragment {

    App app;
    UserEntity ue;
    ListView myappointment_lv;
    MyAppointmentListAdapter2 mALApater;
    ArrayList<ServerEntity> mList;


    Handler07 handler07 = new Handler07();
    /**
     * Count handler; it must be non-null before Handler07 runs, which onCreateView ensures.
     */
    Handler handler7;

    public Fragment07(Handler handler) {
        handler7 = handler;
    }

    /**
     * Used when the system recreates the fragment; onCreateView then takes the count handler
     * from the host MyAppointmentActivity2.
     */
    public Fragment07() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView runs each time the fragment's view is created, and each run starts a new
        // request.
        Log.i("Creat", "我正在create这个view哦");
        View view = inflater.inflate(R.layout.fragment01, container, false);
        app = (App) getActivity().getApplication();
        if (handler7 == null)
            handler7 = ((MyAppointmentActivity2) getActivity()).handler2;
        ue = app.getUserEntity();
        new RequestAppointmentWhichOKNotYet2(getActivity(), handler07, ue.getId()).execute();
        myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @SuppressLint("HandlerLeak")
    public class Handler07 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Precondition: msg.obj is a non-null ArrayList of ServerEntity; the size calls below
            // need it.
            mList = (ArrayList<ServerEntity>) msg.obj;
            Handler072 handler = new Handler072();
            // Logs the same size that is sent to the host as "i".
            Log.i("mList.length", "" + mList.size());
            mALApater = new MyAppointmentListAdapter2(getActivity(), mList, handler);
            myappointment_lv.setAdapter(mALApater);
            // Sent under key "i" in the Bundle; five entries give i = 5, and an empty list gives
            // 0.
            int i = mList.size();
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("i", i);
            message.setData(data);
            handler7.sendMessage(message);
        }
    }
    /**
     * Ignores the message content; each message re-runs RequestAppointmentWhichOKNotYet2, whose
     * reply rebuilds the adapter and resends the count through Handler07.
     */
    public class Handler072 extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new RequestAppointmentWhichOKNotYet2(getActivity(), handler07, ue.getId()).execute();
        }
    }
}
