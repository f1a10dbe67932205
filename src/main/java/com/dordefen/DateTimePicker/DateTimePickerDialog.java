/*
 * Builds an AlertDialog with a spinner DatePicker above a 24-hour TimePicker, wrapped in a
 * ScrollView. Both pickers start from the epoch millis passed to the constructor. The dialog is
 * its own positive-button listener: onClick reads both pickers and hands the moment to the
 * listener set through setOnDateTimeSetListener, if there is one. The negative button has no
 * listener, so it only dismisses.
 */
package com.dordefen.DateTimePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a date and a time (24-hour, spinners) starting from the given millis; 确定 reports the
 * chosen moment in epoch millis (seconds 0).
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private OnDateTimeSetListener mListener;

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		// The Holo theme gives both pickers their spinner form.
		Context pc = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
		datePicker = new DatePicker(pc);
		datePicker.setCalendarViewShown(false);
		// The date listener is null because changes are read only when the positive button is
		// pressed. The month is 0-based here, just as Calendar returns it, so no conversion is
		// needed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(pc);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(layout);
		setView(scroll);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener set, pressing the positive button just dismisses the dialog.
		if (mListener == null) {
			return;
		}
		// Clearing focus commits a value still being typed into a spinner's text field, so the
		// getters below see it.
		datePicker.clearFocus();
		timePicker.clearFocus();
		Calendar c = Calendar.getInstance();
		// clear() drops the fields of the current time, so seconds and milliseconds come out 0.
		// For example, choosing 9:05 gives exactly 9:05:00.000 on the chosen day in the default
		// time zone.
		c.clear();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		mListener.OnDateTimeSet(this, c.getTimeInMillis());
	}
}
