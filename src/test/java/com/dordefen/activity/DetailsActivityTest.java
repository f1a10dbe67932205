/*
 * Checks the web page screen for a service. It waits for login to replace the session cookie, then
 * opens the page with that cookie, and a link to another site goes to a started activity. The
 * share flow is driven through the page's JavaScript bridge. Robolectric's WebView runs no script,
 * so the bridge method is called by hand with the arguments the served HTML passes to it. A last
 * launch without a Url extra checks the error toast.
 */
package com.dordefen.activity;

import static com.dordefen.activity.AndroidDetailActivityTest.lastShare;
import static com.dordefen.activity.AndroidDetailActivityTest.service;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dordefen.AppTestBase;
import com.dordefen.constant.Constant;
import com.dordefen.task.GetCookiesTask;
import com.mieboo.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;

public class DetailsActivityTest extends AppTestBase {
	@Test
	public void pageLoadsWithSessionCookieAndItsBridgeShares() throws Exception {
		String a = register("13800000001", "pw1", "张三");
		register("13800000002", "pw2", "李四");
		String sid = service(a, "上门保洁", "img1");
		// The cookie object is compared by reference, so the wait ends once login stores a new
		// object.
		Object before = GetCookiesTask.setcookie();
		logIn("13800000002", "pw2");
		waitFor("the session cookie", () -> GetCookiesTask.setcookie() != before);
		String url = Constant.url + "/androiddetails.php?id=" + sid;
		DetailsActivity page = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("Url", url)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// A link to another site opens in the browser, not here: the page's bridge is for this site's pages.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("http://example.com/", shadowOf(page).getNextStartedActivity().getDataString());
		// The session id reaches the WebView cookie store under the name PHPSESSID for this page's
		// URL.
		assertEquals("PHPSESSID=" + GetCookiesTask.setcookie().getValue(), CookieManager.getInstance().getCookie(url));

		click(page, R.id.header_imageview);
		assertEquals("javascript:A()", shadowOf(web).getLastLoadedUrl());
		// What the served page's A() hands to the bridge (Robolectric's WebView runs no JavaScript).
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// The regex keeps the text between "detail.StartChat(" and the first following ");", and
		// (?s) lets the match span lines. Wrapping that text in brackets parses the argument list
		// as a JSON array. If the page has no such call, the whole HTML is left and parsing fails.
		JSONArray args = new JSONArray("[" + html.replaceAll("(?s).*detail\\.StartChat\\((.*?)\\);.*", "$1") + "]");
		String[] s = new String[8];
		for (int i = 0; i < 8; i++) {
			s[i] = args.getString(i);
		}
		((DetailsActivity.JsInteration) shadowOf(web).getJavascriptInterface("detail")).StartChat(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]);
		idle();
		// Item 0 of the share dialog; the expected image URL is the site root plus the eighth
		// bridge argument.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Platform.ShareParams p = lastShare();
		assertEquals(Arrays.asList("张三", "上门保洁", url, Constant.url + "/" + s[7]),
				Arrays.asList(p.getTitle(), p.getText(), p.getUrl(), p.getImageUrl()));

		// Built with no intent, so there is no Url to load.
		Robolectric.buildActivity(DetailsActivity.class).setup();
		assertEquals("请求错误，请返回重试", toast());
	}
}
