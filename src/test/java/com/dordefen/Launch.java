package com.dordefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.activity.GuideActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.WelcomeActivity;
import com.dordefen.constant.Constant;
import com.mieboo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: points Constant.url at a running server stand-in
 * (-Dserver=http://127.0.0.1:8080), launches the launcher activity, follows every screen that gets
 * started, prints each screen's texts and writes a PNG of the last one to target/launch.png.
 * With -Dphone and -Dpassword, it signs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts of the views that lie within the 480 x 800 screen; x, y: the parent's offset. */
	private static String onScreen(View v, int x, int y) {
		x += v.getLeft();
		y += v.getTop();
		if (v.getVisibility() != View.VISIBLE || x >= 480 || y >= 800 || x + v.getWidth() <= 0 || y + v.getHeight() <= 0) {
			return "";
		}
		String out = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String child = onScreen(((ViewGroup) v).getChildAt(i), x - v.getScrollX(), y - v.getScrollY());
			out += out.isEmpty() || child.isEmpty() ? child : " | " + child;
		}
		return out;
	}

	@Test
	public void launch() throws Exception {
		Constant.url = System.getProperty("server", "http://127.0.0.1:8080");
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int step = 0; step < 10; step++) {
			idleFor(500);
			if (screen instanceof MainActivity) {
				break;
			}
			System.out.println("[" + screen.getClass().getSimpleName() + "] " + AppTestBase.screen(screen));
			if (screen instanceof LoginActivity && System.getProperty("phone") == null) {
				break;
			} else if (screen instanceof GuideActivity) {
				screen.findViewById(R.id.guide_start_btn).performClick();
			} else if (screen instanceof LoginActivity) {
				((TextView) screen.findViewById(R.id.login_phone_et)).setText(System.getProperty("phone"));
				((TextView) screen.findViewById(R.id.login_password_et)).setText(System.getProperty("password", ""));
				System.out.println("  signing in as " + System.getProperty("phone"));
				screen.findViewById(R.id.login_btn).performClick();
			}
			Intent next = null;
			for (int i = 0; i < 150 && next == null; i++) {
				idleFor(100);
				Thread.sleep(20);
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		idleFor(1000);
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (screen instanceof MainActivity) {
			// The pager keeps every tab's page: print the texts that are on screen.
			System.out.println("[MainActivity] " + onScreen(root, 0, 0));
		}
		System.out.println("ended on " + screen.getClass().getSimpleName() + "; screenshot: target/launch.png");
	}
}
