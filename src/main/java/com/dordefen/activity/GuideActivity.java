/*
 * Shows three text pages in a ViewPager, built on demand by an inline PagerAdapter. A start button
 * records in GuidePreferences that the guide has been seen, then opens the login screen in its
 * place.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mieboo.R;

/**
 * 首次启动的引导页，点“立即体验”后不再显示并进入登录。
 */
public class GuideActivity extends Activity {
	static final String[] PAGES = { "发布你的服务，让身边的人找到你", "浏览附近的服务，一键预约", "在日历里管理每一个预约" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		((ViewPager) findViewById(R.id.guide_viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is a single TextView, so the object returned by instantiateItem is the
				// page view itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView tv = new TextView(GuideActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(20);
				tv.setText(PAGES[position]);
				container.addView(tv);
				return tv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes pages the pager drops; swiping back rebuilds them through
				// instantiateItem.
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously, so it is stored before the login screen
				// opens.
				getSharedPreferences("GuidePreferences", MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
