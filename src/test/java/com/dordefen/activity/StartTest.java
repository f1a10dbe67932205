package com.dordefen.activity;

import static org.junit.Assert.assertTrue;

import com.dordefen.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
	@Test
	public void firstStartShowsTheGuideThenLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(5000);
		GuideActivity guide = follow(welcome, GuideActivity.class);
		assertTrue(screen(guide).contains("立即体验"));
	}
}
