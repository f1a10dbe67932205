/*
 * Robolectric tests of the clients tab, covering the sorted friend list, the letter side bar, the
 * filter box, a friend's account screen, adding a friend by phone and the client picker used by
 * the note screen. Each test first creates users and friendships on the test server, then logs in
 * and opens the tab, because the list is read from the server when it loads. The private helpers
 * reach into the tab's XListView, unwrap the SortAdapter behind its header, and read either the
 * adapter's data (names) or the rows currently drawn (rows).
 */
package com.dordefen.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dordefen.AppTestBase;
import com.dordefen.Xlistview.XListView;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.activity.Clients_AccountActivity;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.NoteActivity;
import com.dordefen.activity.SearchActivity;
import com.dordefen.activity.SearchResultActivity;
import com.dordefen.activity.Select_ClientActivity;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.SideBar;
import com.dordefen.sortlistview.SortAdapter;
import com.dordefen.sortlistview.SortModel;
import com.mieboo.R;

import androidx.test.platform.app.InstrumentationRegistry;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The friends tab, a friend's account, adding a friend, and the client picker's select mode. */
public class ClientsFragmentTest extends AppTestBase {
	/**
	 * The account holder's phone and password, registered under the name 我 by the tests that log
	 * in.
	 */
	private static final String ME = "13800000000", PW = "123456";
	/**
	 * Unsorted friend names mixing Han, Latin, accented, digit-leading and empty names;
	 * logInWithFriends registers one friend per entry.
	 */
	private static final String[] NAMES = { "3号店", "张三", "bob", "Émile", "赵六", "Alice", "李四", "", "王五", "陈一", "周七",
			"马八", "孙九", "何十" };
	/**
	 * The order the adapter must show NAMES in: A to Z by first letter or pinyin initial, then the
	 * '#' group holding the empty, digit-leading and accented names.
	 */
	private static final List<String> SORTED = asList("Alice", "bob", "陈一", "何十", "李四", "马八", "孙九", "王五", "张三", "赵六",
			"周七", "", "3号店", "Émile");

	@Before
	public void friendsShown() {
		// recommendType2 is a static field, so a value set by an earlier test would carry over;
		// every test starts from 0.
		MainActivity.recommendType2 = 0;
	}

	@Test
	public void friendsTabSortsFriendsWithDistanceReloadsOnPullAndShowsEveryoneAround() throws Exception {
		String me = register(ME, PW, "我");
		friend(me, "13900000001", "张三");
		friend(me, "13900000002", "Alice");
		// Only Alice gets a position, so only her row should carry a distance.
		post("postip", "phone", "13900000002", "ip", "10.0.0.2", "Latitude", "30.2785", "Longitude", "120.155");
		register("13900000003", PW, "路人");
		// The user's own position is 0.0045° of latitude from Alice's at the same longitude, about
		// 0.0045 × 111 km ≈ 500 m, which is the "500m" expected on her row.
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationPreferences", Context.MODE_PRIVATE).edit()
				.putString("Latitude", "30.274").putString("Longitude", "120.155").commit();
		MainActivity main = logIn(ME, PW);
		click(main, R.id.id_clients_layout);
		XListView list = list(main);
		waitFor("friends", () -> rows(list).equals(asList("A Alice 500m", "Z 张三")));

		// 李四 is befriended after the list has loaded, so he can only appear after a reload.
		friend(me, "13900000004", "李四");
		// A 390-pixel downward drag, from y 10 to y 400, which the XListView takes as
		// pull-to-refresh.
		MotionEvent[] pull = { touch(MotionEvent.ACTION_DOWN, 10), touch(MotionEvent.ACTION_MOVE, 400),
				touch(MotionEvent.ACTION_UP, 400) };
		for (MotionEvent e : pull) {
			list.dispatchTouchEvent(e);
		}
		waitFor("reloaded", () -> names(list).equals(asList("Alice", "李四", "张三")));
		click(main, R.id.header_center_3);
		// The everyone view adds the non-friend 路人 and the user 我, sorted by pinyin: li before lu,
		// then wo.
		waitFor("everyone", () -> names(list).equals(asList("Alice", "李四", "路人", "我", "张三")));
		click(main, R.id.header_center_1);
		waitFor("friends again", () -> names(list).equals(asList("Alice", "李四", "张三")));
	}

