/*
 * Supplies seven day cells for one week to a grid. The week is computed once, in the constructor,
 * by moving the given calendar back to the Sunday of its week and stepping forward a day at a
 * time. The cell matching the today calendar is highlighted, and tapping a cell passes that day's
 * calendar to CalanderFragment.setWeekCalendar.
 */
package com.dordefen.weekcalendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.fragment.CalanderFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekCalendarAdapter extends BaseAdapter {

	private Calendar calStartDate;
	private Calendar ttCalendar;
	private List<Date> dates;
	private Context mContext;
	private Resources resources;

	public WeekCalendarAdapter(Context context, Calendar cal, Calendar today) {
		mContext = context;
		calStartDate = cal;
		resources = context.getResources();
		// getDates moves the caller's calendar itself, leaving it seven days after the week start,
		// so that object is changed after construction.
		dates = getDates();
		ttCalendar = today;

	}

	private List<Date> getDates() {

		int day = calStartDate.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so e.g. a Wednesday (4) moves by -3 to
		// Sunday whatever the locale's first weekday.
		calStartDate.add(Calendar.DATE, 1 - day);

		List<Date> dates = new ArrayList<Date>();

		for (int iCount = 0; iCount < 7; iCount++) {
			// getTime returns a new Date each time, so later add calls do not change the stored
			// entries.
			dates.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new cell is built on each call; convertView is not reused.
		LinearLayout calView = new LinearLayout(mContext);
		calView.setGravity(Gravity.CENTER);
		calView.setOrientation(LinearLayout.VERTICAL);
		calView.setBackgroundColor(Color.WHITE);

		final Date myDate = (Date) getItem(position);
		// Each cell gets its own Calendar, captured by its click listener, so a tap passes that
		// cell's date.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(myDate);
		int nDay = cal.get(Calendar.DAY_OF_MONTH);

		TextView dayText = new TextView(mContext);
		dayText.setGravity(Gravity.CENTER);
		dayText.setPadding(0, 0, 0, 0);

		dayText.setTextSize(18);
		dayText.setTextColor(Color.BLACK);

		if (isSameDay(ttCalendar, cal)) {
			calView.setBackgroundResource(R.drawable.weekcalendar_background);
			dayText.setTextColor(Color.WHITE);
		}

		dayText.setText(String.valueOf(nDay));

		dayText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalanderFragment.setWeekCalendar(cal);
			}
		});

		calView.addView(dayText);

		return calView;

	}

	/**
	 * Matches on year and day of year only, so times of day are ignored.
	 */
	private boolean isSameDay(Calendar dayOne, Calendar dayTwo) {
		return (dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR) && dayOne
				.get(Calendar.DAY_OF_YEAR) == dayTwo.get(Calendar.DAY_OF_YEAR));
	}

}
