/*
 * Checks the service wall that MainActivity shows after login: the 最近 (near), 推荐 (hot) and 最新
 * (newest) header tabs, 30-item pages, pull-to-refresh, the offline fall-back to the near cache
 * file, the tag bar built from saved filter tags, and opening a service's detail. Each test seeds
 * users and services through the server first, then logs in, so the wall's first load already sees
 * them. The wall, names and item helpers read the wall's RecyclerView, and DistanceString is
 * checked on its own.
 */
package com.dordefen.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordefen.AppTestBase;
import com.dordefen.activity.AndroidDetailActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.utils.FileUtil;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The service wall: 最近/推荐/最新, pages, cache, tag bar, detail; its distance text and page rules. */
public class NewWaterfallFragmentTest extends AppTestBase {
	/** A user at latitude lat on longitude 120 (none when null); answers the id. */
	static String user(String phone, Double lat) throws Exception {
		// With no latitude, no position is posted, so the user's services carry no distance and
		// show as blank text.
		String id = register(phone, "pw", phone);
		if (lat != null) {
			post("postip", "phone", phone, "ip", "10.0.0.2", "Latitude", "" + lat, "Longitude", "120");
		}
		return id;
	}

	static String service(String clientId, String name, String type) throws Exception {
		return post("postservice", "client_id", clientId, "service_name", name, "service_type", type);
	}

	static RecyclerView wall(MainActivity main) {
		return (RecyclerView) main.findViewById(R.id.newwaterfall_recyclerview);
	}

