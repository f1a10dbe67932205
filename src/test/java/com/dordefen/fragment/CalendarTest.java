package com.dordefen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.dordefen.AppTestBase;
import com.dordefen.activity.Clients_AccountActivity;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.NoteActivity;
import com.dordefen.app.App;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.utils.GetVIPSTatsu;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J17 calendar tab, J19 a friend's calendar, and the event colour, private-title and access rules. */
public class CalendarTest extends AppTestBase {
	public static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static String a, b, service;

	/** 张三 (a) and 李四 (b) are friends; 李四 offers 理发 at 50. */
	public static void friends() throws Exception {
		a = register("13800000001", "123456", "张三");
		b = register("13800000002", "123456", "李四");
		post("addfriend", "me_id", a, "friend_id", b);
		service = post("postservice", "client_id", b, "service_name", "理发", "service_price", "50");
	}

	/** Books the hour at today + day, hour (李四's 理发 when with 李四); answers the appointment id. */
	public static String book(String by, String with, int day, int hour, String notes, String priv) throws Exception {
		return post("postscheduler", "client_id", by, "friend_id1", with, "service_id", with.equals(b) ? service : "",
				"starttime", STAMP.format(day(day, hour).getTime()), "endtime", STAMP.format(day(day, hour + 1).getTime()),
				"notes", notes, "private_or_not", priv);
	}

	public static Calendar day(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + day, hour, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** An hour row in view: the calendar opens scrolled to an hour before now. */
	static int hour() {
		return Math.max(1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	/** Middle of hour h of visible day i, by the week view's geometry (header 40dp, times 48dp, hours 60dp). */
	public static float[] slot(WeekView w, int i, float h) {
		float d = w.getResources().getDisplayMetrics().density, hourH = 60 * d, top = 40 * d;
		float off = Math.min(Math.max(0, hour() - 1) * hourH, 24 * hourH - (w.getHeight() - top));
		return new float[] { 48 * d + (i + .5f) * (w.getWidth() - 48 * d) / 7, top + (h + .5f) * hourH - off };
	}

	/** Touches p for holdMillis, then lets the tap be confirmed. */
	public static void touch(View v, float[] p, long holdMillis) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		idleFor(holdMillis);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
		idleFor(400);
	}

	/** Taps hour h of visible day i; answers the start time on the appointment screen that opens. */
	static String tapStart(Activity host, WeekView w, int i, int h) {
		touch(w, slot(w, i, h), 0);
		return text(follow(host, NoteActivity.class), R.id.start_date);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String at(Calendar c) {
		return NoteActivity.getStringDate(c.getTimeInMillis());
	}

	static ShadowCanvas draw(WeekView w) {
		Canvas c = new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888));
		w.draw(c);
		return shadowOf(c);
	}

	/** Colour of the event box drawn at p, 0 when none. */
	static int colourAt(WeekView w, float[] p) {
		ShadowCanvas s = draw(w);
		int colour = 0;
		for (int i = 0; i < s.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent r = s.getDrawnRect(i);
			if (r.left <= p[0] && p[0] <= r.right && r.top <= p[1] && p[1] <= r.bottom) {
				colour = r.paint.getColor();
			}
		}
		return colour;
	}

	/** The drawn texts that start with prefix. */
	static List<String> drawn(WeekView w, String prefix) {
		ShadowCanvas s = draw(w);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < s.getTextHistoryCount(); i++) {
			if (s.getDrawnTextEvent(i).text.startsWith(prefix)) {
				out.add(s.getDrawnTextEvent(i).text);
			}
		}
		return out;
	}

	/** The shown text view with that text within the bounds of root (pagers keep their neighbours to the sides). */
	static View find(View root, String text) {
		int[] r = new int[2];
		root.getLocationOnScreen(r);
		return find(root, text, r[0], r[0] + root.getWidth());
	}

