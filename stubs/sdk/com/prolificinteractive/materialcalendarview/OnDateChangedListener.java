// Stand-in for the OnDateChangedListener of the material-calendarview the app was written against, which the served
// 1.4.3 lacks: it extends 1.4.3's OnDateSelectedListener, so the real MaterialCalendarView calls onDateChanged.
package com.prolificinteractive.materialcalendarview;

public interface OnDateChangedListener extends OnDateSelectedListener {
	void onDateChanged(MaterialCalendarView widget, CalendarDay date);

	@Override
	default void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		onDateChanged(widget, date);
	}
}
