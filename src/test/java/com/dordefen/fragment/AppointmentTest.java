/*
 * Robolectric tests of the appointment calendar and the screens around it, run against the test
 * server. Static helpers seed two friends, a service and bookings through post calls. Other
 * helpers compute where an hour of a visible day sits in the WeekView from its density-based
 * layout, touch that point, and read back from a shadow canvas what the view drew (rectangle
 * colours and texts). Further helpers pick times in the note screen's date-time dialog, hand a
 * picker's result back to its caller, open entries of the Me list, and join the texts of
 * appointment lists and tab headers. The tests cover colour by status, title privacy by friend
 * level, editing rules, half-hour rounding, and answering received appointments.
 */
package com.dordefen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alamkanak.weekview.WeekView;
import com.dordefen.AppTestBase;
import com.dordefen.activity.Clients_AccountActivity;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.MyAppointmentActivity;
import com.dordefen.activity.MyAppointmentActivity2;
import com.dordefen.activity.NoteActivity;
import com.dordefen.activity.Select_ClientActivity;
import com.dordefen.activity.Select_ServiceActivity;
import com.dordefen.adapter.MyAppointmentListAdapter;
import com.dordefen.adapter.MyAppointmentListAdapter2;
import com.dordefen.app.App;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.entity.MyEntity;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.utils.GetVIPSTatsu;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The calendar, the appointment editor, a friend's calendar, sent and received appointments, and their rules. */
public class AppointmentTest extends AppTestBase {
	/**
	 * The format of starttime and endtime as posted to the server and as shown in the appointment
	 * lists.
	 */
	static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Set by friends(): the ids that register and postservice answer for 张三, 李四 and 李四's service.
	 */
	static String a, b, service;

	/** 张三 (a) and 李四 (b) are friends; 李四 offers 理发 at 50. */
	static void friends() throws Exception {
		a = register("13800000001", "123456", "张三");
		b = register("13800000002", "123456", "李四");
		post("addfriend", "me_id", a, "friend_id", b);
		service = post("postservice", "client_id", b, "service_name", "理发", "service_price", "50");
	}

	/** Books hour of today + day (李四's 理发 when with 李四); answers the id. */
	static String book(String by, String with, int day, int hour, String notes, String priv) throws Exception {
		// A service is attached only when booking with 李四; otherwise service_id is sent empty. The
		// end is always one hour after the start.
		return post("postscheduler", "client_id", by, "friend_id1", with, "service_id", with.equals(b) ? service : "",
				"starttime", STAMP.format(day(day, hour).getTime()), "endtime", STAMP.format(day(day, hour + 1).getTime()),
				"notes", notes, "private_or_not", priv);
	}

	static Calendar day(int day, int hour) {
		Calendar c = Calendar.getInstance();
		// Calendar is lenient, so a date past the month's end rolls over: the 31st plus one
		// becomes the 1st of the next month. Minutes and seconds are zeroed, but milliseconds keep
		// their current value.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + day, hour, 0, 0);
		return c;
	}

	/** An hour row in view: the calendar opens scrolled to an hour before now. */
	static int hour() {
		// Hour 0 becomes 1, so the scroll offset that slot computes from hour() - 1 is never
		// negative.
		return Math.max(1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	static Calendar halfHour() {
		Calendar now = Calendar.getInstance();
		// Minutes are floored to 0 or 30, e.g. 14:47 becomes 14:30 and 14:12 becomes 14:00;
		// seconds are left as they are.
		now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) < 30 ? 0 : 30);
		return now;
	}

	/** Middle of hour h of visible day i (WeekView: header 40dp, times 48dp, hours 60dp). */
	static float[] slot(WeekView w, int i, float h) {
		// Multiplying by d converts dp to px: at density 2 an hour row is 120 px and the header 80
		// px.
		float d = w.getResources().getDisplayMetrics().density, hourH = 60 * d, top = 40 * d;
		// The scroll offset covers the rows above hour() - 1, capped so that the bottom of the
		// 24th hour meets the bottom of the view. E.g. at 10:00, density 1 and a 500 px view: off
		// = min(540, 1440 - 460) = 540.
		float off = Math.min((hour() - 1) * hourH, 24 * hourH - (w.getHeight() - top));
		// x is the middle of day column i, after the 48dp time column, with the remaining width
		// split into seven days. y is the middle of hour h below the header, minus the scroll.
		return new float[] { 48 * d + (i + .5f) * (w.getWidth() - 48 * d) / 7, top + (h + .5f) * hourH - off };
	}

