package com.dordefen.weekcalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Maps the week strip's pages to Sunday-based weeks: page 500 is this week, page 500 + n is n
 * weeks later.
 */
public class WeekCalendarUtils {
	/** The highlighted day, "yyyy-MM-dd". */
	public static String weekDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Signed number of weeks from today's week to the week holding selected. */
	public static int getSelectPageNumber(Calendar selected, Calendar today) {
		return (int) Math.round((sunday(selected) - sunday(today)) / (7 * 24 * 3600 * 1000.0));
	}

	/** A new Calendar inside the week shown at page. */
	public static Calendar getSelectWeekCalendar(int page) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, (page - 500) * 7);
		return c;
	}

	private static long sunday(Calendar c) {
		Calendar s = (Calendar) c.clone();
		s.set(Calendar.HOUR_OF_DAY, 0);
		s.set(Calendar.MINUTE, 0);
		s.set(Calendar.SECOND, 0);
		s.set(Calendar.MILLISECOND, 0);
		s.add(Calendar.DATE, Calendar.SUNDAY - s.get(Calendar.DAY_OF_WEEK));
		return s.getTimeInMillis();
	}
}
