/*
 * Shows the user's contacts sorted by pinyin, with a letter side bar to jump through the list, a
 * search box that filters it, and pull-down refresh. The data arrives asynchronously:
 * RequestFriendListTask or RequestAllListTask report to a GetFriendListHandler, whose message with
 * what 0 carries the new list, which is sorted and handed to the adapter together with the stored
 * coordinates, while what 1 asks for the friend list again. The handler is also kept in the static
 * gFLHandler and registered with App, so messages posted through either reach the fragment created
 * or resumed most recently. Tapping a row always notifies the host through OnFragmentListener and,
 * unless the "isselect" argument is true, also opens Clients_AccountActivity.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.Xlistview.XListView;
import com.dordefen.activity.Clients_AccountActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.sortlistview.ClearEditText;
import com.dordefen.sortlistview.PinyinComparator;
import com.dordefen.sortlistview.SideBar;
import com.dordefen.sortlistview.SortAdapter;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.task.RequestAllListTask;
import com.dordefen.task.RequestFriendListTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ClientsFragment extends Fragment implements View.OnTouchListener,
		XListView.IXListViewListener {
	private String Lat,Lon;//定位的经纬度
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	private CharacterParser characterParser;
	private ArrayList<SortModel> SourceDateList;// 当前用户好友列表
	private XListView sortListView;
	public View view;
	private PinyinComparator pinyinComparator;
	/**
	 * Formats the refresh label as month-day hour:minute; the instance is static and shared by all
	 * fragments.
	 */
	public static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	public UserEntity ue; // 登录的用户
	public App app;

	/**
	 * Filled from the "isselect" argument; when true, a row tap only notifies the listener and
	 * opens no new screen.
	 */
	public boolean Isselect = false;
	private OnFragmentListener mListener;

	public interface OnFragmentListener {
		public void onFragmentAction(String userName, String fuserid,
				String phone);
	}

	/**
	 * getArguments() is dereferenced directly, so the fragment must be created with an arguments
	 * Bundle. The host activity must implement OnFragmentListener, or attaching fails with a
	 * ClassCastException naming that activity.
	 */
	public void onAttach(Activity activity) {
		Isselect = this.getArguments().getBoolean("isselect", false);
		super.onAttach(activity);
		try {
			mListener = (OnFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentListener");
		}
	}

	private AnimationSet animationSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new handler is made for each view and stored both in the static field and in this
		// instance, so onResume can put this instance's handler back later.
		view = inflater.inflate(R.layout.tab_fragment_clients, container, false);
		// 初始化handler
		gFLHandler = handler = new GetFriendListHandler();
		// 调用app里的应用变量数据
		app = (App) getActivity().getApplication();
		// Registers the handler with App, so loads started from outside this fragment also deliver
		// their result here.
		app.setGetFriendListHandler(gFLHandler);
		ue = app.getUserEntity();
		
		// Preferences are read only while a context is available; otherwise Lat and Lon keep their
		// previous values, which start as null, and the adapter then receives null coordinates.
		if (getContext() != null) {
			SharedPreferences locPrefs = getContext().getSharedPreferences(
					"LocationPreferences", Context.MODE_PRIVATE);
			Lat = locPrefs.getString("Latitude", null);
			Lon = locPrefs.getString("Longitude", null);
		}
		initViews(view);
		return view;
	}

	private void initViews(final View view) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				try {
					// getPositionForSection returns -1 when no entry starts with the letter. The
					// +1 skips the list's leading header row, the same offset onItemClick
					// subtracts. Any exception, for example from an empty letter string, is
					// ignored.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + 1);
					}
				} catch (Exception e) {
				}
			}
		});

		// The list starts empty and the adapter is built around it; the handler later swaps in the
		// loaded list.
		SourceDateList = new ArrayList<SortModel>();
		adapter = new SortAdapter(getActivity(), SourceDateList);
		sortListView = (XListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setAdapter(adapter);
		sortListView.setOnTouchListener(this);
		sortListView.setXListViewListener(this);
		// Only pull-down refresh is turned on; pulling it calls onRefresh.
		sortListView.setPullLoadEnable(false);
		sortListView.setPullRefreshEnable(true);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				SortModel sm = (SortModel) adapter.getItem(pos - 1);
				String clientName = sm.getUsername();
				String clientID = sm.getUserid();
				String phone = sm.getPhone();

				mListener.onFragmentAction(clientName,clientID,phone);
				// In select mode (Isselect true) the listener call above is the only effect of a
				// tap.
				if (Isselect == false) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Clients_AccountActivity.class);
					intent.putExtra("clientID", clientID);
					intent.putExtra("ClientName", clientName);
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
			}
		});

		// 获取本地所有的好友的好友列表
		new RequestFriendListTask(getActivity(), gFLHandler, ue,
				characterParser, app).execute();

	}

	private float fist_down_Y = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still gets every touch for scrolling, refresh and clicks; only
		// the Y of each press is recorded.
		float touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取第一次按下的Y的值
			fist_down_Y = touchY;
			break;
		}

		return false;
	}

	/**
	 * Created in onCreateView on the main thread, so handleMessage runs there and can update views
	 * directly.
	 */
	public final class GetFriendListHandler extends Handler { // 异步加载好友列表

		@SuppressWarnings({ "unchecked", "null" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A what-0 message with no list is only logged, and the shown list stays as it
				// was.
				if (null != msg.obj) {
					if (null != SourceDateList) {
						// Empties the old list object, which the adapter may still reference,
						// before the reference is replaced.
						SourceDateList.clear();
					}
					SourceDateList = (ArrayList<SortModel>) msg.obj;
					// 根据a-z进行排序源数据
					try {
						// If sorting throws, "Error" is printed and the list is shown in the order
						// it was received.
						Collections.sort(SourceDateList, pinyinComparator);
					} catch (Exception e) {
						System.out.println("Error");
					}
					// The adapter is updated only while the fragment is attached to an activity;
					// the new list is stored even when it is not.
					if (getActivity() != null) {
						adapter.updateListView(SourceDateList,Lat,Lon);
					}
					// The search watcher is attached here, so typing filters nothing until the
					// first list has arrived.
					mClearEditText = (ClearEditText) view
							.findViewById(R.id.filter_edit);
					// 根据输入框输入值的改变来过滤搜索
					mClearEditText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Each edit filters again from SourceDateList, so deleting characters
							// brings entries back.
							filterData(s.toString());
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});

					Log.i("FriendList", "FriendList Is Refresh!");
				} else {
					Log.i("msg", "msg.obj is null!");
				}
				break;
			// Reloads the friend list and sends the result to whichever handler the static field
			// holds at that moment.
			case 1:

				// 获取本地所有的好友的好友列表
				new RequestFriendListTask(getActivity(), gFLHandler, ue,
						characterParser, app).execute();

				break;
			}
		}
	}

	/**
	 * Shared by all instances. The most recently created or resumed view's handler wins.
	 */
	public static GetFriendListHandler gFLHandler;
	private GetFriendListHandler handler;

	@Override
	public void onResume() {
		super.onResume();
		// 从选择客户页返回后，好友页的列表重新接收加载结果
		gFLHandler = handler;
		app.setGetFriendListHandler(handler);
	}

	@Override
	public void onRefresh() {
		// Resets the counter that onLoadMore uses.
		pageIndex = 0;

		/**
		 * 判断是通讯录还是全部联系人
		 */
		if (MainActivity.recommendType2 == 0) {
			new RequestFriendListTask(getActivity(), handler, ue,
					characterParser, app).execute();
		} else {
			new RequestAllListTask(getActivity(), handler, characterParser,
					app).execute();
		}

		// The refresh header is closed at once, without waiting for the task to deliver its
		// result.
		onLoad();

	}

	private int pageIndex = 0;

	@Override
	public void onLoadMore() {
		pageIndex++;
		// The first three calls only count up; from the fourth on, a bottom-reached toast is shown
		// and the footer is stopped.
		if (pageIndex >= 4) {
			Toast.makeText(getActivity(), "已经到达底部", Toast.LENGTH_SHORT).show();
			onLoad();

		}
	}

	private void onLoad() {
		sortListView.stopRefresh();
		sortListView.stopLoadMore();
		sortListView.setRefreshTime(getCurrentTime(System.currentTimeMillis()));
	}

	public static String getCurrentTime(long time) {
		// A time of 0 yields an empty label instead of a formatted date.
		if (time == 0) {
			return "";
		} else {
			return mDateFormat.format(new Date(time));
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		ArrayList<SortModel> filterDateList = new ArrayList<SortModel>();

		// With an empty filter the source list itself is used, so the sort below reorders
		// SourceDateList in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getUsername();
				// Keeps an entry when the filter appears anywhere in the username or its pinyin
				// spelling starts with it; both tests are case-sensitive String matches. For
				// example, "zh" keeps a name whose spelling begins with "zh".
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The stored coordinates are passed with every update, filtered or not.
		adapter.updateListView(filterDateList,Lat,Lon);
	}
}
