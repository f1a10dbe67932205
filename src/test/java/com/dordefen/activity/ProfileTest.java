/*
 * Tests the Me tab and the screens it leads to: the profile list and its editors, the portrait,
 * background pictures, the notice page and about. The helpers drive Robolectric's started-activity
 * queue by hand. A row tap starts an activity, and editor or pickAndClip builds the started screen
 * from its intent. answer takes the pending request off the queue and feeds the finished screen's
 * result code and intent back to the caller. Gallery pictures are real PNGs written into the media
 * store, and sizes are checked on the images the server serves back.
 */
package com.dordefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dordefen.AppTestBase;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.BackgroundEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.utils.ACache;
import com.lidroid.xutils.DbUtils;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import javax.imageio.ImageIO;

/** Me tab, profile and portrait, backgrounds, system notice, about. */
public class ProfileTest extends AppTestBase {
	/**
	 * The application is the app's own App class, which holds the user entity the tests read.
	 */
	private static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	/** Registers and logs in a user, then opens the Me tab. */
	private static MainActivity meTab(String phone) throws Exception {
		register(phone, "pw123456", "小红");
		MainActivity main = logIn(phone, "pw123456");
		click(main, R.id.id_account_layout);
		return main;
	}

	private static ListView meList(MainActivity main) {
		// Read through the main activity's Me fragment view, so the Me tab must have been opened
		// first.
		return (ListView) main.myFragment.getView().findViewById(R.id.id_my_lv);
	}

