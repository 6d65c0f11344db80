/*
 * Starts the app through AppStart.launch and checks that the splash ends in MainActivity with the
 * bookstore tab selected. It gathers every text shown in that tab's window and expects the name of
 * each server book listed under column 62 to be among them, along with the 精品推荐 heading.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StoreServer server;

	@Before
	public void startServer() throws Exception {
		server = StoreServer.start().useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void splashHandsOverToTheStoreTabShowingTheServersBooks() throws Exception {
		Activity main = AppStart.launch();
		assertTrue(main instanceof MainActivity);
		TabActivity tabs = (TabActivity) main;
		assertEquals("bookstore", tabs.getTabHost().getCurrentTabTag());
		StringBuilder texts = new StringBuilder();
		// Collects the texts of every view under the current tab's window into one string.
		AppStart.collectTexts(tabs.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), texts);
		String shown = texts.toString();
		for (java.util.Map<String, String> book : server.books()) {
			// Wrapping the list in commas makes ",62," match only a whole entry: "162,7" becomes
			// ",162,7," and does not match, while "5,62" does.
			if (("," + book.get("columns") + ",").contains(",62,")) {
				assertTrue(book.get("name") + " missing from:\n" + shown, shown.contains(book.get("name")));
			}
		}
		assertTrue(shown, shown.contains("精品推荐"));
	}
}
