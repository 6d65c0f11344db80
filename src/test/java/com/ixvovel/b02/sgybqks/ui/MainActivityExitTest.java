/*
 * Checks the double-Back exit on MainActivity's current tab. setUp starts the server and installs
 * a SecurityManager that allows every permission but turns System.exit into an Exit exception
 * carrying the status, so the exit can be asserted without ending the JVM; tearDown removes it and
 * stops the server. A first Back shows a toast, a Back two seconds later counts as a first one
 * again, and a Back right after that must exit with status 0.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

	/** Thrown instead of ending the test run. */
	private static class Exit extends SecurityException {
		/**
		 * The status passed to System.exit, read in the test's catch block.
		 */
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// Both checkPermission overloads are empty so that installing this manager blocks nothing
		// except exiting.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
		server.stop();
	}

	private static void back(Activity tab) {
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceOnATabLeavesTheApp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.settle(1000);
		// Back keys go to the tab activity MainActivity currently shows, not to MainActivity
		// itself.
		Activity tab = main.getCurrentActivity();
		back(tab);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After two seconds a Back counts as the first again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Clearing toasts makes the next assertion prove a new toast was shown, not the earlier
		// one.
		ShadowToast.reset();
		back(tab);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		try {
			back(tab);
			fail("the app stayed");
		} catch (Exit e) {
			assertEquals(0, e.status);
		}
		// Runs main-looper tasks due within two seconds before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
