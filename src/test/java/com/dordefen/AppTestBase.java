package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.constant.Constant;
import com.dordefen.server.AppServer;
import com.mieboo.R;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts a fresh server stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static AppServer server;
	private static int port;

	@Before
	public void freshServer() throws Exception {
		// One port for the whole run: some screens keep Constant.url in static fields.
		if (server != null) {
			server.stop();
		}
		server = AppServer.start(port);
		port = server.getPort();
		Constant.url = "http://127.0.0.1:" + port;
	}

	/** Posts a form to the server stand-in, as test set-up; answers the body. */
	protected static String post(String php, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.url + "/Mytime_Android_Server_Php/" + php + ".php").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/** Posts a multipart form with a 1x1 PNG as the file part "uploadedfile", as test set-up; answers the body. */
	protected static String upload(String php, String... kv) throws Exception {
		MultipartEntityBuilder b = MultipartEntityBuilder.create();
		for (int i = 0; i < kv.length; i += 2) {
			b.addTextBody(kv[i], kv[i + 1], ContentType.create("text/plain", "UTF-8"));
		}
		b.addBinaryBody("uploadedfile", Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="),
				ContentType.create("image/png"), "a.png");
		HttpPost p = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/" + php + ".php");
		p.setEntity(b.build());
		return EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8");
	}

	/** Registers a user on the server and answers their id. */
	protected static String register(String phone, String password, String name) throws Exception {
		assertEquals("1", post("register", "phone", phone, "password", password));
		post("updateclient_name", "phone", phone, "client_name", name);
		String login = post("login2", "phone", phone, "password", password);
		return login.replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background tasks and the main looper run until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** Starts the activity that `from` started, checking its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static <T extends Activity> T waitAndFollow(Activity from, Class<T> cls) {
		waitFor(cls.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, cls);
	}

	/** Every shown text under the view, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	protected static String screen(Activity a) {
		return String.join(" | ", texts(a.getWindow().getDecorView()));
	}

	/** Taps the n-th shown text (0 = first) under root as a user would: the nearest view that listens for clicks. */
	protected static void clickText(View root, String text, int n) {
		List<View> hits = new ArrayList<>();
		collectText(root, text, hits);
		assertTrue("no " + text + " #" + n + " in " + texts(root), hits.size() > n);
		View v = hits.get(n);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/** The first shown view under root whose text is text, or null. */
	protected static View findText(View root, String text) {
		List<View> hits = new ArrayList<>();
		collectText(root, text, hits);
		return hits.isEmpty() ? null : hits.get(0);
	}

	private static void collectText(View v, String text, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectText(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Logs in through the login screen and answers the main screen with its data loaded. */
	protected static MainActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_password_et, password);
		click(login, R.id.login_btn);
		return waitAndFollow(login, MainActivity.class);
	}
}