	@Test
	public void friendsFromTheServerGroupByPinyinLetterWithHashLast() throws Exception {
		XListView list = list(logInWithFriends());
		assertEquals(SORTED, names(list));
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			letters.append(((SortModel) adapter(list).getItem(i)).getSortLetters());
		}
		// One letter per row, in row order; three Z rows, then three '#' rows.
		assertEquals("ABCHLMSWZZZ###", letters.toString());
	}

	@Test
	public void sideBarJumpsToTheFirstFriendOfTheTouchedLetter() throws Exception {
		MainActivity main = logInWithFriends();
		XListView list = list(main);
		SortAdapter a = adapter(list);
		// Each section maps to the index of its first row in SORTED: 何十 at 3, 张三 at 8, the empty
		// name at 11. A letter with no rows gives -1.
		assertEquals(3, a.getPositionForSection('H'));
		assertEquals(8, a.getPositionForSection('Z'));
		assertEquals(11, a.getPositionForSection('#'));
		assertEquals(-1, a.getPositionForSection('Q'));
		SideBar bar = (SideBar) main.clientsFragment.view.findViewById(R.id.sidrbar);
		TextView dialog = (TextView) main.clientsFragment.view.findViewById(R.id.dialog);
		// Letters split the bar's height evenly, so y = letter × (k + 0.5) is the middle of slot
		// k: slot 7 is H and slot 16 is Q.
		float letter = bar.getHeight() / (float) SideBar.letters.length;
		assertTrue(letter > 0);
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, letter * 7.5f));
		idleFor(100);
		assertEquals("H", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// After the jump, the first row below the header is 何十, shown with its H section letter.
		assertEquals("H 何十", rows(list).get(0));
		// No friend under Q: the list stays where it was.
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, letter * 16.5f));
		idleFor(100);
		assertEquals("Q", dialog.getText().toString());
		assertEquals("H 何十", rows(list).get(0));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, letter * 16.5f));
		// Lifting the finger hides the letter dialog but does not move the list.
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	@Test
	public void filterBoxMatchesNameTextOrPinyinStart() throws Exception {
		MainActivity main = logInWithFriends();
		XListView list = list(main);
		TextView filter = (TextView) main.clientsFragment.view.findViewById(R.id.filter_edit);
		// Each case holds the query, then the names expected in order. The cases show that a query
		// matches the name text (Alice contains "li") or the start of the pinyin, not the middle:
		// "san" finds nothing, although 张三 reads zhangsan.
		String[][] cases = { { "张", "张三" }, { "三", "张三" }, { "zh", "张三", "赵六", "周七" }, { "zhao", "赵六" },
				{ "li", "Alice", "李四" }, { "san" } };
		for (String[] c : cases) {
			filter.setText(c[0]);
			// A case with only a query expects an empty list; the query is the failure message.
			assertEquals(c[0], asList(c).subList(1, c.length), names(list));
		}
		filter.setText("");
		assertEquals(SORTED, names(list));
	}

	@Test
	public void tappingAFriendOpensTheirAccountWithChatCalendarAndServices() throws Exception {
		String me = register(ME, PW, "我"), id = friend(me, "13900000001", "张三");
		String[] profile = { "email", "zs@example.com", "gender", "男", "birthday", "1990-5-6", "qq", "12345", "address",
				"杭州西湖" };
		// Profile fields go in as key/value pairs, each through its own "update" + key request.
		for (int i = 0; i < profile.length; i += 2) {
			post("update" + profile[i], "phone", "13900000001", profile[i], profile[i + 1]);
		}
		MainActivity main = logIn(ME, PW);
		click(main, R.id.id_clients_layout);
		XListView list = list(main);
		waitFor("friend", () -> names(list).equals(asList("张三")));
		// Position 1 is the first friend, since the XListView header sits at position 0; the child
		// index is shifted by the first visible position.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
		// Kept so the account screen can be rebuilt afresh for each later entry point.
		Intent opened = shadowOf(main).peekNextStartedActivity();
		Clients_AccountActivity account = account(follow(main, Clients_AccountActivity.class));
		// The birthday sent as 1990-5-6 must be shown zero-padded as 1990-05-06.
		for (String s : asList("张三", "zs@example.com", "男", "13900000001", "杭州西湖", "1990-05-06", "12345")) {
			assertTrue(s, texts(account.findViewById(R.id.common_fragment)).contains(s));
		}

		// Chat opens a RongIM conversation whose target is the friend's phone and whose title is
		// the friend's name, and closes the account screen.
		click(account, R.id.id_chat);
		Conversation chat = RongIM.getInstance().getConversationList().get(0);
		assertEquals("13900000001", chat.getTargetId());
		assertEquals("张三", chat.getConversationTitle());
		assertTrue(account.isFinishing());

		// The face picture and the left chat button both open the friend's calendar; the account
		// screen is rebuilt each round because the previous one has navigated away.
		for (int entry : new int[] { R.id.id_img_account_face, R.id.id_chat_left }) {
			account = account(Robolectric.buildActivity(Clients_AccountActivity.class, opened).setup().get());
			click(account, entry);
			assertEquals("张三", ((TextView) follow(account, Clients_CalendarActivity.class).findViewById(R.id.header_textview))
					.getText().toString());
		}
		account = account(Robolectric.buildActivity(Clients_AccountActivity.class, opened).setup().get());
		click(account, R.id.clients_account_servicelayout);
		// The service row hands over the id that friend returned for this user.
		assertEquals(id, shadowOf(account).peekNextStartedActivity().getStringExtra("client_id"));
		follow(account, ClientCenterActivity.class);
	}

	@Test
	public void ownAccountShowsMyDataAndItsExitLogsOut() {
		UserEntity me = new UserEntity();
		me.setClient_name("我");
		me.setPhone(ME);
		((App) RuntimeEnvironment.getApplication()).ue = me;
		SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		info.edit().putString("phone", ME).commit();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AccountFragment own = new AccountFragment();
		own.setArguments(new Bundle());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, own).commitNow();
		assertTrue(screen(host), screen(host).startsWith("我 | "));
		clickText(own.getView(), "退出账号", 0);
		// Logging out empties userInfo, finishes the host and opens the login screen.
		assertTrue(info.getAll().isEmpty());
		assertTrue(host.isFinishing());
		follow(host, LoginActivity.class);
	}

	@Test
	public void plusFindsAUserByPhoneAndAddsThemAsFriend() throws Exception {
		register(ME, PW, "我");
		register("13900000001", PW, "张三");
		post("updateemail", "phone", "13900000001", "email", "zs@example.com");
		MainActivity main = logIn(ME, PW);
		click(main, R.id.id_clients_layout);
		XListView list = list(main);
		click(main, R.id.header_imageview2);
		SearchActivity search = follow(main, SearchActivity.class);
		// An empty phone and an unregistered phone both give the same not-found toast.
		for (String phone : asList("", "13900000999")) {
			// Clears toasts from the previous round, so each search has to raise its own.
			ShadowToast.reset();
			type(search, R.id.id_search_phone_et, phone);
			click(search, R.id.id_search_icon);
			waitForToast("并没有这个用户！");
		}
		type(search, R.id.id_search_phone_et, "13900000001");
		click(search, R.id.id_search_icon);
		SearchResultActivity result = waitAndFollow(search, SearchResultActivity.class);
		assertTrue(screen(result), screen(result).contains("张三 | zs@example.com"));
		assertTrue(screen(result), screen(result).contains("13900000001"));
		// Kept to reopen the result screen for a second add.
		Intent found = result.getIntent();
		click(result, R.id.header_imageview);
		waitForToast("添加成功");
		// The tab's list, fetched before the search, picks up the new friend.
		waitFor("new friend listed", () -> names(list).equals(asList("张三")));

		// Adding the same user again is refused with an already-a-friend toast.
		result = Robolectric.buildActivity(SearchResultActivity.class, found).setup().get();
		click(result, R.id.header_imageview);
		waitForToast("已经是好友。");
	}

	@Test
	public void noteClientPickerReturnsTheTappedFriend() throws Exception {
		friend(register(ME, PW, "我"), "13900000001", "张三");
		MainActivity main = logIn(ME, PW);
		click(main, R.id.id_calander_layout);
		click(main, R.id.header_imageview2);
		NoteActivity note = follow(main, NoteActivity.class);
		Instrumentation ins = InstrumentationRegistry.getInstrumentation();
		// main is paused as it would be behind the note screen, and resumed once the note flow
		// ends.
		ins.callActivityOnPause(main);
		click(note, R.id.select_client);
		Intent pick = shadowOf(note).peekNextStartedActivityForResult().intent;
		Select_ClientActivity select = follow(note, Select_ClientActivity.class);
		XListView list = list(select);
		waitFor("friend", () -> names(list).equals(asList("张三")));
		// In select mode, tapping a friend only sets a result and finishes; it does not open their
		// account.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getNextStartedActivity());
		// The picker's result is handed back against the request intent the note screen started it
		// with.
		shadowOf(note).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("张三", ((TextView) note.findViewById(R.id.select_clientName)).getText().toString());
		// Back on the friends tab, its header still loads into its own list.
		ins.callActivityOnResume(main);
		click(main, R.id.id_clients_layout);
		click(main, R.id.header_center_3);
		// Two users, 我 and 张三, in main's own list rather than the picker's.
		waitFor("everyone", () -> names(list(main)).size() == 2);
	}

	private static String friend(String me, String phone, String name) throws Exception {
		String id = register(phone, PW, name);
		// The server answers "1" when the friendship is stored; the returned id is the new user's.
		assertEquals("1", post("addfriend", "me_id", me, "friend_id", id));
		return id;
	}

	private static MainActivity logInWithFriends() throws Exception {
		String me = register(ME, PW, "我");
		for (int i = 0; i < NAMES.length; i++) {
			// Phones run from 13900001010 to 13900001023, one distinct number per name.
			friend(me, "139000010" + (10 + i), NAMES[i]);
		}
		MainActivity main = logIn(ME, PW);
		click(main, R.id.id_clients_layout);
		// Waits until every name in NAMES has reached the adapter.
		waitFor("friends", () -> names(list(main)).size() == NAMES.length);
		return main;
	}

	private static Clients_AccountActivity account(Clients_AccountActivity a) {
		// The chat button appearing marks the account screen as laid out.
		waitFor("account", () -> a.findViewById(R.id.id_chat) != null);
		return a;
	}

	private static XListView list(Activity a) {
		// The main screen and the picker use the same list id, so this works for both.
		return (XListView) a.findViewById(R.id.country_lvcountry);
	}

	private static SortAdapter adapter(XListView list) {
		// XListView wraps the SortAdapter in a HeaderViewListAdapter because of its header, so the
		// sort adapter has to be unwrapped.
		return (SortAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(XListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Reads the adapter's data, so off-screen rows count too.
			out.add(((SortModel) adapter(list).getItem(i)).getUsername());
		}
		return out;
	}

	/** The shown friend rows, top to bottom, each as its texts joined by spaces. */
	private static List<String> rows(XListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Skips the header at position 0, which is not a friend row.
			if (list.getFirstVisiblePosition() + i > 0) {
				out.add(String.join(" ", texts(list.getChildAt(i))));
			}
		}
		return out;
	}

	private static MotionEvent touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; x is fixed at 10 and only y varies.
		return MotionEvent.obtain(t, t, action, 10, y, 0);
	}
}
