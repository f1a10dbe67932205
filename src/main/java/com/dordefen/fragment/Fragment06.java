/*
 * Loads one list of appointments for the signed-in user, shows it, and reports its size to a count
 * handler supplied by the host. That handler comes from the constructor, or from
 * MyAppointmentActivity2.handler1 when the no-argument constructor was used. The fetch runs
 * through RequestAppointmentWhichIReceive to Handler06, which binds the list with a new adapter
 * and then sends the count. The adapter is given a Handler062, and any message on it fetches the
 * list again, so the fetch, bind and report cycle repeats.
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
import com.dordefen.task.RequestAppointmentWhichIReceive;

import java.util.ArrayList;

/**
 * 别人给我发的预约
 */
public class Fragment06 extends Fragment {

    App app;
    UserEntity ue;
    ListView myappointment_lv;
    MyAppointmentListAdapter2 mALApater;
    ArrayList<ServerEntity> mList;

    Handler06 handler06 = new Handler06();
    /**
     * Count handler for the host; onCreateView makes sure it is non-null before Handler06 can use
     * it.
     */
    Handler handler6;

    public Fragment06(Handler handler) {
        handler6 = handler;
    }

    /**
     * Used when the system recreates the fragment; onCreateView then takes the count handler
     * from the host MyAppointmentActivity2.
     */
    public Fragment06() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment06, container, false);
        app = (App) getActivity().getApplication();
        // Only fills the gap left by the no-argument constructor; the host activity must be a
        // MyAppointmentActivity2, or this cast throws ClassCastException.
        if (handler6 == null)
            handler6 = ((MyAppointmentActivity2) getActivity()).handler1;
        ue = app.getUserEntity();
        new RequestAppointmentWhichIReceive(getActivity(), handler06, ue.getId()).execute();
        myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @SuppressLint("HandlerLeak")
    public class Handler06 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Precondition: msg.obj is an ArrayList of ServerEntity; mList.size() below also needs
            // it to be non-null.
            mList = (ArrayList<ServerEntity>) msg.obj;
            Handler062 handler062 = new Handler062();
            mALApater = new MyAppointmentListAdapter2(getActivity(), mList, handler062);
            myappointment_lv.setAdapter(mALApater);
            // The count travels under key "i" in the message Bundle, not in msg.obj or arg1; a
            // three-item reply sends i = 3 and an empty reply sends 0.
            int i = mList.size();
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("i", i);
            message.setData(data);
            handler6.sendMessage(message);
        }
    }
    /**
     * Ignores what the message holds: every message re-runs the same request, and its reply again
     * passes through Handler06, which rebuilds the adapter and resends the count.
     */
    public class Handler062 extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new RequestAppointmentWhichIReceive(getActivity(), handler06, ue.getId()).execute();
        }
    }

}
