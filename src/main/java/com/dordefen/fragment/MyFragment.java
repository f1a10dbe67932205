/*
 * Shows the signed-in user's page as a single ListView: a header row with portrait, name and phone
 * taken from the App's user entity, followed by menu rows that open the appointment, profile,
 * notice and about screens or log the user out. The row list, adapter, ListView and current user
 * are static. This lets the static NewHandler swap in a new header row whenever a UserEntity
 * message arrives. It only does so after onCreateView has built the adapter; before that it just
 * stores the user and logs. Clicks are dispatched by each row's id, not by its position.
 */
package com.dordefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mieboo.R;
import com.dordefen.activity.AboutActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MyAppointmentActivity;
import com.dordefen.activity.MyAppointmentActivity2;
import com.dordefen.activity.MyinfoActivity;
import com.dordefen.activity.NoticeActivity;
import com.dordefen.app.App;
import com.dordefen.entity.MyEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.utils.ACache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 我的
 */

public class MyFragment extends Fragment {
    /**
     * Backing rows for the adapter; index 0 must stay the header row because NewHandler overwrites
     * that slot.
     */
    static ArrayList<MyEntity> mDate;
    private static final int ME_ID_1 = 1;
    private static final int ME_ID_2 = 2;
    private static final int ME_ID_3 = 3;
    private static final int ME_ID_4 = 4;
    private static final int ME_ID_5 = 5;
    private static final int ME_ID_6 = 6;
    private static final int ME_ID_7 = 7;
    private static final int ME_ID_8 = 8;
    private static final String ME_STRING_2 = "我发出的预约";
    private static final String ME_STRING_3 = "我收到的预约";
    private static final String ME_STRING_4 = "服务与活动";
    private static final String ME_STRING_5 = "个人资料设置";
    private static final String ME_STRING_6 = "退出账号";
    private static final String ME_STRING_7 = "系统消息";
    private static final String ME_STRING_8 = "关于我们";
    static ListView my_lv;
    static UserEntity ue;
    /**
     * Created when the class is initialized and shared by every instance; senders put a UserEntity
     * in msg.obj to refresh the header.
     */
    public static NewHandler handler = new NewHandler();
    static BaseAdapter ba = null;
    App app;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mylayout, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        mDate = new ArrayList<>();
        my_lv = (ListView) view.findViewById(R.id.id_my_lv);
        // The header row carries the user's name and phone for the header layout; every other row
        // carries only an icon and a label.
        MyEntity me1 = new MyEntity();
        me1.setId(ME_ID_1);
        me1.setTouxiang(ue.getPortraotUri());
        me1.setName(ue.getClient_name());
        me1.setPhone(ue.getPhone());
        MyEntity me2 = new MyEntity();
        me2.setId(ME_ID_2);
        me2.setIcon(R.drawable.emailicon);
        me2.setContent(ME_STRING_2);
        MyEntity me3 = new MyEntity();
        me3.setId(ME_ID_3);
        me3.setIcon(R.drawable.emailicon);
        me3.setContent(ME_STRING_3);
        MyEntity me5 = new MyEntity();
        me5.setId(ME_ID_5);
        me5.setIcon(R.drawable.emailicon);
        me5.setContent(ME_STRING_5);
        MyEntity me6 = new MyEntity();
        me6.setId(ME_ID_6);
        me6.setIcon(R.drawable.emailicon);
        me6.setContent(ME_STRING_6);
        MyEntity me7 = new MyEntity();
        me7.setId(ME_ID_7);
        me7.setIcon(R.drawable.emailicon);
        me7.setContent(ME_STRING_7);
        MyEntity me8 = new MyEntity();
        me8.setId(ME_ID_8);
        me8.setIcon(R.drawable.emailicon);
        me8.setContent(ME_STRING_8);
        // Display order differs from id order: the logout row (id 6) is added last, so positions
        // run header, then ids 2, 3, 5, 7, 8, 6. Click handling reads ids, so reordering these
        // adds only moves rows, but the header must stay first.
        mDate.add(me1);
        mDate.add(me2);
        mDate.add(me3);
        mDate.add(me5);
        mDate.add(me7);
        mDate.add(me8);
        mDate.add(me6);

