/*
 * Covers the wall's filter screen. Five publishers with a set gender, age and service type are put
 * on the server, and the viewer picks a sex, distance and age and two tags. The test then checks
 * the saved preference, the narrowed wall and its type tabs, and that a reopened filter shows the
 * same choices. chosen reads the selection only from text colours: accent for the option items,
 * white for tags.
 */
package com.dordefen.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordefen.AppTestBase;
import com.mieboo.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The wall's filter: choices saved, shown again, and narrowing the wall on the server. */
public class FilterSearchActivityTest extends AppTestBase {
	private static void publisher(String phone, String gender, int age, String service, String type) throws Exception {
		String id = register(phone, "pw", phone);
		post("updategender", "phone", phone, "gender", gender);
		// The birthday lies ten days past the age-th anniversary, so the age is exactly age full
		// years on any day. That puts 30 inside 26-35岁 and 50 outside it.
		post("updatebirthday", "phone", phone, "birthday", LocalDate.now().minusYears(age).minusDays(10).toString());
		post("postservice", "client_id", id, "service_name", service, "service_type", type);
	}

	/** The texts of the chosen sex, distance and age items and tags (accent / white text). */
	private static List<String> chosen(FilterSearchActivity f) {
		List<String> out = new ArrayList<>();
		int accent = f.getResources().getColor(R.color.calendar_accent), white = f.getResources().getColor(R.color.white);
		for (int id : new int[] { R.id.filter_item1_tv1, R.id.filter_item1_tv2, R.id.filter_item1_tv3, R.id.filter_item2_tv1,
				R.id.filter_item2_tv2, R.id.filter_item2_tv3, R.id.filter_item2_tv4, R.id.filter_item3_tv1, R.id.filter_item3_tv2,
				R.id.filter_item3_tv3, R.id.filter_item3_tv4 }) {
			TextView t = (TextView) f.findViewById(id);
			if (t.getCurrentTextColor() == accent) {
				out.add(t.getText().toString());
			}
		}
		RecyclerView tags = (RecyclerView) f.findViewById(R.id.filter_recyclerview);
		// Only laid-out children are read, so a selected tag scrolled out of the list would be
		// missed.
		for (int i = 0; i < tags.getChildCount(); i++) {
			TextView t = (TextView) tags.getChildAt(i).findViewById(R.id.tag_item);
			if (t.getCurrentTextColor() == white) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	@Test
	public void choicesAreSavedShownAgainAndNarrowTheWall() throws Exception {
		register("13900000000", "pw", "我");
		publisher("13900000001", "女", 30, "她的家教", "家教");
		publisher("13900000002", "男", 30, "他的家教", "家教");
		publisher("13900000003", "女", 30, "她的健身", "健身");
		publisher("13900000004", "女", 30, "她的维修", "维修");
		publisher("13900000005", "女", 50, "年长的家教", "家教");
		MainActivity main = logIn("13900000000", "pw");
		RecyclerView wall = (RecyclerView) main.findViewById(R.id.newwaterfall_recyclerview);
		// One item per posted service; the viewer posted none.
		waitFor("wall", () -> wall.getAdapter().getItemCount() == 5);

		click(main, R.id.header_imageview2);
		FilterSearchActivity filter = follow(main, FilterSearchActivity.class);
		// The server's service types replace the built-in tags.
		waitFor("types", () -> texts(filter.findViewById(R.id.filter_recyclerview)).contains("家政"));
		// One 不限 for each of the three groups, and no tag selected.
		assertEquals(asList("不限", "不限", "不限"), chosen(filter));
		// These three picks come back at the end as 女, 1km内 and 26-35岁.
		click(filter, R.id.filter_item1_tv3);
		click(filter, R.id.filter_item2_tv2);
		click(filter, R.id.filter_item3_tv3);
		clickText(filter.findViewById(R.id.filter_recyclerview), "家教", 0);
		clickText(filter.findViewById(R.id.filter_recyclerview), "健身", 0);
		click(filter, R.id.header_imageview);
		assertTrue(filter.isFinishing());
		SharedPreferences saved = filter.getSharedPreferences("FilterPreferences", 0);
		// The two tags are joined with MiebooSplit, and 健身 comes first though it was picked
		// second.
		assertEquals("健身MiebooSplit家教", saved.getString("bools", null));

		waitFor("filtered wall", () -> texts(wall).contains("她的健身") && wall.getAdapter().getItemCount() == 2);
		// Only the female, 30-year-old 家教 and 健身 services remain; the male, 维修 and 50-year-old
		// publishers are dropped. Each name is followed by a blank distance text.
		assertEquals(asList("她的健身", "     ", "她的家教", "     "), texts(wall));
		// The type tabs become 全部 followed by the chosen tags.
		assertEquals(asList("全部", "健身", "家教"), texts(main.findViewById(R.id.newwaterfall_scrolltitle)));

		click(main, R.id.header_imageview2);
		FilterSearchActivity again = follow(main, FilterSearchActivity.class);
		assertEquals(asList("女", "1km内", "26-35岁", "健身", "家教"), chosen(again));
	}
}