	static View find(View v, String text, int left, int right) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()) && xy[0] >= left && xy[0] < right) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text, left, right);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static int colour(Activity a, int id) {
		return a.getResources().getColor(id);
	}

	static String month(Calendar c) {
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	@Test
	public void calendarTabShowsMyAppointmentsNavigatesOpensAndDeletesThem() throws Exception {
		friends();
		int h = hour();
		book(a, b, 0, h, "剪发", "2");
		post("updateappointmentstatus", "appointmentid", book(b, a, 1, h, "上课", "1"), "isconfirm", "2");
		MainActivity main = logIn("13800000001", "123456");
		click(main, R.id.id_calander_layout);
		CalanderFragment f = main.calanderFragment;
		WeekView w = CalanderFragment.mWeekView;
		waitFor("appointments", () -> f.onMonthChange(0, 0).size() == 2 && w.getWidth() > 0);
		// Mine today, unconfirmed; the one made with me tomorrow, confirmed.
		assertEquals(colour(main, R.color.event_color_01), colourAt(w, slot(w, 0, h)));
		assertEquals(colour(main, R.color.event_color_02), colourAt(w, slot(w, 1, h)));
		assertEquals(0, colourAt(w, slot(w, 2, h)));
		touch(w, slot(w, 0, h), 0);
		assertTrue(screen(follow(main, NoteActivity.class)).contains("剪发 | 预约对象 | 李四"));
		assertEquals(at(day(2, h)), tapStart(main, w, 2, h));
		click(main, R.id.header_imageview2);
		Calendar now = Calendar.getInstance();
		now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) < 30 ? 0 : 30);
		assertEquals(at(now), text(follow(main, NoteActivity.class), R.id.start_date));

		// A day picked in the month grid, then a day tapped in the week strip, becomes the first day.
		click(main, R.id.calendar_title);
		idleFor(100);
		View grid = main.findViewById(R.id.calendarView);
		Calendar picked = day(0, h);
		picked.set(Calendar.DATE, picked.get(Calendar.DATE) > 14 ? 1 : 28);
		find(grid, "" + picked.get(Calendar.DATE)).performClick();
		idleFor(100);
		assertFalse(grid.isShown());
		assertEquals(month(picked), text(main, R.id.calendar_title));
		Calendar sunday = (Calendar) picked.clone();
		sunday.add(Calendar.DATE, sunday.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : 1 - sunday.get(Calendar.DAY_OF_WEEK));
		find(main.findViewById(R.id.weekcalendar_viewPager), "" + sunday.get(Calendar.DATE)).performClick();
		assertEquals(month(sunday), text(main, R.id.calendar_title));
		assertEquals(at(sunday), tapStart(main, w, 0, h));

		// 今天 comes back; a long press and 确定 delete the appointment.
		click(main, R.id.calendar_today);
		touch(w, slot(w, 0, h), 1500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("确认删除吗？"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("reload", () -> f.onMonthChange(0, 0).size() == 1);
		assertEquals(at(day(0, h)), tapStart(main, w, 0, h));
	}

	@Test
	public void aFriendsCalendarHidesPrivateTitlesRefusesOrdinaryFriendsAndBooksWithThem() throws Exception {
		friends();
		int h = hour();
		book(a, b, 0, h, "剪发", "2");
		book(a, "", 1, h, "看病", "1");
		logIn("13800000002", "123456");
		Clients_AccountActivity account = Robolectric.buildActivity(Clients_AccountActivity.class,
				new Intent().putExtra("phone", "13800000001")).setup().get();
		waitFor("张三's account", () -> account.findViewById(R.id.id_img_account_face) != null);
		account.findViewById(R.id.id_img_account_face).performClick();
		Clients_CalendarActivity cal = follow(account, Clients_CalendarActivity.class);
		CalanderFragment f = (CalanderFragment) cal.getSupportFragmentManager().findFragmentById(R.id.common_fragment);
		WeekView w = CalanderFragment.mWeekView;
		waitFor("appointments and access", () -> f.onMonthChange(0, 0).size() == 2 && "2".equals(f.VIPstatsu) && w.getWidth() > 0);
		assertEquals(1, drawn(w, "剪发").size());
		assertEquals(0, drawn(w, "看病").size());
		touch(w, slot(w, 0, h), 0);
		assertEquals("对不起，你当前无权限查阅对方的预约", toast());
		assertNull(shadowOf(cal).getNextStartedActivity());

		touch(w, slot(w, 2, h), 0);
		NoteActivity note = follow(cal, NoteActivity.class);
		assertTrue(screen(note), screen(note).contains("预约对象 | 张三 | 预约人 | 李四"));
		type(note, R.id.note_edittext, "复诊");
		click(note, R.id.header_imageview);
		waitFor("booked", () -> f.onMonthChange(0, 0).size() == 3);
		assertEquals(colour(cal, R.color.event_color_01), colourAt(w, slot(w, 2, h)));
		assertEquals(0, drawn(w, "复诊").size());
	}

	@Test
	public void eventColourFollowsStatusAndAFriendsCalendarBlanksPrivateTitlesAndOpensOnlyWithAccess() throws Exception {
		int h = hour();
		String id = register("13800000002", "123456", "李四");
		book(id, "", 0, h, "事", "2");
		UserEntity me = new UserEntity();
		me.setId("0");
		((App) RuntimeEnvironment.getApplication()).ue = me;
		Clients_CalendarActivity cal = Robolectric.buildActivity(Clients_CalendarActivity.class,
				new Intent().putExtra("clientID", id).putExtra("username", "李四")).setup().get();
		CalanderFragment f = (CalanderFragment) cal.getSupportFragmentManager().findFragmentById(R.id.common_fragment);
		WeekView w = CalanderFragment.mWeekView;
		waitFor("load and access", () -> f.onMonthChange(0, 0).size() == 1 && "3".equals(f.VIPstatsu) && w.getWidth() > 0);
		// Days 0..5 with status -1, 1, 2, 3, 4, 5; the even ones private.
		ArrayList<AppointmentEntity> list = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			AppointmentEntity e = new AppointmentEntity();
			e.setStarttime(STAMP.format(day(i, h).getTime()));
			e.setEndtime(STAMP.format(day(i, h + 1).getTime()));
			e.setApmcontent("事" + i);
			e.setClient_id(id);
			e.setPrivate_or_not(i % 2 == 0 ? "1" : "2");
			e.setIsconfirm("" + (i == 0 ? -1 : i));
			list.add(e);
		}
		f.VIPstatsu = GetVIPSTatsu.VIPSTATUS1;
		f.ghandler.obtainMessage(0, list).sendToTarget();
		idle();
		int[] colours = { R.color.event_color_00, R.color.event_color_01, R.color.event_color_02, R.color.event_color_03,
				R.color.event_color_04, R.color.event_color_00 };
		for (int i = 0; i < 6; i++) {
			assertEquals("status " + i, colour(cal, colours[i]), colourAt(w, slot(w, i, h)));
		}
		assertEquals("[事1, 事3, 事5]", drawn(w, "事").toString());
		// A VIP friend opens the public ones only; an ordinary friend none.
		touch(w, slot(w, 1, h), 0);
		assertEquals(NoteActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		touch(w, slot(w, 0, h), 0);
		f.VIPstatsu = "2";
		touch(w, slot(w, 1, h), 0);
		assertNull(shadowOf(cal).getNextStartedActivity());
		// Not a friend: no titles. One's own calendar: every title, and private ones open.
		f.VIPstatsu = GetVIPSTatsu.VIPSTATUS3;
		f.ghandler.obtainMessage(0, list).sendToTarget();
		idle();
		assertEquals("[]", drawn(w, "事").toString());
		f.isaccount = false;
		f.VIPstatsu = GetVIPSTatsu.VIPSTATUS;
		f.ghandler.obtainMessage(0, list).sendToTarget();
		idle();
		assertEquals("[事0, 事1, 事2, 事3, 事4, 事5]", drawn(w, "事").toString());
		touch(w, slot(w, 0, h), 0);
		assertEquals(NoteActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
	}
}
