// Stand-in for the modified android-week-view the app calls, which no registry serves: labels of the day headers and hour rows.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
	String interpretDate(Calendar date);

	String interpretTime(int hour);
}
