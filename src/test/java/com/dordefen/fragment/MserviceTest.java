/*
 * Robolectric tests of the services tab: publishing a service with a picture, editing one by
 * tapping its row, and the toast for each empty required field. Tests register a provider on the
 * test server, log in, open the tab with tabList, and open the add or edit screen only after the
 * server's service types have arrived. After a screen closes, backTo pauses and resumes the main
 * screen so the tab reloads. The results are then checked in two places: on the server, through
 * the raw text myServices returns, and on screen, through pictureBy, which tells a picture Glide
 * loaded apart from the placeholder.
 */
package com.dordefen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dordefen.AppTestBase;
import com.dordefen.activity.AddserviceActivity;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.activity.MainActivity;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import javax.imageio.ImageIO;

/** The services tab, publishing and editing a service. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MserviceTest extends AppTestBase {
	/** Whether the picture view next to the text shows a picture Glide fetched (not the placeholder). */
	private static boolean pictureBy(View root, String text, int imgId) {
		// Walks up the parents from the text until an ancestor contains the picture view; with
		// none, the result is false.
		View v = findText(root, text);
		while (v != null && v.findViewById(imgId) == null) {
			v = (View) v.getParent();
		}
		Drawable d = v == null ? null : ((ImageView) v.findViewById(imgId)).getDrawable();
		// While Glide cross-fades, the drawable is a TransitionDrawable whose layer 1 holds the
		// new image, so that layer is tested.
		return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
	}

	/** The main screen coming back to the front, as after a screen it started closes. */
	private static void backTo(Activity a) {
		// Pause then resume is what the main screen sees when a screen it started closes; idle
		// lets the reload that follows run.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	private static ListView tabList(MainActivity main) {
		click(main, R.id.id_service_layout);
		return (ListView) main.serviceFragment.getView().findViewById(R.id.mservice_listview);
	}

	private static AddserviceActivity addScreen(MainActivity main) {
		click(main, R.id.header_imageview2);
		return withServerTypes(follow(main, AddserviceActivity.class));
	}

	private static AddserviceActivity withServerTypes(AddserviceActivity a) {
		// The type list is filled from the server, so waiting for 家政 waits for that request.
		waitFor("the server's service types", () -> findText(a.findViewById(R.id.addservice_type_recyclerview), "家政") != null);
		return a;
	}

	private static void tapType(AddserviceActivity a, String type) {
		findText(a.findViewById(R.id.addservice_type_recyclerview), type).performClick();
	}

	private static String myServices(String id) throws Exception {
		// The raw response text; tests search it for substrings.
		return post("requestservicelist", "client_id", id);
	}

	@Test
	public void publishingPostsTheServiceAndItsPictureToTheTabTheClientCenterAndTheWall() throws Exception {
		String id = register("13900000241", "pw", "小服");
		MainActivity main = logIn("13900000241", "pw");
		ListView lv = tabList(main);
		AddserviceActivity add = addScreen(main);
		type(add, R.id.addservice_name_et, "上门修电脑");
		type(add, R.id.addservice_content_et, "装系统、清灰");
		tapType(add, "维修");
		type(add, R.id.addservice_price_et, "80");
		type(add, R.id.addservice_unit_et, "次");
		// A real 40×30 PNG is served for a content URI, so the picked picture has genuine bytes to
		// upload.
		File f = File.createTempFile("gallery", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		Uri uri = Uri.parse("content://media/external/images/media/24");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				// A fresh stream is opened on each request; the checked IOException is wrapped
				// because the supplier cannot throw it.
				return new FileInputStream(f);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		click(add, R.id.addservice_img);
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the gallery pick with RESULT_OK and the URI set up above.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		click(add, R.id.addservice_submit_btn);
		waitFor("published", add::isFinishing);
		assertEquals("发布成功", toast());
		String server = myServices(id);
		// The match stops at "uploads/" because the server chooses the stored file name.
		assertTrue(server, server.contains("\"service_name\":\"上门修电脑\",\"service_content\":\"装系统、清灰\",\"service_type\":\"维修\","
				+ "\"service_price\":\"80\",\"service_unit\":\"次\",\"img1\":\"uploads/"));

		backTo(main);
		// A row shows the name, then the price + "元/" + unit, e.g. "80元/次".
		waitFor("tab list", () -> texts(lv).equals(List.of("上门修电脑", "80元/次")));
		ClientCenterActivity center = Robolectric.buildActivity(ClientCenterActivity.class, new Intent()
				.putExtra("client_id", id).putExtra("client_name", "小服").putExtra("phone", "13900000241")).setup().get();
		waitFor("client center", () -> screen(center).contains("服务(1) | 上门修电脑 | 80元/次"));
		waitFor("client center picture", () -> pictureBy(center.getWindow().getDecorView(), "上门修电脑", R.id.percenter_recyclerview_item1));
		click(main, R.id.id_liulan_layout);
		click(main, R.id.header_center_3);
		View wall = main.waterfallFragment.getView();
		waitFor("wall picture", () -> pictureBy(wall, "上门修电脑", R.id.newwaterfall_item_iv));
	}

	@Test
	public void tappingAServiceInTheTabEditsItOnTheServer() throws Exception {
		String id = register("13900000242", "pw", "小服");
		// postservice returns the new service's id, which the picture upload then refers to.
		String sid = post("postservice", "client_id", id, "service_name", "上门修电脑", "service_content", "装系统",
				"service_type", "维修", "service_price", "80", "service_unit", "次");
		assertEquals("1", upload("uploadservicepicture", "id", sid, "img", "img1"));
		MainActivity main = logIn("13900000242", "pw");
		ListView lv = tabList(main);
		waitFor("tab list", () -> texts(lv).equals(List.of("上门修电脑", "80元/次")));
		// Position 0 is the service itself; this list has no header row.
		lv.performItemClick(null, 0, 0);
		AddserviceActivity ed = withServerTypes(follow(main, AddserviceActivity.class));
		// The edit screen is titled 编辑服务, with every field and the chosen type filled in from the
		// server.
		assertEquals("编辑服务 | 上门修电脑 | 装系统 | 服务类型 | 家政 | 维修 | 教育 | 美容 | 健身 | 美发 | 家教 | 80 | 次 | 保存", screen(ed));
		waitFor("picture", () -> pictureBy(ed.getWindow().getDecorView(), "保存", R.id.addservice_img));
		type(ed, R.id.addservice_name_et, "修电脑和手机");
		type(ed, R.id.addservice_price_et, "100");
		type(ed, R.id.addservice_unit_et, "小时");
		click(ed, R.id.addservice_submit_btn);
		waitFor("saved", ed::isFinishing);
		assertEquals("保存成功", toast());
		String server = myServices(id);
		// Same id and client, the changed name, price and unit, and the picture still set.
		assertTrue(server, server.contains("\"id\":\"" + sid + "\",\"client_id\":\"" + id + "\",\"service_name\":\"修电脑和手机\","
				+ "\"service_content\":\"装系统\",\"service_type\":\"维修\",\"service_price\":\"100\",\"service_unit\":\"小时\",\"img1\":\"uploads/"));
		backTo(main);
		waitFor("changed row", () -> texts(lv).equals(List.of("修电脑和手机", "100元/小时")));
	}

	@Test
	public void eachRequiredFieldLeftEmptyToastsAndNothingIsPosted() throws Exception {
		String id = register("13900000243", "pw", "小服");
		MainActivity main = logIn("13900000243", "pw");
		tabList(main);
		AddserviceActivity add = addScreen(main);
		// Each step gives the expected toast, the field id as text (null for the type, which is
		// chosen by tapping), and a valid value. Steps follow the order in which the screen checks
		// fields, so each submit fails on exactly one field.
		String[][] steps = { { "请输入服务名称", "" + R.id.addservice_name_et, "上门修电脑" },
				{ "请输入服务描述", "" + R.id.addservice_content_et, "装系统" }, { "请选择服务类型", null, "维修" },
				{ "请输入服务价格", "" + R.id.addservice_price_et, "80" }, { "请输入计价单位", "" + R.id.addservice_unit_et, "次" } };
		for (String[] s : steps) {
			if (s[1] != null) {
				// Spaces alone still count as empty.
				type(add, Integer.parseInt(s[1]), "  ");
			}
			click(add, R.id.addservice_submit_btn);
			assertEquals(s[0], toast());
			if (s[1] == null) {
				tapType(add, s[2]);
			} else {
				type(add, Integer.parseInt(s[1]), s[2]);
			}
		}
		// The one post is the last: tasks run in order, so a stray earlier post would be on the server too.
		click(add, R.id.addservice_submit_btn);
		waitFor("published", add::isFinishing);
		// One "service_name" in the response splits it into 2 parts, so exactly one service was
		// stored.
		assertEquals(2, myServices(id).split("service_name").length);
	}
}