	/**
	 * Reads only the attached child views, so it lists just the rows that are laid out on screen,
	 * not the whole adapter.
	 */
	static List<String> names(MainActivity main) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < wall(main).getChildCount(); i++) {
			out.add(((TextView) wall(main).getChildAt(i).findViewById(R.id.newwaterfall_item_tv2)).getText().toString());
		}
		return out;
	}

	/** The name the wall shows at an adapter position, bound as the wall binds it. */
	static String item(RecyclerView wall, int position) {
		// Creating and binding a holder of view type 0 reads any adapter position, including those
		// past the screen that names cannot reach.
		RecyclerView.ViewHolder h = wall.getAdapter().createViewHolder(wall, 0);
		wall.getAdapter().bindViewHolder(h, position);
		return ((TextView) h.itemView.findViewById(R.id.newwaterfall_item_tv2)).getText().toString();
	}

	@Test
	public void wallShowsNearHotAndNewestPagesRefreshesFallsBackToTheCacheAndOpensTheDetail() throws Exception {
		String me = user("13900000000", 30.0);
		// 0.011062° of latitude from the viewer at 30.0 is about 1.230 km, shown as "1.23km"; the
		// near user at 30.0045 is about 500 m.
		service(user("13900000001", 30.011062), "远", "家教");
		String near = user("13900000002", 30.0045), nowhere = user("13900000003", null);
		String nearId = service(near, "近", "家教");
		String liked = null;
		for (int i = 1; i <= 29; i++) {
			String id = service(nowhere, "服务" + i, "家教");
			// Keeps the id of 服务5 so that both users can like it and it leads the hot tab.
			liked = i == 5 ? id : liked;
		}
		post("postfinger", "client_id", me, "service_id", liked);
		post("postfinger", "client_id", near, "service_id", liked);
		MainActivity main = logIn("13900000000", "pw");
		waitFor("near", () -> texts(wall(main)).size() > 5);
		// Services with a distance come first, nearest first; then those without one, newest
		// first, with the five-space blank in place of a distance.
		assertEquals(asList("近", "500m", "远", "1.23km", "服务29", "     "), texts(wall(main)).subList(0, 6));

		clickText(wall(main), "近", 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AndroidDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(nearId, detail.getStringExtra("service_id"));
		assertEquals("500m", detail.getStringExtra("distance"));

		click(main, R.id.header_center_2);
		waitFor("hot", () -> names(main).indexOf("服务5") == 0);
		assertEquals(asList("服务5", "服务29", "服务28"), names(main).subList(0, 3));

		click(main, R.id.header_center_3);
		waitFor("newest", () -> names(main).indexOf("服务29") == 0);
		service(near, "新", "家教");
		// What the pull of the SwipeRefreshLayout calls.
		main.waterfallFragment.onRefresh();
		waitFor("refreshed", () -> names(main).indexOf("新") == 0);
		// There are 32 services in all (远, 近, 服务1–29, 新), so the first page stops at 30.
		assertEquals(30, wall(main).getAdapter().getItemCount());
		wall(main).scrollBy(0, 100000);
		waitFor("page 2", () -> wall(main).getAdapter().getItemCount() == 32);
		// In newest order, 新 is at 0 and 服务29..服务1 are at 1..29, leaving the two oldest, 近 then 远,
		// for page 2.
		assertEquals(asList("近", "远"), asList(item(wall(main), 30), item(wall(main), 31)));

		// Offline, 最近 shows the near list as cached before "新" was posted.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline, so 最近 shows the toast
		// and reads the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(main, R.id.header_center_1);
		waitForToast("无法连接网络，请检查网络后重试！");
		waitFor("cached near", () -> names(main).indexOf("近") == 0);
		assertEquals(asList("近", "500m", "远", "1.23km"), texts(wall(main)).subList(0, 4));
	}

	@Test
	public void nearPagesAfterTheFirstAreSlicesOfThirtyFromTheCacheFile() throws Exception {
		user("13900000000", 30.0);
		String other = user("13900000001", 30.0045);
		for (int i = 1; i <= 30; i++) {
			service(other, "服务" + i, "家教");
		}
		MainActivity main = logIn("13900000000", "pw");
		RecyclerView wall = wall(main);
		waitFor("page 1", () -> wall.getAdapter().getItemCount() == 30);
		StringBuilder cache = new StringBuilder("[");
		// Writes 75 entries with ids 1..75, names c1..c75 and distance 2, as the near cache that
		// later pages read in place of the server.
		for (int i = 1; i <= 75; i++) {
			cache.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"service_name\":\"c").append(i).append("\",\"distance\":\"2\"}");
		}
		FileUtil.writeFile(NewWaterfallFragment.CACHEDIR + NewWaterfallFragment.NEARCACHE, cache + "]");
		wall.scrollBy(0, 100000);
		waitFor("page 2", () -> wall.getAdapter().getItemCount() == 60);
		// Page 2 takes cache entries 31–60 (positions 30–59), not entries 1–30, so the first
		// server page is never repeated.
		assertEquals(asList("服务1", "c31", "c60"), asList(item(wall, 29), item(wall, 30), item(wall, 59)));
		wall.scrollBy(0, 100000);
		waitFor("page 3", () -> wall.getAdapter().getItemCount() == 75);
		// The last page is the short remainder, 61–75, and the count stops at 75.
		assertEquals(asList("c61", "c75"), asList(item(wall, 60), item(wall, 74)));
	}

	@Test
	public void savedTagsAreJoinedIntoTheFilterAndATagOfTheBarFiltersAlone() throws Exception {
		user("13900000000", null);
		String other = user("13900000001", null);
		for (String type : asList("家教", "健身", "维修", "美发")) {
			service(other, type + "服务", type);
		}
		// Saved tags are one string joined by "MiebooSplit"; 美发 is left out, so its service must
		// not appear.
		RuntimeEnvironment.getApplication().getSharedPreferences("FilterPreferences", 0).edit()
				.putString("bools", "家教MiebooSplit健身MiebooSplit维修").commit();
		MainActivity main = logIn("13900000000", "pw");
		RecyclerView bar = (RecyclerView) main.findViewById(R.id.newwaterfall_scrolltitle);
		waitFor("wall", () -> names(main).size() == 3);
		assertEquals(asList("全部", "家教", "健身", "维修"), texts(bar));
		// Only services of the saved types show, newest first.
		assertEquals(asList("维修服务", "健身服务", "家教服务"), names(main));
		clickText(bar, "健身", 0);
		waitFor("one tag", () -> names(main).equals(asList("健身服务")));
		clickText(bar, "全部", 0);
		waitFor("all saved tags", () -> names(main).size() == 3);
	}

	@Test
	public void distanceTextIsWholeMetresBelowOneKmAndKilometresWithTwoDecimalsFromOne() {
		assertEquals("0m", NewWaterfallFragment.DistanceString("0"));
		// Kilometres below one become whole metres: 0.50 gives 500m.
		assertEquals("500m", NewWaterfallFragment.DistanceString("0.50"));
		assertEquals("999m", NewWaterfallFragment.DistanceString("0.999"));
		assertEquals("1.00km", NewWaterfallFragment.DistanceString("1"));
		assertEquals("1.23km", NewWaterfallFragment.DistanceString("1.234"));
		assertEquals("25.00km", NewWaterfallFragment.DistanceString("25"));
		// An unknown distance keeps the place of the text.
		assertEquals("     ", NewWaterfallFragment.DistanceString(null));
		assertEquals("     ", NewWaterfallFragment.DistanceString("null"));
		assertEquals("     ", NewWaterfallFragment.DistanceString(""));
	}
}