	/** Touches p for holdMillis, then lets the tap be confirmed. */
	static void touch(View v, float[] p, long holdMillis) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share the down time t. UP's event time is read after the hold, so a 1500 ms
		// hold reads as a long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		idleFor(holdMillis);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
		// 400 ms is longer than Android's default double-tap timeout of 300 ms, after which a
		// single tap is confirmed.
		idleFor(400);
	}

	/** Taps hour h of day i; answers the start time on the screen that opens. */
	static String tapStart(Activity host, WeekView w, int i, int h) {
		touch(w, slot(w, i, h), 0);
		// A tap on an empty slot or on an event opens NoteActivity, and its start_date text is
		// read from there.
		return text(follow(host, NoteActivity.class), R.id.start_date);
	}

	static String at(Calendar c) {
		return NoteActivity.getStringDate(c.getTimeInMillis());
	}

	static ShadowCanvas draw(WeekView w) {
		// Drawing into an offscreen bitmap records each drawRect and drawText call in the shadow
		// canvas history.
		Canvas c = new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888));
		w.draw(c);
		return shadowOf(c);
	}

	/** Whether the event box drawn at p has the colour (0: no box). */
	static boolean drawnIn(WeekView w, float[] p, int colour) {
		ShadowCanvas s = draw(w);
		int found = 0;
		for (int i = 0; i < s.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent r = s.getDrawnRect(i);
			// Later rectangles are drawn over earlier ones, so the colour of the last rectangle
			// that contains p is kept; found stays 0 if none contains p.
			if (r.left <= p[0] && p[0] <= r.right && r.top <= p[1] && p[1] <= r.bottom) {
				found = r.paint.getColor();
			}
		}
		// A colour of 0 asks that no rectangle covered p. Otherwise the resource id is resolved to
		// its colour value before the comparison.
		return found == (colour == 0 ? 0 : w.getResources().getColor(colour));
	}

	static String drawn(WeekView w, String prefix) {
		ShadowCanvas s = draw(w);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < s.getTextHistoryCount(); i++) {
			// Matching texts are collected in drawing order and joined as a list string, e.g. [事1,
			// 事3, 事5].
			if (s.getDrawnTextEvent(i).text.startsWith(prefix)) {
				out.add(s.getDrawnTextEvent(i).text);
			}
		}
		return out.toString();
	}

	/** The first view of cls (with that shown text) within root's bounds: pagers keep neighbours aside. */
	static <T extends View> T find(View root, Class<T> cls, String text) {
		int[] r = new int[2];
		root.getLocationOnScreen(r);
		// Only views whose left edge lies within root's horizontal span count, so pager pages
		// placed beside the shown one are skipped.
		return find(root, cls, text, r[0], r[0] + root.getWidth());
	}

	static <T extends View> T find(View v, Class<T> cls, String text, int left, int right) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		// With a null text, the first instance of cls matches whatever its visibility or position.
		// With a text, the view must also be shown, show exactly that text and start in [left,
		// right). A text given with a cls that is not a TextView throws ClassCastException.
		if (cls.isInstance(v) && (text == null || v.isShown() && text.equals(((TextView) v).getText().toString()) && xy[0] >= left && xy[0] < right)) {
			return cls.cast(v);
		}
		// The search is depth first with children in order, and the first match ends it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), cls, text, left, right);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Sets the date-time dialog that the view opens to c and confirms it. */
	static void pickTime(Activity note, int id, Calendar c) {
		click(note, id);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		View v = d.getWindow().getDecorView();
		find(v, DatePicker.class, null).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		find(v, TimePicker.class, null).setHour(c.get(Calendar.HOUR_OF_DAY));
		find(v, TimePicker.class, null).setMinute(c.get(Calendar.MINUTE));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void back(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		// receiveResult looks up the request by the intent the picker was started with, so from's
		// onActivityResult gets the matching request code, plus the picker's result code and data.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	static <T extends Activity> T openFromMe(MainActivity main, String item, Class<T> cls) {
		click(main, R.id.id_account_layout);
		// The Me list is a static field of MyFragment. Every row whose content equals item is
		// clicked, each with a null view.
		for (int i = 0; i < MyFragment.my_lv.getAdapter().getCount(); i++) {
			if (item.equals(((MyEntity) MyFragment.my_lv.getAdapter().getItem(i)).getContent())) {
				MyFragment.my_lv.performItemClick(null, i, i);
			}
		}
		return follow(main, cls);
	}

	static ListView lv(FragmentActivity a, Class<? extends Fragment> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				// Each appointment fragment keeps its list under the same id, so the fragment
				// class decides which list is returned.
				return (ListView) f.getView().findViewById(R.id.id_myappointment_lv);
			}
		}
		return null;
	}

	static String list(FragmentActivity a, Class<? extends Fragment> cls) {
		return String.join(" | ", texts(lv(a, cls)));
	}

	static String tabs(Activity a) {
		String out = "";
		for (int id : new int[] { R.id.id_tab1, R.id.id_tab2, R.id.id_tab3, R.id.id_tab4, R.id.id_tab5 }) {
			// A tab's label and its count are texts inside the tab view's parent, so they join as
			// e.g. 全部 4; a tab without a count shows only its label.
			out += String.join(" ", texts((View) a.findViewById(id).getParent())) + " | ";
		}
		return out;
	}

	@Test
	public void calendarTabShowsMyAppointmentsNavigatesOpensAndDeletesThem() throws Exception {
		friends();
		int h = hour();
		// Two bookings at the current hour: 张三's own with 李四 today, left unconfirmed, and one that
		// 李四 made with 张三 tomorrow, set to status 2.
		book(a, b, 0, h, "剪发", "2");
		post("updateappointmentstatus", "appointmentid", book(b, a, 1, h, "上课", "1"), "isconfirm", "2");
		MainActivity main = logIn("13800000001", "123456");
		click(main, R.id.id_calander_layout);
		CalanderFragment f = main.calanderFragment;
		WeekView w = CalanderFragment.mWeekView;
		// onMonthChange is called directly to read the loaded events, and a width above 0 means
		// the WeekView is laid out, so slot positions hold.
		waitFor("appointments", () -> f.onMonthChange(0, 0).size() == 2 && w.getWidth() > 0);
		// Mine today, unconfirmed; the one made with me tomorrow, confirmed.
		assertTrue(drawnIn(w, slot(w, 0, h), R.color.event_color_01) && drawnIn(w, slot(w, 1, h), R.color.event_color_02)
				&& drawnIn(w, slot(w, 2, h), 0));
		// A tap on an event opens it in the note screen.
		touch(w, slot(w, 0, h), 0);
		assertTrue(screen(follow(main, NoteActivity.class)).contains("剪发 | 预约对象 | 李四"));
		// A tap on an empty slot two days ahead opens a new note that starts there.
		assertEquals(at(day(2, h)), tapStart(main, w, 2, h));
		click(main, R.id.header_imageview2);
		// The header's + opens a new note starting at the current half hour.
		assertEquals(at(halfHour()), text(follow(main, NoteActivity.class), R.id.start_date));

		// A day picked in the month grid, then a day tapped in the week strip, becomes the first day.
		click(main, R.id.calendar_title);
		idleFor(100);
		View grid = main.findViewById(R.id.calendarView);
		Calendar picked = day(0, h);
		// After the 14th of the month the 1st is picked, otherwise the 28th; that day always
		// exists in the month and differs from today.
		picked.set(Calendar.DATE, picked.get(Calendar.DATE) > 14 ? 1 : 28);
		find(grid, TextView.class, "" + picked.get(Calendar.DATE)).performClick();
		idleFor(100);
		assertFalse(grid.isShown());
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
		assertEquals(month.format(picked.getTime()), text(main, R.id.calendar_title));
		Calendar sunday = (Calendar) picked.clone();
		// Otherwise DAY_OF_WEEK - 1 days are taken off, e.g. a Wednesday (4) goes back 3 days to
		// Sunday; on a Sunday, six days are added instead.
		sunday.add(Calendar.DATE, sunday.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : 1 - sunday.get(Calendar.DAY_OF_WEEK));
		ViewPager strip = CalanderFragment.weekpager;
		// For the current page, instantiateItem returns the week fragment the pager already shows,
		// and its view holds that week's day cells.
		View week = ((Fragment) CalanderFragment.weekadapter.instantiateItem(strip, strip.getCurrentItem())).getView();
		find(week, TextView.class, "" + sunday.get(Calendar.DATE)).performClick();
		assertEquals(month.format(sunday.getTime()), text(main, R.id.calendar_title));
		// After the tap, that day is the WeekView's first visible column. picked carried hour h
		// from day(0, h), so column 0 starts the note at that date and hour.
		assertEquals(at(sunday), tapStart(main, w, 0, h));

		// 今天 comes back; a long press and 确定 delete the appointment.
		click(main, R.id.calendar_today);
		// A 1500 ms hold is a long press, which asks whether to delete.
		touch(w, slot(w, 0, h), 1500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("确认删除吗？"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("reload", () -> f.onMonthChange(0, 0).size() == 1);
		// Only tomorrow's appointment is left, so today's slot now opens a new note at its hour.
		assertEquals(at(day(0, h)), tapStart(main, w, 0, h));
	}

	@Test
	public void noteBooksAFriendsServiceAndEditsItWhileUnconfirmed() throws Exception {
		friends();
		MainActivity main = logIn("13800000001", "123456");
		click(main, R.id.id_calander_layout);
		click(main, R.id.header_imageview2);
		NoteActivity note = follow(main, NoteActivity.class);
		// start is the half hour a new note starts at by default; end is two hours later.
		Calendar start = halfHour(), end = halfHour();
		end.add(Calendar.HOUR_OF_DAY, 2);
		type(note, R.id.note_edittext, "理发预约");
		click(note, R.id.select_client);
		Select_ClientActivity clients = follow(note, Select_ClientActivity.class);
		waitFor("friends", () -> screen(clients).contains("李四"));
		((ListView) clients.findViewById(R.id.country_lvcountry)).performItemClick(null, 1, 0);
		// The result of the friend picker is handed back to the note screen by hand.
		back(note, clients);
		click(note, R.id.select_service);
		Select_ServiceActivity services = follow(note, Select_ServiceActivity.class);
		// adapter is set once the services have loaded, so item 0 exists.
		waitFor("services", () -> services.adapter != null);
		services.listView.performItemClick(null, 0, 0);
		back(note, services);
		// Only the end is picked, so the start keeps its default half hour.
		pickTime(note, R.id.end_date, end);
		click(note, R.id.note_checkBox);
		click(note, R.id.header_imageview);
		assertTrue(note.isFinishing());

		CalanderFragment f = main.calanderFragment;
		WeekView w = CalanderFragment.mWeekView;
		waitFor("saved", () -> f.onMonthChange(0, 0).size() == 1);
		// slot adds half an hour, so p lies at minute 45 of the start hour, inside the event
		// whether it starts on the hour or at half past.
		float[] p = slot(w, 0, start.get(Calendar.HOUR_OF_DAY) + .25f);
		touch(w, p, 0);
		NoteActivity edit = follow(main, NoteActivity.class);
		assertEquals("预约 | 理发预约 | 预约对象 | 李四 | 预约人 | 张三 | 服务项目 | 理发 | ￥50 | 开始时间 | " + at(start) + " | 结束时间 | "
				+ at(end) + " | 私密预约", screen(edit));
		assertFalse(((CheckBox) edit.findViewById(R.id.note_checkBox)).isChecked());
		// Another friend, and no service: 李四's 理发 is not kept.
		type(edit, R.id.note_edittext, "改期");
		click(edit, R.id.select_client);
		// The picker's result is delivered directly with a newly registered friend 王五, without
		// driving the picker screen.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("FriendName", "王五").putExtra("FriendID", register("13800000003", "123456", "王五")));
		click(edit, R.id.header_imageview);
		// The new title comes back from the reloaded events once the update has been saved.
		waitFor("updated", () -> "改期".equals(f.onMonthChange(0, 0).get(0).getName()));
		touch(w, p, 0);
		assertTrue(screen(follow(main, NoteActivity.class)).contains("改期 | 预约对象 | 王五 | 预约人 | 张三 | 服务项目 | 无"));
	}

	@Test
	public void noteRefusesNoTitleAStartAfterTheEndAndEditsOnceAnsweredAndClearsTheServiceOfAnotherFriend() {
		((App) RuntimeEnvironment.getApplication()).ue = new UserEntity();
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class).setup().get();
		click(note, R.id.header_imageview);
		assertEquals("标题不能为空！", toast());
		type(note, R.id.note_edittext, "理发");
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 2);
		// A start two hours from now lies after the note's default end, so saving is refused.
		pickTime(note, R.id.start_date, later);
		click(note, R.id.header_imageview);
		assertEquals("开始时间必须小于结束时间！", toast());
		assertFalse(note.isFinishing());

		// Opens an existing appointment (isNew false) whose isconfirm is 2. Fields can still be
		// changed on screen, but saving is refused.
		NoteActivity edit = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("isNew", false)
				.putExtra("isconfirm", 2).putExtra("eventName", "剪发").putExtra("friendID", "2").putExtra("friendName", "李四")
				.putExtra("serviceID", "1").putExtra("serviceName", "理发").putExtra("servicePrice", "50")).setup().get();
		// Both picks return FriendID 3, which differs from the opened friendID 2. Yet picking 李四
		// keeps the service and its price, while 王五 clears them to 无 and ￥0.00.
		for (String[] pick : new String[][] { { "李四", "理发 | ￥50" }, { "王五", "无 | ￥0.00" } }) {
			click(edit, R.id.select_client);
			shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("FriendName", pick[0]).putExtra("FriendID", "3"));
			assertTrue(screen(edit), screen(edit).contains("剪发 | 预约对象 | " + pick[0] + " | 预约人 | 服务项目 | " + pick[1]));
		}
		click(edit, R.id.header_imageview);
		assertEquals("该预约已无法修改，请与预约人联系调整", toast());
	}

	@Test
	public void appointmentTimesRoundDownToTheHalfHour() {
		// Each row holds the input hour, minute and second, then the expected hour and minute.
		// Minutes below 30 become 00, and 30 or more become 30; seconds are dropped. E.g. 14:29:59
		// gives 14:00:00 and 23:59:59 gives 23:30:00.
		int[][] cases = { { 14, 47, 23, 14, 30 }, { 14, 12, 5, 14, 0 }, { 14, 30, 0, 14, 30 }, { 14, 29, 59, 14, 0 },
				{ 23, 59, 59, 23, 30 }, { 0, 0, 1, 0, 0 } };
		for (int[] t : cases) {
			Calendar c = Calendar.getInstance();
			// clear() zeroes every field, milliseconds included, so the result depends only on the
			// time set next.
			c.clear();
			c.set(2024, Calendar.MARCH, 6, t[0], t[1], t[2]);
			assertEquals(String.format("2024-03-06 %02d:%02d:00", t[3], t[4]),
					NoteActivity.getDateString(NoteActivity.setAppointmentDate(c.getTimeInMillis())));
		}
	}

	@Test
	public void aFriendsCalendarHidesPrivateTitlesRefusesOrdinaryFriendsAndBooksWithThem() throws Exception {
		friends();
		int h = hour();
		// 张三 books a public 剪发 (private_or_not 2) with 李四 today, and a private 看病 (1) with no one
		// tomorrow.
		book(a, b, 0, h, "剪发", "2");
		book(a, "", 1, h, "看病", "1");
		MainActivity main = logIn("13800000002", "123456");
		Instrumentation inst = InstrumentationRegistry.getInstrumentation();
		// CalanderFragment's week view and week pager are static fields; after main resumes, a
		// later check shows they point at main's views again.
		inst.callActivityOnPause(main);
		Clients_AccountActivity account = Robolectric.buildActivity(Clients_AccountActivity.class,
				new Intent().putExtra("phone", "13800000001")).setup().get();
		waitFor("张三's account", () -> account.findViewById(R.id.id_img_account_face) != null);
		account.findViewById(R.id.id_img_account_face).performClick();
		Clients_CalendarActivity cal = follow(account, Clients_CalendarActivity.class);
		CalanderFragment f = (CalanderFragment) cal.getSupportFragmentManager().findFragmentById(R.id.common_fragment);
		WeekView w = CalanderFragment.mWeekView;
		// Level 2 is the one that the next test treats as an ordinary friend.
		waitFor("appointments and access", () -> f.onMonthChange(0, 0).size() == 2 && "2".equals(f.VIPstatsu) && w.getWidth() > 0);
		assertEquals("[剪发] []", drawn(w, "剪发") + " " + drawn(w, "看病"));
		touch(w, slot(w, 0, h), 0);
		// An ordinary friend cannot open another user's appointment; the tap only toasts.
		assertEquals("对不起，你当前无权限查阅对方的预约", toast());
		assertNull(shadowOf(cal).getNextStartedActivity());

		// An empty slot in a friend's calendar still opens a new note, booking with 张三 as 李四.
		touch(w, slot(w, 2, h), 0);
		NoteActivity note = follow(cal, NoteActivity.class);
		assertTrue(screen(note), screen(note).contains("预约对象 | 张三 | 预约人 | 李四"));
		type(note, R.id.note_edittext, "复诊");
		click(note, R.id.header_imageview);
		waitFor("booked", () -> f.onMonthChange(0, 0).size() == 3);
		assertTrue(drawnIn(w, slot(w, 2, h), R.color.event_color_01));
		assertEquals("[]", drawn(w, "复诊"));

		// Back on the main screen, the calendar tab is its own again: it shows 复诊, and "+" books and shows another.
		inst.callActivityOnResume(main);
		click(main, R.id.id_calander_layout);
		CalanderFragment tab = main.calanderFragment;
		waitFor("the tab's reload", () -> tab.onMonthChange(0, 0).size() == 2);
		// The static fields point back at main's own week view and pager, not at those of the
		// friend calendar.
		assertTrue(CalanderFragment.mWeekView == main.findViewById(R.id.weekView)
				&& CalanderFragment.weekpager == main.findViewById(R.id.weekcalendar_viewPager));
		click(main, R.id.header_imageview2);
		NoteActivity more = follow(main, NoteActivity.class);
		type(more, R.id.note_edittext, "再约");
		click(more, R.id.header_imageview);
		waitFor("the tab's new appointment", () -> tab.onMonthChange(0, 0).size() == 3);
	}

	@Test
	public void eventColourFollowsStatusAndAFriendsCalendarBlanksPrivateTitlesAndOpensOnlyWithAccess() throws Exception {
		int h = hour();
		String id = register("13800000002", "123456", "李四");
		book(id, "", 0, h, "事", "2");
		UserEntity me = new UserEntity();
		// Id 0 is not 李四's, so this is another user's calendar.
		me.setId("0");
		((App) RuntimeEnvironment.getApplication()).ue = me;
		ActivityController<Clients_CalendarActivity> controller = Robolectric.buildActivity(Clients_CalendarActivity.class,
				new Intent().putExtra("clientID", id).putExtra("username", "李四")).setup();
		Clients_CalendarActivity cal = controller.get();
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
			// Day 0 gets status -1 and day i gets status i; both -1 and 5 map to colour 00 below.
			e.setIsconfirm("" + (i == 0 ? -1 : i));
			list.add(e);
		}
		f.VIPstatsu = GetVIPSTatsu.VIPSTATUS1;
		// Message 0 carrying the list redraws the calendar from that list under the access level
		// set just before.
		f.ghandler.obtainMessage(0, list).sendToTarget();
		idle();
		int[] colours = { R.color.event_color_00, R.color.event_color_01, R.color.event_color_02, R.color.event_color_03,
				R.color.event_color_04, R.color.event_color_00 };
		for (int i = 0; i < 6; i++) {
			assertTrue("status " + i, drawnIn(w, slot(w, i, h), colours[i]));
		}
		// Under VIPSTATUS1 only the public titles, on the odd days, are drawn.
		assertEquals("[事1, 事3, 事5]", drawn(w, "事"));
		// A VIP friend opens the public ones only; an ordinary friend none.
		touch(w, slot(w, 1, h), 0);
		assertEquals(NoteActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		touch(w, slot(w, 0, h), 0);
		f.VIPstatsu = "2";
		touch(w, slot(w, 1, h), 0);
		// Neither the tap on the private day-0 event nor the tap on a public one under level 2
		// queued an activity, so this one assertNull covers both.
		assertNull(shadowOf(cal).getNextStartedActivity());
		// Not a friend: no titles. One's own calendar: every title, and private ones open.
		f.VIPstatsu = GetVIPSTatsu.VIPSTATUS3;
		f.ghandler.obtainMessage(0, list).sendToTarget();
		idle();
		assertEquals("[]", drawn(w, "事"));
		f.isaccount = false;
		f.VIPstatsu = GetVIPSTatsu.VIPSTATUS;
		f.ghandler.obtainMessage(0, list).sendToTarget();
		idle();
		assertEquals("[事0, 事1, 事2, 事3, 事4, 事5]", drawn(w, "事"));
		touch(w, slot(w, 0, h), 0);
		assertEquals(NoteActivity.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		// Its view made again without a new attach (as from a back stack) loads 李四's calendar again.
		cal.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		// Detaching and attaching rebuild the fragment's view without a new onAttach; creating the
		// view again must load the calendar for clientID again.
		cal.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		waitFor("李四's appointment again", () -> f.onMonthChange(0, 0).size() == 1);
		// Recreated, as on a rotation: the restored calendar alone fills the screen.
		assertEquals(1, controller.recreate().get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void sentAppointmentsAreListedByStatusWithCountBadgesAndTheTabLineFollowsThePager() throws Exception {
		friends();
		// The booker's address, which appears in each sent row.
		post("updateaddress", "phone", "13800000001", "address", "文三路");
		// Four bookings with 李四 at 9:00 on days 0 to 3: one left at status 1, the others set to 2,
		// 4 and 3. Status 3 shows as 已拒绝 and 4 as 已付款.
		book(a, b, 0, 9, "一", "2");
		post("updateappointmentstatus", "appointmentid", book(a, b, 1, 9, "二", "2"), "isconfirm", "2");
		post("updateappointmentstatus", "appointmentid", book(a, b, 2, 9, "三", "2"), "isconfirm", "4");
		post("updateappointmentstatus", "appointmentid", book(a, b, 3, 9, "四", "2"), "isconfirm", "3");
		// A booking made by 李四 with 张三, which must not count among 张三's sent appointments.
		book(b, a, 0, 12, "约我", "2");
		MyAppointmentActivity sent = openFromMe(logIn("13800000001", "123456"), "我发出的预约", MyAppointmentActivity.class);
		// Waits until the last fragment's list and the tab counts have loaded.
		waitFor("lists", () -> list(sent, Fragment05.class).contains("已拒绝") && tabs(sent).contains("已确认 1"));
		// Only 全部, 未确认 and 已确认 carry counts.
		assertEquals("全部 4 | 未确认 1 | 已确认 1 | 已付款 | 已拒绝 | ", tabs(sent));
		assertEquals(4, lv(sent, Fragment01.class).getAdapter().getCount());
		assertEquals("李四 | 已确认 | 理发 | 单价： | 50 | 时间： | " + STAMP.format(day(1, 9).getTime()) + "-" + STAMP.format(day(1, 10).getTime())
				+ " | 地址： | 文三路 | 电话： | 13800000002 | 总价： | 50 | 已付： | 0", list(sent, Fragment03.class));
		assertTrue(list(sent, Fragment02.class).startsWith("李四 | 未确认"));
		assertTrue(list(sent, Fragment04.class).startsWith("李四 | 已付款"));
		assertTrue(list(sent, Fragment05.class).startsWith("李四 | 已拒绝"));
		ViewPager vp = (ViewPager) sent.findViewById(R.id.id_server_vp);
		vp.beginFakeDrag();
		vp.fakeDragBy(-vp.getWidth() / 2);
		View line = sent.findViewById(R.id.id_tabline_img);
		// Dragging half a page left moves the tab line by half a tab, which here equals half the
		// line's own width.
		assertEquals(line.getWidth() / 2, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin);
		// Made again by the system (a turn of the phone), it shows the same lists and counts.
		MyAppointmentActivity turned = Robolectric.buildActivity(MyAppointmentActivity.class).setup().recreate().get();
		waitFor("lists again", () -> list(turned, Fragment05.class).contains("已拒绝") && tabs(turned).contains("已确认 1"));
		assertEquals("全部 4 | 未确认 1 | 已确认 1 | 已付款 | 已拒绝 | ", tabs(turned));
	}

	@Test
	public void receivedAppointmentsAreAcceptedOrRejectedAndTheBookerSeesIt() throws Exception {
		friends();
		book(a, b, 0, 9, "一", "2");
		book(a, b, 1, 9, "二", "2");
		MyAppointmentActivity2 got = openFromMe(logIn("13800000002", "123456"), "我收到的预约", MyAppointmentActivity2.class);
		// 同意 appears only in unconfirmed received rows.
		waitFor("received", () -> list(got, Fragment06.class).contains("同意"));
		assertTrue(list(got, Fragment06.class).startsWith("张三 | 未确认 | 理发"));
		ListView lv = lv(got, Fragment06.class);
		clickText(lv, "同意", 0);
		waitFor("accepted", () -> list(got, Fragment06.class).startsWith("张三 | 已确认"));
		// The second row is scrolled into view before it is rejected.
		lv.setSelection(1);
		idleFor(100);
		Object before = lv.getAdapter();
		clickText(lv, "拒绝", 0);
		// Rejecting reloads the list, which shows as a new adapter object.
		waitFor("reload", () -> lv.getAdapter() != before);
		lv.setSelection(1);
		idleFor(100);
		assertTrue(list(got, Fragment06.class).startsWith("张三 | 已拒绝"));
		assertFalse(list(got, Fragment06.class).contains("同意"));
		MyAppointmentActivity2 turned = Robolectric.buildActivity(MyAppointmentActivity2.class).setup().recreate().get();
		waitFor("received again", () -> tabs(turned).contains("已确认 1"));
		// After both answers: two received, none unconfirmed, one confirmed.
		assertEquals("全部 2 | 未确认 0 | 已确认 1 | 已付款 | 已拒绝 | ", tabs(turned));

		// 张三 logs in again in the same app and sees 李四's answers on the sent side.
		MyAppointmentActivity sent = openFromMe(logIn("13800000001", "123456"), "我发出的预约", MyAppointmentActivity.class);
		waitFor("张三's lists", () -> list(sent, Fragment05.class).contains("已拒绝") && tabs(sent).contains("已确认 1"));
		assertTrue(tabs(sent).contains("未确认 0"));
		assertTrue(list(sent, Fragment03.class).startsWith("李四 | 已确认"));
	}

	@Test
	public void rowsShowTheStatusTextAndOnlyUnconfirmedReceivedOnesOfferAnAnswer() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ServerEntity> rows = new ArrayList<>();
		// Four rows with server_status 1 to 4, in the same order as the texts below.
		for (int i = 1; i <= 4; i++) {
			ServerEntity se = new ServerEntity();
			se.setServer_status("" + i);
			rows.add(se);
		}
		String[] texts = { "未确认", "已确认", "已拒绝", "已付款" };
		// Received with answers, received read-only, sent.
		BaseAdapter[] adapters = { new MyAppointmentListAdapter2(host, rows, new Handler()),
				new MyAppointmentListAdapter2(host, rows, true), new MyAppointmentListAdapter(host, rows, new Handler()) };
		for (int k = 0; k < adapters.length; k++) {
			for (int i = 0; i < 4; i++) {
				// A null convertView forces a new row, with a fresh LinearLayout as its parent.
				View row = adapters[k].getView(i, null, new LinearLayout(host));
				assertEquals(texts[i], ((TextView) row.findViewById(R.id.id_server_status_tv)).getText());
				// Only the answering received adapter (k 0) shows 同意 and 拒绝, and only on its
				// status 1 row; every other row hides both with GONE.
				int shown = k == 0 && i == 0 ? View.VISIBLE : View.GONE;
				assertEquals(k + " " + i, shown, row.findViewById(R.id.id_server_ok_btn).getVisibility());
				assertEquals(k + " " + i, shown, row.findViewById(R.id.id_server_reject_btn).getVisibility());
			}
		}
	}
}
