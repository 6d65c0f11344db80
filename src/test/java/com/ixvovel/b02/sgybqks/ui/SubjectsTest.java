/*
 * Checks the store's subject tabs and the two screens they lead to, the subject's book list and
 * the subject web page, against a StoreServer started fresh for each test. The theme and activity
 * lists are private fields of the store activity, read by reflection, and their rows are checked
 * with helpers shared from BookListsTest and BookStoreActivityTest. The static refresh and
 * onScreen helpers trigger an XListView refresh through its stored listener and gather the texts
 * the list shows after a layout pass. Subject screens are opened either from the intent the store
 * started or from a hand-built intent.
 */
package com.ixvovel.b02.sgybqks.ui;

import static com.ixvovel.b02.sgybqks.ui.BookListsTest.assertOrder;
import static com.ixvovel.b02.sgybqks.ui.BookListsTest.rows;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.assertStarted;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.customview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void themeSubjectsOpenTheirBooksAndActivitySubjectsTheirPage() throws Exception {
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		AppStart.settle(800);
		store.findViewById(R.id.img_subject).performClick();
		AppStart.settle(800);
		// No view id is used for this list, so the field is read by name.
		ListView themes = ReflectionHelpers.getField(store, "subject_theme_listView");
		assertOrder(shown(themes), "江南好书", "历史长河", "科学探索");
		// Position 2 is the second theme, as the title asserted on the next screen confirms; list
		// positions start at 1.
		themes.performItemClick(null, 2, 0);
		Intent theme = shadowOf(store).getNextStartedActivity();
		assertStarted(BookSubjectListActivity.class, theme);

		// Building from the captured intent hands the new screen the exact extras the store sent.
		BookSubjectListActivity subject = Robolectric.buildActivity(BookSubjectListActivity.class, theme).setup().get();
		AppStart.settle(800);
		assertEquals("历史长河", ((TextView) subject.findViewById(R.id.tv_title)).getText().toString());
		ListView books = (ListView) subject.findViewById(R.id.listView1);
		assertEquals(4, rows(books));
		assertOrder(shown(books), "汉唐风云", "宋史简读", "罗马兴衰", "大航海时代");
		// Position 4 is the fourth book; the started detail intent must carry that book's id.
		books.performItemClick(null, 4, 0);
		assertEquals("1713da1bf7f5220778b599b6b4eb4839", shadowOf(subject).getNextStartedActivity().getStringExtra("id"));

		// The second navigation tab switches the store to the activity subjects.
		store.findViewById(R.id.subject_navigation_2_layout).performClick();
		AppStart.settle(800);
		ListView activities = ReflectionHelpers.getField(store, "subject_activity_listView");
		assertOrder(shown(activities), "读书月活动", "新人礼包");
		// Position 2 is the second activity, whose title the web screen shows.
		activities.performItemClick(null, 2, 0);
		Intent page = shadowOf(store).getNextStartedActivity();
		assertStarted(BookWebViewActivity.class, page);

		BookWebViewActivity web = Robolectric.buildActivity(BookWebViewActivity.class, page).setup().get();
		assertEquals("新人礼包", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://203.0.113.10/pages/newcomer.html", shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.webview_reload).performClick();
		// The reload button reloads the current page exactly once.
		assertEquals(1, shadowOf(view).getReloadInvocations());
	}

	/** Pulls the list to refresh, as its header does. */
	static void refresh(XListView list) {
		((XListView.IXListViewListener) ReflectionHelpers.getField(list, "listener")).onRefresh();
	}

	/** The texts the list's rows show on screen after a layout pass; a book row's include 简介. */
	static String onScreen(View list) throws Exception {
		// Forces the list to lay out again so the rows reflect the adapter's current data and not
		// the rows shown before a change.
		list.requestLayout();
		AppStart.settle(100);
		StringBuilder sb = new StringBuilder();
		AppStart.collectTexts(list, sb);
		return sb.toString();
	}

	private BookSubjectListActivity subject(String id) throws Exception {
		// Carries only a subject id and a tv extra, so any server subject can be opened without
		// going through the store.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSubjectListActivity.class).putExtra("id", id).putExtra("tv", "专题");
		BookSubjectListActivity subject = Robolectric.buildActivity(BookSubjectListActivity.class, intent).setup().get();
		AppStart.settle(800);
		return subject;
	}

	@Test
	public void aSubjectWithoutBooksClosesTheLoadingDialog() throws Exception {
		// Subject s4 has no books; the last dialog shown is the loading dialog, which must be
		// closed even so.
		subject("s4");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedRefreshLeavesNoBookOnScreen() throws Exception {
		XListView books = (XListView) subject("s2").findViewById(R.id.listView1);
		assertEquals(4, rows(books));
		// With the server down, the refresh request fails.
		server.stop();
		refresh(books);
		AppStart.settle(800);
		// A book row's text includes 简介, so its absence means no book row remains after the failed
		// refresh.
		assertFalse(onScreen(books).contains("简介"));
	}
}
