/*
 * Robolectric tests of registering, logging in and logging out against the test server, driving
 * the login, register, welcome and main screens. Accounts and tokens are seeded with register and
 * post before a screen is driven. SMS codes are read back from the SMSSDK log. Each test checks
 * both what the screen does (toast, next activity, finishing) and what persists: the DbUtils user
 * row, the ACache portrait, the userInfo preferences, the chat user id and the session cookie.
 */
package com.dordefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.dordefen.AppTestBase;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.GetCookiesTask;
import com.dordefen.task.RegisterTask;
import com.dordefen.utils.ACache;
import com.lidroid.xutils.DbUtils;
import com.mieboo.R;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.smssdk.SMSSDK;
import io.rong.imkit.RongIM;

/** Register, log in, log out, and the login outcomes the start screen rests on. */
public class SignInTest extends AppTestBase {
	@Before
	public void reset() {
		// Register screens of earlier tests are never destroyed: their SMS handlers would answer too.
		SMSSDK.unregisterAllEventHandler();
		// With isFirst false, the welcome screen skips the guide, and the start-screen outcomes
		// below rest on that.
		prefs("GuidePreferences").edit().putBoolean("isFirst", false).commit();
	}

	private static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Takes the last four characters of the newest SMSSDK log line; if nothing was logged under
	 * that tag, get throws IndexOutOfBoundsException.
	 */
	private static String smsCode() {
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		String msg = sms.get(sms.size() - 1).msg;
		return msg.substring(msg.length() - 4);
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_register_tv);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		type(reg, R.id.id_phone_et, "13900000002");
		click(reg, R.id.id_getcode_btn);
		assertEquals("验证码已经发送", toast());
		// One second after sending, the button has counted down from 60 to 59 and is disabled.
		// Sixty more seconds bring back its label and make it clickable again.
		idleFor(1000);
		assertEquals("59", text(reg, R.id.id_getcode_btn));
		assertFalse(reg.findViewById(R.id.id_getcode_btn).isClickable());
		idleFor(60000);
		assertEquals("获取验证码", text(reg, R.id.id_getcode_btn));
		assertTrue(reg.findViewById(R.id.id_getcode_btn).isClickable());
		// The code comes from the log, so it is the one that was just sent.
		type(reg, R.id.id_yanzhengcode_et, smsCode());
		type(reg, R.id.id_password_et, "pw2");
		click(reg, R.id.id_register_btn);
		// After a successful registration the login screen opens with the new phone and password
		// already filled in.
		LoginActivity filled = waitAndFollow(reg, LoginActivity.class);
		assertEquals("注册成功", toast());
		assertEquals("13900000002", text(filled, R.id.login_phone_et));
		assertEquals("pw2", text(filled, R.id.login_password_et));
		// The server accepts the new credentials: login2 answers statcode 200.
		assertTrue(post("login2", "phone", "13900000002", "password", "pw2").contains("\"statcode\":\"200\""));
	}

	@Test
	public void registerRefusesEmptyFieldsWrongCodesKnownPhonesAndServerRefusals() throws Exception {
		register("13900000003", "pw3", "老王");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.id_getcode_btn);
		assertEquals("手机号不能为空", toast());
		// An empty phone starts no countdown, so a second later the label is unchanged.
		idleFor(1000);
		assertEquals("获取验证码", text(reg, R.id.id_getcode_btn));
		type(reg, R.id.id_phone_et, "13900000003");
		click(reg, R.id.id_getcode_btn);
		// The code is sent even though the phone is already registered; the refusal only comes
		// from the server after register is pressed.
		String code = smsCode();
		click(reg, R.id.id_register_btn);
		assertEquals("密码不能为空或者密码长度不达标", toast());
		type(reg, R.id.id_password_et, "new");
		click(reg, R.id.id_register_btn);
		assertEquals("验证码不能为空", toast());
		// Any code other than the sent one will do: 1001 if the sent code happens to be 1000,
		// otherwise 1000.
		type(reg, R.id.id_yanzhengcode_et, code.equals("1000") ? "1001" : "1000");
		click(reg, R.id.id_register_btn);
		assertEquals("验证码错误", toast());
		type(reg, R.id.id_yanzhengcode_et, code);
		click(reg, R.id.id_register_btn);
		waitForToast("该手机已经注册过");
		// The server's other answer, 2 (refused: here an empty password), toasts 注册失败.
		UserEntity ue = new UserEntity();
		ue.setPhone("13900000004");
		ue.setPassword("");
		// Running RegisterTask directly with the screen's handler skips the screen's field checks,
		// so the server's own refusal reaches the toast.
		new RegisterTask(reg, reg.rHandler, ue).execute();
		waitForToast("注册失败");
		// So does a server that answers no 200 (here 404 for a path it does not serve).
		ShadowToast.reset();
		// Constant.url is read through the class; appending /gone makes the server answer 404 to
		// this task.
		Constant.url += "/gone";
		ue.setPassword("pw4");
		new RegisterTask(reg, reg.rHandler, ue).execute();
		waitForToast("注册失败");
		// None of the refusals opened another screen.
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void logInFetchesAndSavesANewUsersToken() throws Exception {
		register("13900000005", "pw5", "阿花");
		// The cookie is compared by identity below, so any cookie object set after this point
		// counts as new, even one with the same name.
		Cookie before = GetCookiesTask.setcookie();
		MainActivity main = logIn("13900000005", "pw5");
		App app = (App) main.getApplication();
		assertEquals("阿花", app.getUserEntity().getClient_name());
		String token = app.getUserEntity().getToken();
		// A token other than 1 was fetched, and the chat client uses it as its current user id.
		assertNotEquals("1", token);
		assertEquals(token, RongIM.getCurrentUserId());
		// The session cookie arrives asynchronously after login.
		waitFor("session cookie", () -> GetCookiesTask.setcookie() != before);
		assertEquals("PHPSESSID", GetCookiesTask.setcookie().getName());
		// The next login gets the saved token back from the server and connects the chat with it too.
		logIn("13900000005", "pw5");
		assertEquals(token, app.getUserEntity().getToken());
		assertEquals(token, RongIM.getCurrentUserId());
	}

	@Test
	public void wrongPasswordsAndUnknownPhonesAreRefusedOnLoginAndAtStart() throws Exception {
		register("13900000006", "pw6", "阿强");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A wrong password for a known phone and an unknown phone get the same toast. Toasts are
		// reset on each round so that waitForToast sees the new one.
		for (String[] pp : new String[][] { { "13900000006", "nope" }, { "13900000099", "pw6" } }) {
			ShadowToast.reset();
			type(login, R.id.login_phone_et, pp[0]);
			type(login, R.id.login_password_et, pp[1]);
			click(login, R.id.login_btn);
			waitForToast("登陆失败,用户名密码错误");
		}
		// Neither refusal opened a screen or finished the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// A start with a saved password the server refuses: toast, then the login screen.
		ShadowToast.reset();
		// Saved credentials in userInfo make the welcome screen log in on its own.
		prefs("userInfo").edit().putString("PHONE", "13900000006").putString("PASSWORD", "old").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitForToast("登陆失败,用户名密码错误");
		follow(welcome, LoginActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void logOutClearsTheUserAndTheNextStartGoesToLogin() throws Exception {
		register("13900000007", "pw7", "小李");
		// The server already holds tok7 for this phone, so after login the chat user id is tok7.
		post("savetoken", "phone", "13900000007", "token", "tok7");
		MainActivity main = logIn("13900000007", "pw7");
		Context ctx = main.getApplicationContext();
		assertEquals("tok7", RongIM.getCurrentUserId());
		// A logged-in user's portrait is cached under the phone number.
		assertNotNull(ACache.get(ctx).getAsBitmap("13900000007"));
		click(main, R.id.id_account_layout);
		ListView lv = (ListView) main.findViewById(R.id.id_my_lv);
		// Log out is the last item of the account list.
		int last = lv.getAdapter().getCount() - 1;
		assertEquals("退出账号", texts(lv.getAdapter().getView(last, null, lv)).get(0));
		// The row view from getView is passed as the clicked view; the position and the id are
		// both the last index.
		lv.performItemClick(lv.getAdapter().getView(last, null, lv), last, last);
		follow(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// Logging out clears the database user row, the cached portrait, every userInfo preference
		// and the chat user id.
		assertNull(DbUtils.create(ctx).findFirst(UserEntity.class));
		assertNull(ACache.get(ctx).getAsBitmap("13900000007"));
		assertTrue(prefs("userInfo").getAll().isEmpty());
		assertNull(RongIM.getCurrentUserId());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With no saved phone, the welcome screen goes to login after its delay; idling 5000 ms
		// runs past that delay.
		idleFor(5000);
		follow(welcome, LoginActivity.class);
	}
}
