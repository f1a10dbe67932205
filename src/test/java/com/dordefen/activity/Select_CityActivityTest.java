/*
 * Robolectric test that opens the city picker with a City extra, reads its window texts in order,
 * and taps three cities to check that each tap toasts that city's name.
 */
package com.dordefen.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dordefen.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** City picker. */
public class Select_CityActivityTest extends AppTestBase {
	@Test
	public void showsTheLocatedAndHotCitiesAndATapToastsTheCity() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Select_CityActivity.class).putExtra("City", "杭州");
		Select_CityActivity picker = Robolectric.buildActivity(Select_CityActivity.class, intent).setup().get();
		View root = picker.getWindow().getDecorView();
		// Only the first eleven texts are compared; 杭州 appears twice, once from the City extra
		// under 定位城市 and once among the hot cities.
		assertEquals(asList("选择城市", "定位城市", "杭州", "热门城市", "北京", "上海", "广州", "深圳", "杭州", "成都", "北京"),
				texts(root).subList(0, 11));
		clickText(root, "杭州", 0);
		assertEquals("杭州", toast());
		clickText(root, "上海", 0);
		assertEquals("上海", toast());
		// 北京 is the fifth and the eleventh text, so index 1 taps its second match.
		clickText(root, "北京", 1);
		assertEquals("北京", toast());
	}
}
