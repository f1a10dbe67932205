package com.dordefen.utils;

import static org.junit.Assert.assertEquals;

import com.dordefen.weekcalendar.WeekCalendarUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

/** Rules the screens rest on: distance text, week pages, picture bound. */
public class RulesTest {
	private static Locale saved;

	@BeforeClass
	public static void chinaLocale() {
		saved = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
	}

	@AfterClass
	public static void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void distanceIsWholeMetresUnder1kmAndKmWithTwoDecimalsFrom1km() {
		assertEquals("0m", AMap_NaviRoute.getDistance(30.274, 120.155, 30.274, 120.155));
		// 0.0045° of latitude is 500.4 m, 0.01° is 1.112 km (earth radius 6371 km).
		assertEquals("500m", AMap_NaviRoute.getDistance(30.0, 120.0, 30.0045, 120.0));
		assertEquals("1.11km", AMap_NaviRoute.getDistance(30.0, 120.0, 30.01, 120.0));
		// Along a parallel the distance shrinks with cos(latitude): 0.01° at 60° is 556 m.
		assertEquals("556m", AMap_NaviRoute.getDistance(60.0, 120.0, 60.0, 120.01));
		// Hangzhou to Shanghai, either way round.
		assertEquals("164.88km", AMap_NaviRoute.getDistance(30.274, 120.155, 31.230, 121.474));
		assertEquals("164.88km", AMap_NaviRoute.getDistance(31.230, 121.474, 30.274, 120.155));
	}

	@Test
	public void weekPagesAreSundayBasedWithPage500ThisWeek() {
		Calendar today = Calendar.getInstance();
		assertEquals(0, WeekCalendarUtils.getSelectPageNumber(WeekCalendarUtils.getSelectWeekCalendar(500), today));
		Calendar inTwoWeeks = (Calendar) today.clone();
		inTwoWeeks.add(Calendar.DATE, 14);
		assertEquals(2, WeekCalendarUtils.getSelectPageNumber(inTwoWeeks, today));
		assertEquals(2, WeekCalendarUtils.getSelectPageNumber(WeekCalendarUtils.getSelectWeekCalendar(502), today));
		// Every page maps to its week and back (across daylight-saving changes too).
		for (int page = 0; page <= 1000; page++) {
			assertEquals(page - 500, WeekCalendarUtils.getSelectPageNumber(WeekCalendarUtils.getSelectWeekCalendar(page), Calendar.getInstance()));
		}
		// From Wednesday 2024-03-06 the week runs Sunday 03-03 .. Saturday 03-09.
		Calendar wed = date(2024, Calendar.MARCH, 6, 9);
		assertEquals(0, WeekCalendarUtils.getSelectPageNumber(date(2024, Calendar.MARCH, 3, 0), wed));
		assertEquals(0, WeekCalendarUtils.getSelectPageNumber(date(2024, Calendar.MARCH, 9, 23), wed));
		assertEquals(1, WeekCalendarUtils.getSelectPageNumber(date(2024, Calendar.MARCH, 10, 0), wed));
		assertEquals(-1, WeekCalendarUtils.getSelectPageNumber(date(2024, Calendar.MARCH, 2, 23), wed));
		assertEquals(-10, WeekCalendarUtils.getSelectPageNumber(date(2023, Calendar.DECEMBER, 30, 12), wed));
	}

	@Test
	public void scaledPicturesFitTheBoundWithThePowerOfTwoSample() {
		assertEquals(1, PhotoUtil.sampleSize(1280, 720));
		assertEquals(2, PhotoUtil.sampleSize(1281, 100));
		assertEquals(2, PhotoUtil.sampleSize(2560, 1440));
		// Decoders round up: 2561 / 2 gives 1281 pixels, still too wide.
		assertEquals(4, PhotoUtil.sampleSize(2561, 1440));
		assertEquals(4, PhotoUtil.sampleSize(3000, 4000));
	}

	private static Calendar date(int y, int m, int d, int h) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d, h, 0);
		return c;
	}
}
