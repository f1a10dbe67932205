/*
 * Tests the main screen. Clicking each of the six tabs, and swiping to the second page, must move
 * the pager, swap the header and highlight only that tab's label; pressing back twice must exit. A
 * second test feeds a GPS position through Robolectric's LocationManager and a Geocoder shadow. It
 * checks the city label, the stored coordinates, the position reaching the server, and the near
 * wall sorting by distance. The exit is caught by a temporary SecurityManager that turns
 * System.exit into an exception.
 */
package com.dordefen.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordefen.AppTestBase;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Main screen tabs, header and back; location. */
public class MainActivityTest extends AppTestBase {
	/** The geocoding service answering 杭州市 for any place (Robolectric's own answers nothing by default). */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		/**
		 * Any coordinates give one Address with locality 杭州市, which the header shows as [杭州].
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("杭州市");
			return Collections.singletonList(a);
		}
	}

	/** Shown centre texts, then "+" or "search" for the right icon. */
	private static String header(MainActivity main) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.header_center_1, R.id.header_center_2, R.id.header_center_3 }) {
			TextView t = (TextView) main.findViewById(id);
			// A hidden text adds nothing; each shown one adds a trailing space, which the final
			// trim removes when no right icon follows.
			b.append(t.getVisibility() == View.VISIBLE ? t.getText() + " " : "");
		}
		ImageView right = (ImageView) main.findViewById(R.id.header_imageview2);
		if (right.getVisibility() == View.VISIBLE) {
			// The icon is told apart by the drawable resource it was created from: the add icon
			// gives "+", any other drawable "search".
			b.append(shadowOf(right.getDrawable()).getCreatedFromResId() == R.drawable.actionbar_add_icon ? "+" : "search");
		}
		return b.toString().trim();
	}

	@Test
	public void tabsSwitchPagesAndHeadersAndBackTwiceExits() throws Exception {
		register("13900000000", "pw", "我");
		MainActivity main = logIn("13900000000", "pw");
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
		int[] tabs = { R.id.id_liulan_layout, R.id.id_clients_layout, R.id.id_calander_layout, R.id.id_message_layout,
				R.id.id_service_layout, R.id.id_account_layout };
		TextView[] labels = { main.tv_liulan, main.tv_clients, main.tv_rili, main.tv_message, main.tv_service, main.tv_account };
		List<String> headers = asList("最近 推荐 最新 search", "好友 周围 +", "米播 +", "米播", "米播 +", "米播");
		int accent = main.getResources().getColor(R.color.calendar_accent);
		// Visiting 1 to 5 and then 0 clicks every tab once, and ending on 0 checks a switch back
		// to the first page.
		for (int tab : new int[] { 1, 2, 3, 4, 5, 0 }) {
			click(main, tabs[tab]);
			assertEquals(tab, pager.getCurrentItem());
			assertEquals(headers.get(tab), header(main));
			for (int i = 0; i < tabs.length; i++) {
				// Exactly one label, the current tab's, has the accent colour.
				assertEquals("tab " + i + " on " + tab, i == tab, labels[i].getCurrentTextColor() == accent);
			}
		}
		// A swipe to the friends page brings its header too.
		pager.beginFakeDrag();
		// Dragging left by 60% of the width passes the halfway point, so the pager settles on page
		// 1.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(headers.get(1), header(main));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// checkPermission is emptied so that any check routed through it passes, including setting
		// and clearing this manager; only checkExit throws, carrying the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second press must call exit with status 0, which arrives as a SecurityException
			// after the activity has started finishing.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the second back within two seconds did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
			assertTrue(main.isFinishing());
		} finally {
			// Cleared in finally so that later tests run without this manager even when an
			// assertion fails.
			System.setSecurityManager(null);
		}
	}

	@Test
	@Config(shadows = HangzhouGeocoder.class)
	public void aFixShowsTheCityStoresAndPostsItAndTheNearWallFollowsIt() throws Exception {
		String me = register("13900000000", "pw", "我");
		String near = register("13900000001", "pw", "近邻"), far = register("13900000002", "pw", "远邻");
		// Both neighbours share the viewer's longitude, and their latitudes lie 0.0045° and
		// 0.011062° north of the simulated position. At about 111.2 km per degree, that is about
		// 0.50 km and 1.23 km.
		post("postip", "phone", "13900000001", "ip", "10.0.0.2", "Latitude", "30.2785", "Longitude", "120.155");
		post("postip", "phone", "13900000002", "ip", "10.0.0.3", "Latitude", "30.285062", "Longitude", "120.155");
		post("postservice", "client_id", near, "service_name", "近", "service_type", "家教");
		post("postservice", "client_id", far, "service_name", "远", "service_type", "家教");
		MainActivity main = logIn("13900000000", "pw");
		View wall = main.findViewById(R.id.newwaterfall_recyclerview);
		// Without a position of mine the near list has no distances, newest first.
		waitFor("wall", () -> texts(wall).size() == 4);
		// With no position, each distance slot is five spaces, and 远, whose service was posted
		// last, comes first.
		assertEquals(asList("远", "     ", "近", "     "), texts(wall));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.274);
		fix.setLongitude(120.155);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The label drops the 市 of the locality and adds brackets.
		waitFor("city", () -> "[杭州]".equals(((TextView) main.findViewById(R.id.header_left_2)).getText().toString()));
		SharedPreferences prefs = main.getSharedPreferences("LocationPreferences", 0);
		assertEquals("30.274", prefs.getString("Latitude", null));
		assertEquals("120.155", prefs.getString("Longitude", null));
		// post declares a checked exception, so the poll rethrows it unchecked. The server reports
		// the near neighbour at "0.50" only once the viewer's position has been posted.
		waitFor("position posted", () -> {
			try {
				return post("requestservice4", "client_id", me, "keyword", "near").contains("\"0.50\"");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// header_center_1 is the 最近 text of the first tab's header.
		click(main, R.id.header_center_1);
		waitFor("near wall", () -> texts(wall).indexOf("近") == 0);
		// Now sorted by distance: 0.50 km shows as 500m, and 1.23 km keeps two decimals in km.
		assertEquals(asList("近", "500m", "远", "1.23km"), texts(wall));
	}
}
