/*
 * One page of a week pager. create stores the page number and a "yyyy-MM-dd" day string in the
 * arguments. onCreate parses the day as the date to highlight, gets the page's week from
 * WeekCalendarUtils and builds the adapter, which onCreateView then attaches to the grid. The
 * fragment must come from create, because onCreate reads those arguments.
 */
package com.dordefen.weekcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mieboo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeekCalendarFragment extends Fragment {

	public static final String PAGE = "page";
	public static final String DAY = "day";

	private WeekCalendarAdapter mAdapter;

	/**
	 * Values are kept in the arguments Bundle rather than fields, since Android keeps arguments
	 * when it recreates the fragment.
	 */
	public static Fragment create(int pageNumber, String onday) {
		WeekCalendarFragment fragment = new WeekCalendarFragment();
		Bundle args = new Bundle();
		args.putInt(PAGE, pageNumber);
		args.putString(DAY, onday);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int mPageNumber = getArguments().getInt(PAGE);
		String daycalendadr = getArguments().getString(DAY);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		// If the string does not parse, the error is printed and date stays null, and that null is
		// then passed to setTime.
		try {
			date = df.parse(daycalendadr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(date);
		// The adapter's constructor moves this calendar to the start of its week.
		Calendar mCalendar = WeekCalendarUtils.getSelectWeekCalendar(mPageNumber);
		mAdapter = new WeekCalendarAdapter(getActivity(), mCalendar,
				todayCalendar);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.weekcalendar_fragment, container, false);
		GridView calendarView = (GridView) rootView
				.findViewById(R.id.weekcalendar_gridview);
		calendarView.setAdapter(mAdapter);
		return rootView;
	}

}
