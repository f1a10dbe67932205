// Stand-in for the modified android-week-view the app calls, which no registry serves: a grid of DAYS day columns
// by 24 hour rows showing the events of its MonthChangeListener; drags move it by whole days sideways, by pixels
// up and down. Geometry (px, d = display density): header row HEADER*d high, time column TIME*d wide, each hour
// HOUR*d high, day column width (getWidth() - TIME*d) / DAYS; hour h of visible day i starts at
// x = TIME*d + i * dayWidth, y = HEADER*d + h * HOUR*d - offsetY, where offsetY is goToHour's hour * HOUR*d kept
// within [0, 24 * HOUR*d - (getHeight() - HEADER*d)].
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends View {
	public interface MonthChangeListener {
		/** newMonth is 1-based. */
		List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	public interface ScrollListener {
		/** day is the DateTimeInterpreter's label of the new first visible day. */
		void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay, String day);
	}

	public interface EventClickListener {
		void onEventClick(WeekViewEvent event, RectF eventRect);
	}

	public interface EventLongPressListener {
		void onEventLongPress(WeekViewEvent event, RectF eventRect);
	}

	public interface EmptyViewClickListener {
		void onEmptyViewClicked(Calendar time);
	}

	private static final int DAYS = 7, HOUR = 60, HEADER = 40, TIME = 48, DEFAULT_EVENT_COLOR = 0xff9fc6e7;
	private final float hourH, headerH, timeW, pad;
	private final Paint line = new Paint(), fill = new Paint(), timeText = new Paint(Paint.ANTI_ALIAS_FLAG),
			headerText = new Paint(Paint.ANTI_ALIAS_FLAG), eventText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector;
	private Calendar firstDay = dayOf(Calendar.getInstance());
	private float offsetY, dragX;
	/** Direction of the current drag: 0 not yet known, 1 sideways, 2 up and down. */
	private int drag;
	private boolean shifted;
	/** year * 12 + month of the first visible day when events were last asked for; -1 asks again. */
	private int loadedPeriod = -1;
	private final List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
	private MonthChangeListener monthChangeListener;
	private ScrollListener scrollListener;
	private EventClickListener eventClickListener;
	private EventLongPressListener eventLongPressListener;
	private EmptyViewClickListener emptyViewClickListener;
	private DateTimeInterpreter interpreter = new DateTimeInterpreter() {
		@Override
		public String interpretDate(Calendar date) {
			return (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH);
		}

		@Override
		public String interpretTime(int hour) {
			return hour + ":00";
		}
	};

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		hourH = HOUR * d;
		headerH = HEADER * d;
		timeW = TIME * d;
		pad = 3 * d;
		line.setColor(0xffe0e0e0);
		timeText.setTextSize(11 * d);
		timeText.setColor(Color.GRAY);
		timeText.setTextAlign(Paint.Align.RIGHT);
		headerText.setTextSize(12 * d);
		headerText.setColor(Color.DKGRAY);
		headerText.setTextAlign(Paint.Align.CENTER);
		eventText.setTextSize(11 * d);
		eventText.setColor(Color.WHITE);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				drag = 0;
				dragX = 0;
				shifted = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (drag == 0)
					drag = Math.abs(dx) > Math.abs(dy) ? 1 : 2;
				if (drag == 1) {
					dragX += dx;
					int n = (int) (dragX / dayW());
					if (n != 0) {
						dragX -= n * dayW();
						shifted = true;
						shiftDays(n);
					}
				} else {
					offsetY += dy;
					clampY();
					invalidate();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (drag == 1 && !shifted)
					shiftDays(vx < 0 ? 1 : -1);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				float x = e.getX(), y = e.getY();
				if (x < timeW || y < headerH)
					return true;
				RectF[] rect = new RectF[1];
				WeekViewEvent event = hit(x, y, rect);
				if (event != null) {
					if (eventClickListener != null)
						eventClickListener.onEventClick(event, rect[0]);
					return true;
				}
				int i = (int) ((x - timeW) / dayW()), hour = (int) ((y - headerH + offsetY) / hourH);
				if (emptyViewClickListener != null && i < DAYS && hour < 24) {
					Calendar time = (Calendar) firstDay.clone();
					time.add(Calendar.DAY_OF_MONTH, i);
					time.set(Calendar.HOUR_OF_DAY, hour);
					emptyViewClickListener.onEmptyViewClicked(time);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				RectF[] rect = new RectF[1];
				WeekViewEvent event = e.getX() < timeW || e.getY() < headerH ? null : hit(e.getX(), e.getY(), rect);
				if (event != null && eventLongPressListener != null)
					eventLongPressListener.onEventLongPress(event, rect[0]);
			}
		});
	}

	public void setMonthChangeListener(MonthChangeListener listener) {
		monthChangeListener = listener;
		notifyDatasetChanged();
	}

	public void setOnEventClickListener(EventClickListener listener) {
		eventClickListener = listener;
	}

	public void setEventLongPressListener(EventLongPressListener listener) {
		eventLongPressListener = listener;
	}

	public void setEmptyViewClickListener(EmptyViewClickListener listener) {
		emptyViewClickListener = listener;
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
		interpreter = dateTimeInterpreter;
		invalidate();
	}

	/** Makes date the first visible day. */
	public void goToDate(Calendar date) {
		Calendar old = firstDay;
		firstDay = dayOf(date);
		invalidate();
		if (scrollListener != null && firstDay.getTimeInMillis() != old.getTimeInMillis())
			scrollListener.onFirstVisibleDayChanged((Calendar) firstDay.clone(), old,
					interpreter.interpretDate(firstDay));
	}

	public void goToToday() {
		goToDate(Calendar.getInstance());
	}

	/** Scrolls so that the given hour is at the top of the grid, as far as the 24 rows allow. */
	public void goToHour(double hour) {
		offsetY = (float) (hour * hourH);
		clampY();
		invalidate();
	}

	/** Asks the MonthChangeListener for the events again. */
	public void notifyDatasetChanged() {
		loadedPeriod = -1;
		invalidate();
	}

	private void shiftDays(int n) {
		Calendar day = (Calendar) firstDay.clone();
		day.add(Calendar.DAY_OF_MONTH, n);
		goToDate(day);
	}

	private static Calendar dayOf(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private float dayW() {
		return (getWidth() - timeW) / DAYS;
	}

	private void clampY() {
		if (getHeight() > 0)
			offsetY = Math.min(offsetY, 24 * hourH - (getHeight() - headerH));
		offsetY = Math.max(0, offsetY);
	}

	/** Asks for the months before, of and after the first visible day; the same event returned twice is kept once. */
	private void loadEvents() {
		int period = firstDay.get(Calendar.YEAR) * 12 + firstDay.get(Calendar.MONTH);
		if (period == loadedPeriod)
			return;
		loadedPeriod = period;
		events.clear();
		if (monthChangeListener == null)
			return;
		for (int p = period - 1; p <= period + 1; p++) {
			List<? extends WeekViewEvent> list = monthChangeListener.onMonthChange(p / 12, p % 12 + 1);
			if (list != null)
				for (WeekViewEvent e : list)
					if (!events.contains(e))
						events.add(e);
		}
	}

	/** Where event e is drawn in visible day column i, or null when it has no time on that day. */
	private RectF rectOf(WeekViewEvent e, int i) {
		Calendar day = (Calendar) firstDay.clone();
		day.add(Calendar.DAY_OF_MONTH, i);
		long start = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, 1);
		long end = day.getTimeInMillis(), s = e.getStartTime().getTimeInMillis(), t = e.getEndTime().getTimeInMillis();
		if (s >= t || s >= end || t <= start)
			return null;
		float top = s <= start ? 0 : minutes(e.getStartTime()), bottom = t >= end ? 1440 : minutes(e.getEndTime());
		float left = timeW + i * dayW();
		return new RectF(left + 1, headerH + top / 60 * hourH - offsetY, left + dayW() - 1,
				headerH + bottom / 60 * hourH - offsetY);
	}

	private static int minutes(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** The topmost event drawn under (x, y), its rectangle put in rect[0]. */
	private WeekViewEvent hit(float x, float y, RectF[] rect) {
		loadEvents();
		for (int i = 0; i < DAYS; i++)
			for (int k = events.size() - 1; k >= 0; k--) {
				RectF r = rectOf(events.get(k), i);
				if (r != null && r.contains(x, y)) {
					rect[0] = r;
					return events.get(k);
				}
			}
		return null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clampY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		loadEvents();
		float w = getWidth(), h = getHeight(), dw = dayW();
		canvas.drawColor(Color.WHITE);
		canvas.save();
		canvas.clipRect(0, headerH, w, h);
		for (int hour = 0; hour < 24; hour++) {
			float y = headerH + hour * hourH - offsetY;
			canvas.drawLine(timeW, y, w, y, line);
			canvas.drawText(interpreter.interpretTime(hour), timeW - pad, y + timeText.getTextSize() + pad, timeText);
		}
		for (int i = 0; i <= DAYS; i++)
			canvas.drawLine(timeW + i * dw, headerH, timeW + i * dw, h, line);
		canvas.clipRect(timeW, headerH, w, h);
		for (int i = 0; i < DAYS; i++)
			for (WeekViewEvent e : events) {
				RectF r = rectOf(e, i);
				if (r == null)
					continue;
				fill.setColor(e.color == 0 ? DEFAULT_EVENT_COLOR : e.color);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, fill);
				if (e.getName() != null) {
					canvas.save();
					canvas.clipRect(r);
					canvas.drawText(e.getName(), r.left + pad, r.top + pad + eventText.getTextSize(), eventText);
					canvas.restore();
				}
			}
		canvas.restore();
		canvas.drawLine(0, headerH, w, headerH, line);
		Calendar day = (Calendar) firstDay.clone();
		float ts = headerText.getTextSize();
		for (int i = 0; i < DAYS; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			// "weekday M/d" goes on two lines so it fits a narrow column.
			String[] label = interpreter.interpretDate(day).trim().split(" ", 2);
			for (int j = 0; j < label.length; j++)
				canvas.drawText(label[j].trim(), timeW + (i + .5f) * dw,
						(headerH - label.length * ts) / 2 + (j + .8f) * ts, headerText);
		}
	}
}
