/*
 * Opens the About screen the way a user does, from UserActivity's about row, with the stub store
 * server acting as proxy. It checks the introduction and version text once the configuration
 * request has been answered.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A fresh process: the helper keeps the server's configuration in a static.
		Field instance = ShareAndOptimizedHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aboutFromTheMeTabShowsTheIntroductionAndVersion() throws Exception {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		user.findViewById(R.id.about_layout).performClick();
		Intent started = shadowOf(user).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		// Lets the configuration request finish and its callback fill the text views before they
		// are read.
		AppStart.settle(800);
		assertEquals("海量好书，随时随地阅读。", ((TextView) about.findViewById(R.id.about_partText)).getText().toString());
		assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.about_version_code)).getText().toString());
	}
}