        ba = new BaseAdapter() {

            @Override
            public int getCount() {
                Log.i("Size", mDate.size() + "");
                return mDate.size();
            }

            @Override
            public Object getItem(int position) {
                return mDate.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Inflates a fresh view on every call, ignoring convertView, and chooses the layout by
            // row id: id 1 gets the header layout, any other id gets the single-label layout.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                if (mDate.get(position).getId() == ME_ID_1) {
                    view = inflater.inflate(R.layout.myitem1, null);
                    ImageView img_touxiang = (ImageView) view.findViewById(R.id.id_user_touxiang_img);
                    TextView your_name_tv = (TextView) view.findViewById(R.id.id_your_name_tv);
                    TextView your_phone_tv = (TextView) view.findViewById(R.id.id_your_phone_tv);
                    // The portrait comes from the static user field at draw time rather than from
                    // the row, so it shows whatever user was last stored; getPortraotUri must
                    // return a Bitmap for setImageBitmap.
                    img_touxiang.setImageBitmap(ue.getPortraotUri());
                    your_name_tv.setText(mDate.get(position).getName());
                    your_phone_tv.setText(mDate.get(position).getPhone());
                } else {
                    view = inflater.inflate(R.layout.myitem2, null);
                    TextView item = (TextView) view.findViewById(R.id.id_item);
                    item.setText(mDate.get(position).getContent());
                }

                return view;
            }
        };
        my_lv.setAdapter(ba);
        my_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row id through the adapter so the switch does not depend on the row's
                // position; the header (id 1) falls to default and does nothing.
                int meid = ((MyEntity) ba.getItem(position)).getId();
                Intent intent = new Intent();
                switch (meid) {
                    case ME_ID_2:
                        intent.setClass(getActivity(), MyAppointmentActivity.class);
                        // Both appointment screens get an "id" extra as a string: "1" for sent
                        // appointments and "2" for received ones.
                        intent.putExtra("id", "1");
                        startActivity(intent);
                        break;
                    case ME_ID_3:
                        intent.setClass(getActivity(), MyAppointmentActivity2.class);
                        intent.putExtra("id", "2");
                        startActivity(intent);
                        break;
                    case ME_ID_5:
                        intent.setClass(getActivity(), MyinfoActivity.class);
                        startActivity(intent);
                        break;
                    case ME_ID_6:
                        // Logout clears each local copy of the session (the flag on App, all
                        // stored UserEntity rows, the cache entry, the in-memory user and the
                        // "userInfo" preferences), then disconnects RongIM and replaces the host
                        // activity with the login screen.
                        App.isLogout = true;
                        ACache mCache = ACache.get(getActivity());
                        DbUtils db = DbUtils.create(getActivity());
                        // A database failure is only printed; the rest of the logout still runs.
                        try {
                            db.deleteAll(UserEntity.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Must run before the field is nulled, since the cache key is the user's
                        // phone number.
                        mCache.remove(ue.getPhone());
                        ue = null;
                        app.setUserEntity(ue);
                        SharedPreferences spout = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = spout.edit();
                        ed.clear();
                        // commit writes synchronously, so the cleared preferences are on disk
                        // before the login screen starts.
                        ed.commit();
                        //断开融云服务器连接
                        RongIM.getInstance().logout();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);

                        // Finishing the host activity means Back from the login screen does not
                        // return to this page.
                        getActivity().finish();
                        break;
                    case ME_ID_7:
                        intent.setClass(getActivity(), NoticeActivity.class);
                        startActivity(intent);
                        break;
                    case ME_ID_8:
                        intent.setClass(getActivity(), AboutActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });


        return view;
    }

    public static class NewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a UserEntity; it is stored even when the list has not been built
            // yet.
            ue = (UserEntity) msg.obj;
            if (ba != null) {
                // Builds a replacement header row and pushes the same user to RongIM's user-info
                // cache, keyed by phone with getUrl parsed as the portrait Uri, so RongIM's cached
                // name and picture match.
                MyEntity me1 = new MyEntity();
                me1.setId(ME_ID_1);
                me1.setTouxiang(ue.getPortraotUri());
                me1.setName(ue.getClient_name());
                me1.setPhone(ue.getPhone());
                UserInfo ui = new UserInfo(ue.getPhone(), ue.getClient_name(), Uri.parse(ue.getUrl()));

                RongIM.getInstance().refreshUserInfoCache(ui);
                mDate.set(0, me1);
                Log.i("client_name", ue.getClient_name());
                // notifyDataSetChanged redraws the rows; setting the same adapter again also makes
                // the ListView rebuild its views.
                ba.notifyDataSetChanged();
                my_lv.setAdapter(ba);
                Log.i("ba", "ba is not null");
            } else {
                Log.i("ba", "ba is null");
            }
        }
    }
}
