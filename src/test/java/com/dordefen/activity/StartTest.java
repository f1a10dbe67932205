package com.dordefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dordefen.AppTestBase;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.GetCookiesTask;
import com.mieboo.R;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start screen and the first-run guide. */
public class StartTest extends AppTestBase {
	@Test
	public void firstStartShowsTheGuideThenLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(5000);
		GuideActivity guide = follow(welcome, GuideActivity.class);
		assertTrue(screen(guide).contains("立即体验"));
		click(guide, R.id.guide_start_btn);
		follow(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
		// A new start: no guide, and with no saved phone the login screen.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(5000);
		follow(welcome, LoginActivity.class);
		// An automatic login whose token the server did not save (SaveTokenTask's 1) opens login too.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.loginHandler.sendEmptyMessage(1);
		idle();
		assertEquals("Token保存失败", toast());
		follow(welcome, LoginActivity.class);
	}

	@Test
	public void aNewStartLogsInWithTheSavedPasswordAndTheAppReadsTheUserBack() throws Exception {
		register("13900000001", "pw1", "小明");
		Cookie before = GetCookiesTask.setcookie();
		logIn("13900000001", "pw1");
		waitFor("login's session cookie", () -> GetCookiesTask.setcookie() != before);
		Cookie login = GetCookiesTask.setcookie();
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("GuidePreferences", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		App app = (App) ctx;
		app.ue = null;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View bg = welcome.findViewById(R.id.welcome_bg);
		MainActivity main = waitAndFollow(welcome, MainActivity.class);
		assertEquals("13900000001", main.getIntent().getStringExtra("phone"));
		assertEquals("小明", app.getUserEntity().getClient_name());
		waitFor("a new session cookie", () -> GetCookiesTask.setcookie() != login);
		// The server's welcome image is 360 px wide, the login9 placeholder 96.
		waitFor("welcome image", () -> ((BitmapDrawable) bg.getBackground()).getBitmap().getWidth() == 360);
		// A new App: the user row from DbUtils, the portrait from ACache.
		app.onCreate();
		UserEntity ue = app.getUserEntity();
		assertEquals("13900000001", ue.getPhone());
		assertEquals("小明", ue.getClient_name());
		assertNotNull(ue.getPortraotUri());
		assertFalse(ue.getToken().equals("1"));
	}
}
