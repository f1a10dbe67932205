package com.dordefen.weekcalendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the week strip; page 500 is this week. Every notifyDataSetChanged rebuilds the pages,
 * so they pick up the current WeekCalendarUtils.weekDate.
 */
public class WeekFragmentAdapter extends FragmentStatePagerAdapter {

	public WeekFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return WeekCalendarFragment.create(position, WeekCalendarUtils.weekDate);
	}

	@Override
	public int getCount() {
		return 1001;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
