package com.dordefen.utils;

import static com.dordefen.activity.AndroidDetailActivityTest.lastShare;
import static com.dordefen.activity.AndroidDetailActivityTest.openDetail;
import static com.dordefen.activity.AndroidDetailActivityTest.service;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dordefen.AppTestBase;
import com.dordefen.activity.AndroidDetailActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.OnekeyShareEntity;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import cn.sharesdk.framework.Platform;

public class ShareSdkTest extends AppTestBase {
	private static final String LOGO = "/images/mieboo_applogo96.png";

	private static String shared(Platform.ShareParams p) {
		// Flattens the six recorded fields into one string so a single assertEquals compares a
		// whole share.
		return Arrays.asList(p.getPlatform(), p.getTitle(), p.getText(), p.getUrl(), p.getImageUrl(), p.getImagePath()).toString();
	}

	@Test
	public void eachPlatformSharesAServiceWithoutPicturesWithTheLogo() throws Exception {
		String sid = service(register("13800000001", "pw1", "张三"), "上门保洁");
		register("13800000002", "pw2", "李四");
		AndroidDetailActivity d = openDetail(logIn("13800000002", "pw2"));
		for (int i = 0; i < 2; i++) {
			click(d, R.id.header_imageview);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			// The title is the publisher's name plus a fixed line, and the text is the service
			// name. The link is the detail page for the service id, and the logo is the image
			// because the service has no pictures.
			assertEquals(Arrays.asList(i == 0 ? "SinaWeibo" : "WechatMoments", "张三:我在面包树发布了一个服务,等你约噢！", "上门保洁",
					Constant.url + "/androiddetails.php?id=" + sid, Constant.url + LOGO, null).toString(), shared(lastShare()));
		}
	}

	@Test
	public void imageIsTheLogoARemoteUrlOrALocalPath() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Each case is {image set, expected imageUrl, expected imagePath}. "null" and the empty
		// string both fall back to the logo, a remote URL stays an imageUrl, and a local path
		// becomes imagePath with no imageUrl.
		String[][] cases = { { "null", Constant.url + LOGO, null }, { "", Constant.url + LOGO, null },
				{ Constant.url + "/uploads/a.png", Constant.url + "/uploads/a.png", null }, { "/sdcard/a.png", null, "/sdcard/a.png" } };
		for (String[] c : cases) {
			OnekeyShareEntity e = new OnekeyShareEntity();
			e.setTitle("标题");
			e.setText("内容");
			// A url of "null" is expected to be shared as a null link.
			e.setUrl("null");
			e.setImage(c[0]);
			ShareSdk.showShare(a, e);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals(Arrays.asList("SinaWeibo", "标题", "内容", null, c[1], c[2]).toString(), shared(lastShare()));
		}
	}
}
