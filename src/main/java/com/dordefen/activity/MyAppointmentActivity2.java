/*
 * Drives a five-page swipeable screen under a fixed header text, with a tab row, a sliding
 * underline and a back icon. onCreate builds three badge handlers, records the display size in the
 * shared Constant fields, then runs InitView and initTabLine. InitView creates the five fragments,
 * giving the handlers to the first three, and wires the click and page callbacks. initTabLine
 * needs both the display width and the underline view. Tab clicks move the ViewPager, whose
 * callbacks in turn recolour the tabs and slide the underline.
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
import com.dordefen.fragment.Fragment06;
import com.dordefen.fragment.Fragment07;
import com.dordefen.fragment.Fragment08;
import com.dordefen.fragment.Fragment09;
import com.dordefen.fragment.Fragment10;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentActivity2 extends FragmentActivity implements
		View.OnClickListener {

	List<Fragment> mDatas;
	MyFragmentPagerAdapter mAdapter;

	ViewPager vp;
	/**
	 * One fifth of the display width in pixels; it is the unit for the underline's width and
	 * offset.
	 */
	int mScreen1_5;
	ImageView mTabline;
	TextView tab1, tab2, tab3, tab4, tab5;
	ImageView back_img;
	TextView head_tv;
	/**
	 * Passed to the first three fragments; a message carrying int extra "i" shows that number as a
	 * badge on the matching tab.
	 */
	public Handler handler1, handler2, handler3;
	/**
	 * Each handled message overwrites this with a fresh BadgeView, so it refers only to the latest
	 * badge.
	 */
	BadgeView badge1=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myappointment);
		
		// Created before InitView runs, because InitView passes these handlers to the fragment
		// constructors.
		handler1 = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// A missing "i" key reads as 0 through Bundle.getInt, giving a "0" badge.
				int i = msg.getData().getInt("i");
				badge1 = new BadgeView(MyAppointmentActivity2.this, tab1);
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
				badge1 = new BadgeView(MyAppointmentActivity2.this, tab2);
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
				badge1 = new BadgeView(MyAppointmentActivity2.this, tab3);
				badge1.setText(i+"");
				badge1.setBadgePosition(2);
				badge1.show();
			}

		};
		
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Must be set before initTabLine, which divides DISPLAYWIDTH by five.
		Constant.DISPLAYWIDTH = displayMetrics.widthPixels;
		Constant.DISPLAYHEIGHT = displayMetrics.heightPixels;	
		InitView();
		initTabLine();
	}

	private void initTabLine() {
		// For example, a 720-px width gives 144-px slots; any remainder of the division is
		// dropped.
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
		head_tv.setText("我收到的预约");

		mDatas = new ArrayList<Fragment>();
		Fragment06 fm01=new Fragment06(handler1);
		Fragment07 fm02=new Fragment07(handler2);
		Fragment08 fm03=new Fragment08(handler3);
		Fragment09 fm04 = new Fragment09();
		Fragment10 fm05 = new Fragment10();
		mDatas.add(fm01);
		mDatas.add(fm02);
		mDatas.add(fm03);
		mDatas.add(fm04);
		mDatas.add(fm05);

		setOnClick();

		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),mDatas);
		
		
		
		vp.setAdapter(mAdapter);
		// Four off-screen pages plus the current one cover all five, so every fragment stays
		// created.
		vp.setOffscreenPageLimit(4);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Resetting all five tabs to gray before highlighting one keeps exactly one tab
				// coloured for positions 0–4.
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
				// Assumes mTabline sits in a LinearLayout; any other parent makes this cast fail.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
						.getLayoutParams();

				// The position plus the fraction scrolled gives a fractional slot index: for
				// example, page 3 at offset 0.25 with 144-px slots gives 3.25 × 144 = 468 px.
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
		// Maps tab ids to page indices 0–4 and the back icon to finish(); other ids do nothing.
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

}
