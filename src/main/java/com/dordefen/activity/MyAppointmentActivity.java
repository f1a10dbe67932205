/*
 * Hosts a five-page swipeable screen with a fixed header text, a tab row, a sliding underline and
 * a back icon. onCreate saves the display size in the shared Constant fields and builds three
 * badge handlers. InitView then creates the pages, handing those handlers to the first three, and
 * wires clicks and the page listener. initTabLine sizes the underline to one fifth of the width.
 * Tab clicks move the ViewPager, and its callbacks recolour the tabs and slide the underline, so
 * both inputs stay in step.
 */
package com.dordefen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.adapter.MyFragmentPagerAdapter;
import com.dordefen.constant.Constant;
import com.dordefen.fragment.Fragment01;
import com.dordefen.fragment.Fragment02;
import com.dordefen.fragment.Fragment03;
import com.dordefen.fragment.Fragment04;
import com.dordefen.fragment.Fragment05;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentActivity extends FragmentActivity implements
		View.OnClickListener {

	List<Fragment> mDatas;
	MyFragmentPagerAdapter mAdapter;

	ViewPager vp;
	/**
	 * Width in pixels of one tab slot. Both the underline's width and its left margin are
	 * multiples of it.
	 */
	int mScreen1_5;
	ImageView mTabline;
	TextView tab1, tab2, tab3, tab4, tab5;
	ImageView back_img;
	LinearLayout tab1_ll, tab2_ll, tab3_ll, tab4_ll, tab5_ll;
	TextView head_tv;
	/**
	 * Given to the first three page fragments; each handler turns a message's int extra "i" into a
	 * count badge on tab1, tab2 or tab3.
	 */
	public Handler handler1, handler2, handler3;
	/**
	 * Holds only the latest badge, since every handled message replaces it with a new BadgeView.
	 */
	BadgeView badge1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myappointment);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Constant.DISPLAYWIDTH = displayMetrics.widthPixels;
		Constant.DISPLAYHEIGHT = displayMetrics.heightPixels;	
		// The handlers must exist before InitView, which passes them to the fragment constructors;
		// creating them later would hand those fragments null.
		handler1 = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// Bundle.getInt returns 0 for a missing key, so a message without "i" shows a
				// badge of 0.
				int i = msg.getData().getInt("i");
				badge1 = new BadgeView(MyAppointmentActivity.this, tab1);
				badge1.setText(i+"");
				badge1.setBadgePosition(2);
				badge1.show();
			}

		};
		handler2 = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				int i = msg.getData().getInt("i");
				badge1 = new BadgeView(MyAppointmentActivity.this, tab2);
				badge1.setText(i+"");
				badge1.setBadgePosition(2);
				badge1.show();
			}

		};
		handler3 = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				int i = msg.getData().getInt("i");
				badge1 = new BadgeView(MyAppointmentActivity.this, tab3);
				badge1.setText(i+"");
				badge1.setBadgePosition(2);
				badge1.show();
			}

		};
		InitView();
		// Runs last because it needs both mTabline from InitView and the DISPLAYWIDTH set above.
		initTabLine();
	}

	private void initTabLine() {
		// Integer division, so a 1080-px-wide display gives 216 px per slot and a 1082-px display
		// also gives 216.
		mScreen1_5 = Constant.DISPLAYWIDTH / 5;
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_5;
		mTabline.setLayoutParams(lp);
	}

	private void InitView() {
		vp = (ViewPager) findViewById(R.id.id_server_vp);
		mTabline = (ImageView) findViewById(R.id.id_tabline_img);
		back_img = (ImageView) findViewById(R.id.id_backicon);
		tab1 = (TextView) findViewById(R.id.id_tab1);
		tab2 = (TextView) findViewById(R.id.id_tab2);
		tab3 = (TextView) findViewById(R.id.id_tab3);
		tab4 = (TextView) findViewById(R.id.id_tab4);
		tab5 = (TextView) findViewById(R.id.id_tab5);

		head_tv = (TextView) findViewById(R.id.id_myappointmenthead_tv);
		head_tv.setText("我发出的预约");

		tab1_ll = (LinearLayout) findViewById(R.id.id_tab1_ll);
		tab2_ll = (LinearLayout) findViewById(R.id.id_tab2_ll);
		tab3_ll = (LinearLayout) findViewById(R.id.id_tab3_ll);
		tab4_ll = (LinearLayout) findViewById(R.id.id_tab4_ll);
		tab5_ll = (LinearLayout) findViewById(R.id.id_tab5_ll);

		mDatas = new ArrayList<Fragment>();

		Fragment01 fm01=new Fragment01(handler1);
		Fragment02 fm02=new Fragment02(handler2);
		Fragment03 fm03=new Fragment03(handler3);
		Fragment04 fm04 = new Fragment04();
		Fragment05 fm05 = new Fragment05();
		mDatas.add(fm01);
		mDatas.add(fm02);
		mDatas.add(fm03);
		mDatas.add(fm04);
		mDatas.add(fm05);

		setOnClick();

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				mDatas);
		vp.setAdapter(mAdapter);
		// With five pages, a limit of 4 keeps every non-current page alive, so no fragment is torn
		// down while swiping.
		vp.setOffscreenPageLimit(4);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Grays all tabs first so only the selected one stays highlighted; a position
				// outside 0–4 leaves them all gray.
				resetTextView();
				switch (position) {
				case 0:
					tab1.setTextColor(Color.parseColor("#87CEEB"));
					break;
				case 1:
					tab2.setTextColor(Color.parseColor("#87CEEB"));
					break;
				case 2:
					tab3.setTextColor(Color.parseColor("#87CEEB"));
					break;
				case 3:
					tab4.setTextColor(Color.parseColor("#87CEEB"));
					break;
				case 4:
					tab5.setTextColor(Color.parseColor("#87CEEB"));
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPx) {
				// The cast requires the underline's parent to be a LinearLayout, or this throws
				// ClassCastException.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();

				// Moves the underline continuously: halfway from page 1 to 2 gives 1.5 × 216 = 324
				// px with 216-px slots.
				lp.leftMargin = (int) ((position + positionOffset)
						* mScreen1_5);

				mTabline.setLayoutParams(lp);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setOnClick() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	protected void resetTextView() {
		int gray = getResources().getColor(R.color.textcolorgray);
		tab1.setTextColor(gray);
		tab2.setTextColor(gray);
		tab3.setTextColor(gray);
		tab4.setTextColor(gray);
		tab5.setTextColor(gray);
	}

	@Override
	public void onClick(View v) {
		// Changing the page through setCurrentItem fires the pager callbacks that update the
		// colours and the underline. Ids not listed are ignored.
		switch (v.getId()) {
		case R.id.id_tab1:
			vp.setCurrentItem(0);
			break;
		case R.id.id_tab2:
			vp.setCurrentItem(1);
			break;
		case R.id.id_tab3:
			vp.setCurrentItem(2);
			break;
		case R.id.id_tab4:
			vp.setCurrentItem(3);
			break;
		case R.id.id_tab5:
			vp.setCurrentItem(4);
			break;
		case R.id.id_backicon:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the activity's references to the adapter and the fragment list once teardown has
		// run.
		mAdapter = null;
		mDatas = null;
	}

}