	private static View row(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so it reflects the
			// current data rather than what is on screen. The first row whose texts include text
			// wins, and its position is stored in the tag for tap.
			View v = a.getView(i, null, lv);
			if (texts(v).contains(text)) {
				v.setTag(i);
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<String> rowTexts(ListView lv, String text) {
		return texts(row(lv, text));
	}

	private static Bitmap rowImage(ListView lv, String text, int id) {
		return ((BitmapDrawable) ((ImageView) row(lv, text).findViewById(id)).getDrawable()).getBitmap();
	}

	private static void tap(ListView lv, String text) {
		int i = (Integer) row(lv, text).getTag();
		// No view is passed, and position and id are both the row index; idle then lets the
		// resulting start or refresh run.
		lv.performItemClick(null, i, i);
		idle();
	}

	private static ActivityController<MyinfoActivity> profile(MainActivity main) {
		tap(meList(main), "个人资料设置");
		// Returns the controller rather than the activity, so a test can later pause, stop and
		// destroy the profile screen and then check the Me tab.
		return Robolectric.buildActivity(MyinfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static ListView infoList(Activity info) {
		return (ListView) info.findViewById(R.id.id_myinfo_lv);
	}

	/** Taps the profile row and answers the screen it opened for a result. */
	private static Activity editor(MyinfoActivity info, String label, Class<? extends Activity> cls) {
		tap(infoList(info), label);
		// Peeks without consuming, so the request is still queued when save's answer takes it.
		IntentForResult next = shadowOf(info).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next.intent).setup().get();
	}

	/** Hands the finished screen's result to the activity that started it. */
	private static void answer(Activity from, Activity done) {
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		// Consumes the oldest pending request, so each started-for-result screen needs exactly one
		// answer, in start order.
		shadowOf(from).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static void save(MyinfoActivity info, Activity editor) {
		// The editor's save icon; the screen must finish and toast success before its result is
		// handed back.
		click(editor, R.id.id_search_icon);
		waitFor("saved", editor::isFinishing);
		assertEquals("更新资料成功", toast());
		answer(info, editor);
	}

	private static String server(String phone) throws Exception {
		// Logging in again returns the user's server record as JSON, which the tests search for
		// saved fields.
		return post("login2", "phone", phone, "password", "pw123456");
	}

	/** Puts a real w x h PNG into the gallery (the media store) and answers its content Uri. */
	private static Uri gallery(int w, int h) throws Exception {
		ContentResolver r = app().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "p.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (OutputStream o = r.openOutputStream(uri)) {
			// A new TYPE_INT_RGB image is all black; only its width and height matter to these
			// tests.
			ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", o);
		}
		return uri;
	}

	/** Answers the gallery pick that a started with picture, then confirms the crop screen it opened. */
	private static void pickAndClip(Activity a, Uri picture) {
		// Takes the pick request off the queue and checks it is a gallery pick before answering
		// with the picture.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// The crop screen is started from a too; its request is only peeked here and left for
		// answer to consume once the crop is confirmed.
		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class,
				shadowOf(a).peekNextStartedActivityForResult().intent).setup().get();
		idle();
		click(clip, R.id.clip_ok_btn);
		answer(a, clip);
	}

	/** Size of a picture the server serves, "w x h". */
	private static String served(String path) throws Exception {
		BufferedImage img = ImageIO.read(new URL(Constant.url + "/" + path));
		return img.getWidth() + "x" + img.getHeight();
	}

	/** The server's photourl of a user's background picture. */
	private static String photo(String clientId, String id) throws Exception {
		// The regex expects each record to list id, client_id and photourl in that order. Without
		// a match, replaceAll leaves the whole response.
		return post("requestclientphoto", "client_id", clientId)
				.replaceAll(".*\"id\":\"" + id + "\",\"client_id\":\"[^\"]*\",\"photourl\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void meTabShowsMyPortraitNameAndPhoneAndOpensTheProfile() throws Exception {
		MainActivity main = meTab("13800000001");
		ListView lv = meList(main);
		assertEquals(List.of("小红", "13800000001"), rowTexts(lv, "小红"));
		assertSame(app().getUserEntity().getPortraotUri(), rowImage(lv, "小红", R.id.id_user_touxiang_img));
		tap(lv, "个人资料设置");
		follow(main, MyinfoActivity.class);
	}

	@Test
	public void profileEditsReachTheServerTheRowTheSavedUserAndTheMeTab() throws Exception {
		MainActivity main = meTab("13800000002");
		ActivityController<MyinfoActivity> c = profile(main);
		MyinfoActivity info = c.get();
		ListView lv = infoList(info);
		// Each row holds the label, the value shown before editing, the new value, and the JSON
		// key the server stores it under. An empty value means the row shows only its label.
		String[][] fields = { { "昵称", "小红", "阿红", "client_name" }, { "邮箱", "", "h@x.cn", "email" },
				{ "微信", "", "hong_wx", "wechat" }, { "QQ", "", "10001", "qq" }, { "地址", "", "杭州西湖", "address" },
				{ "个性签名", "", "你好", "notes" } };
		for (String[] f : fields) {
			assertEquals(f[1].isEmpty() ? List.of(f[0]) : List.of(f[0], f[1]), rowTexts(lv, f[0]));
			ModifyInfoActivity m = (ModifyInfoActivity) editor(info, f[0], ModifyInfoActivity.class);
			assertEquals(f[1], ((TextView) m.findViewById(R.id.id_search_phone_et)).getText().toString());
			type(m, R.id.id_search_phone_et, f[2]);
			save(info, m);
			assertEquals(List.of(f[0], f[2]), rowTexts(lv, f[0]));
			// The failure message names the key whose new value was missing from the server
			// record.
			assertTrue(f[3], server("13800000002").contains("\"" + f[3] + "\":\"" + f[2] + "\""));
		}
		// No gender yet: 男 shows checked and is what ✓ saves.
		UpdateInfoActivity u = (UpdateInfoActivity) editor(info, "性别", UpdateInfoActivity.class);
		assertTrue(((RadioButton) u.findViewById(R.id.updateinfo_radiobutton1)).isChecked());
		save(info, u);
		assertEquals(List.of("性别", "男"), rowTexts(lv, "性别"));
		u = (UpdateInfoActivity) editor(info, "性别", UpdateInfoActivity.class);
		((RadioGroup) u.findViewById(R.id.updateinfo_radiogroup)).check(R.id.updateinfo_radiobutton2);
		save(info, u);
		assertEquals(List.of("性别", "女"), rowTexts(lv, "性别"));
		// DatePicker months count from 0, so 4 is May. The row shows 1990-5-6 unpadded, while the
		// server stores 1990-05-06.
		u = (UpdateInfoActivity) editor(info, "生日", UpdateInfoActivity.class);
		((DatePicker) u.findViewById(R.id.updateinfo_datepicker)).updateDate(1990, 4, 6);
		save(info, u);
		assertEquals(List.of("生日", "1990-5-6"), rowTexts(lv, "生日"));
		assertTrue(server("13800000002").contains("\"gender\":\"女\",\"birthday\":\"1990-05-06\""));
		// The saved user is read back from the local xUtils database, not from the server.
		UserEntity saved = DbUtils.create(app()).findFirst(UserEntity.class);
		assertEquals("阿红 女 1990-5-6 你好", saved.getClient_name() + " " + saved.getGender() + " " + saved.getBirthday() + " " + saved.getNotes());
		click(info, R.id.id_backicon);
		// After the profile screen is torn down and the loop idles, the Me tab must show the new
		// name.
		c.pause().stop().destroy();
		idle();
		assertEquals(List.of("阿红", "13800000002"), rowTexts(meList(main), "阿红"));
	}

	@Test
	public void aGalleryPictureCroppedSquareBecomesThePortrait() throws Exception {
		MainActivity main = meTab("13800000003");
		ActivityController<MyinfoActivity> c = profile(main);
		MyinfoActivity info = c.get();
		SelectPictureActivity sel = (SelectPictureActivity) editor(info, "头像", SelectPictureActivity.class);
		click(sel, R.id.select_album_btn);
		// A 300x200 picture goes in; the portrait served afterwards is 320x320, and the cached
		// bitmap, keyed by phone, is 320 high.
		pickAndClip(sel, gallery(300, 200));
		assertTrue(sel.isFinishing());
		waitForToast("头像上传成功");
		String touxiang = server("13800000003").replaceAll(".*\"touxiang\":\"([^\"]*)\".*", "$1");
		assertEquals("320x320", served(touxiang));
		Bitmap p = app().getUserEntity().getPortraotUri();
		assertEquals(320, ACache.get(app()).getAsBitmap("13800000003").getHeight());
		answer(info, sel);
		// The same Bitmap instance must appear on the profile row and, after the profile screen is
		// destroyed, on the Me tab.
		assertSame(p, rowImage(infoList(info), "头像", R.id.id_myinfo_touxiang_img));
		c.pause().stop().destroy();
		idle();
		assertSame(p, rowImage(meList(main), "小红", R.id.id_user_touxiang_img));
	}

	@Test
	public void profileRowsShowNullAndTheTextNullBlank() {
		// client_name and qq hold the text "null", while email is a real null; both kinds render
		// as a label-only row, while 男 still shows.
		UserEntity ue = new UserEntity();
		ue.setPhone("13800000009");
		ue.setClient_name("null");
		ue.setGender("男");
		ue.setEmail(null);
		ue.setQq("null");
		app().ue = ue;
		ListView lv = infoList(Robolectric.buildActivity(MyinfoActivity.class).setup().get());
		assertEquals(List.of("昵称"), rowTexts(lv, "昵称"));
		assertEquals(List.of("性别", "男"), rowTexts(lv, "性别"));
		assertEquals(List.of("邮箱"), rowTexts(lv, "邮箱"));
		assertEquals(List.of("QQ"), rowTexts(lv, "QQ"));
	}

	@Test
	public void backgroundTilesPickCropAndUploadPictures() throws Exception {
		MainActivity main = meTab("13800000004");
		String id = app().getUserEntity().getId();
		// One picture exists before the screen opens. The pager holds it, the grid adds an empty
		// tile to make 2 items, and a single picture gets no dots.
		upload("updateclientphoto", "id", "", "client_id", id);
		MyinfoActivity info = profile(main).get();
		tap(infoList(info), "背景图片");
		MyBackgroundActivity bg = follow(info, MyBackgroundActivity.class);
		ViewPager pager = (ViewPager) bg.findViewById(R.id.mybackground_viewPager);
		GridView grid = (GridView) bg.findViewById(R.id.mybackground_gridview);
		LinearLayout dots = (LinearLayout) bg.findViewById(R.id.mybackground_viewGroup);
		waitFor("one picture", () -> pager.getAdapter().getCount() == 1);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(0, dots.getChildCount());
		// The empty tile adds a picture.
		grid.performItemClick(null, 1, 1);
		pickAndClip(bg, gallery(640, 480));
		waitForToast("图片上传成功");
		waitFor("two pictures", () -> pager.getAdapter().getCount() == 2);
		// Two pictures give three tiles and two dots.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		String first = photo(id, "1"), second = photo(id, "2");
		// A 640x480 source is served back at 320x180.
		assertEquals("320x180", served(second));
		// Auto-advance every 5 s, the dot following.
		assertEquals(1, pager.getCurrentItem());
		// The newest picture is shown; after 5 s the pager wraps to 0, and the first dot takes the
		// selected drawable.
		idleFor(5000);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.ic_focus_select, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_focus, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// The first tile's picture is replaced.
		grid.performItemClick(null, 0, 0);
		pickAndClip(bg, gallery(300, 900));
		// Resetting the toasts stops the earlier 图片上传成功 from satisfying this wait.
		ShadowToast.reset();
		waitForToast("图片上传成功");
		waitFor("reloaded", () -> ((BackgroundEntity) grid.getAdapter().getItem(0)).getPhotourl().endsWith(".jpg"));
		String replaced = photo(id, "1");
		// Only the first picture's URL changes; the second stays the same.
		assertTrue(!replaced.equals(first) && second.equals(photo(id, "2")));
		assertEquals(replaced, ((BackgroundEntity) grid.getAdapter().getItem(0)).getPhotourl());
		assertEquals("320x180", served(replaced));
		// A server answering the upload with an error status (here 404 for a path it does not serve) toasts failure.
		Constant.url += "/gone";
		// Constant.url is static, so the changed base holds for every later request in this test,
		// including the upload below.
		grid.performItemClick(null, 0, 0);
		pickAndClip(bg, gallery(300, 900));
		ShadowToast.reset();
		waitForToast("请求失败，请返回重试！");
		// A picture the gallery has no row for is refused; leaving the screen stops the auto-advance.
		grid.performItemClick(null, 0, 0);
		// Answers the pick with a media id the store has no row for, so no crop screen opens.
		shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/999")));
		assertEquals("图片读取失败", toast());
		int shown = pager.getCurrentItem();
		// Destroyed through the instrumentation; six idle seconds cover more than one 5 s period
		// with the pager unmoved.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bg);
		idleFor(6000);
		assertEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void noticeRowLoadsTheServersNoticePage() throws Exception {
		MainActivity main = meTab("13800000005");
		tap(meList(main), "系统消息");
		NoticeActivity n = follow(main, NoticeActivity.class);
		// The notice screen loads notice.php under the server's base URL.
		assertEquals(Constant.url + "/notice.php", shadowOf((WebView) n.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void aboutRowShowsTheAboutPageAndBackReturns() throws Exception {
		MainActivity main = meTab("13800000006");
		tap(meList(main), "关于我们");
		AboutActivity a = follow(main, AboutActivity.class);
		// The title must come first, followed by the page's description.
		assertTrue(screen(a).startsWith("关于我们 | 这是一个预约身边人服务的应用。"));
		click(a, R.id.id_backicon);
		// The back icon finishes the about screen.
		assertTrue(a.isFinishing());
	}
}
