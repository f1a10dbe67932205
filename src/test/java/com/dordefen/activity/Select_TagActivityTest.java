/*
 * Robolectric test in which a second user posts three services of different types and the first
 * user logs in, so the main screen's waterfall list shows all three. The tag picker is then built
 * over that running main screen. An empty search toasts and keeps the picker open. Tapping the hot
 * tag 摄影, or typing 維修 and searching, closes the picker and leaves only the matching card on the
 * wall.
 */
package com.dordefen.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordefen.AppTestBase;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Tag picker over the running main screen. */
public class Select_TagActivityTest extends AppTestBase {
	@Test
	public void aHotOrTypedTagFiltersTheWallAndAnEmptySearchToasts() throws Exception {
		register("13900000000", "pw", "我");
		String other = register("13900000001", "pw", "他");
		for (String type : asList("摄影", "维修", "家教")) {
			// Each service's name is its type plus 服务, so each filter below leaves one known card.
			post("postservice", "client_id", other, "service_name", type + "服务", "service_type", type);
		}
		MainActivity main = logIn("13900000000", "pw");
		View wall = main.findViewById(R.id.newwaterfall_recyclerview);
		// Each card yields two texts, its name and a blank-looking string (as the filtered lists
		// show), so six means all three cards are loaded.
		waitFor("wall", () -> texts(wall).size() == 6);

		Select_TagActivity picker = Robolectric.buildActivity(Select_TagActivity.class).setup().get();
		click(picker, R.id.tag_header_search);
		assertEquals("请输入您想要搜索的内容", toast());
		assertFalse(picker.isFinishing());
		// The hot tags list 摄影 and then 家教, which is not the order in which the three services
		// were posted.
		assertTrue(screen(picker).startsWith("搜索 | 推荐标签： | 摄影 | 家教"));
		clickText(picker.getWindow().getDecorView(), "摄影", 0);
		assertTrue(picker.isFinishing());
		// The wall is filtered asynchronously after the picker closes, so waitFor polls until the
		// single 摄影 card remains.
		waitFor("摄影", () -> texts(wall).equals(asList("摄影服务", "     ")));

		Select_TagActivity typed = Robolectric.buildActivity(Select_TagActivity.class).setup().get();
		type(typed, R.id.tag_header_edit, "维修");
		click(typed, R.id.tag_header_search);
		// A typed tag closes the picker just as a tapped hot tag does.
		assertTrue(typed.isFinishing());
		waitFor("维修", () -> texts(wall).equals(asList("维修服务", "     ")));
	}
}
