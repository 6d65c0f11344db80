/*
 * Exercises XListView under Robolectric. setUp gives the list a two-item adapter and a listener
 * that counts refresh and load-more callbacks, then lays it out. drag() fakes a downward pull so
 * tests can check the header and the footer. The header refreshes once per stopRefresh(). The
 * footer, taken as the adapter's last view, loads only while pull-load is enabled and once per
 * stopLoadMore().
 */
package com.ixvovel.b02.sgybqks.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XListViewTest {

	private XListView list;
	/**
	 * Counters bumped by the listener from setUp; each test reads them to see how many callbacks
	 * fired.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Runs queued main-thread work so the list is laid out before any touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends DOWN at y=10, then a MOVE every 20 pixels from 30 while below toY, then UP at toY;
	 * toY=60 gives moves at 30 and 50. Idling afterwards lets posted scroll work and callbacks run
	 * before the caller asserts.
	 */
	private void drag(float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (float y = 30; y < toY; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oneHeaderSoDataStartsAtPositionOne() {
		// The list adds one header of its own, so adapter item 0 ("a") sits at list position 1.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
	}

	@Test
	public void pullPastTheHeaderRefreshesOncePerStop() {
		// A short drag does not pull far enough. A long one refreshes, and further long drags add
		// nothing until stopRefresh() resets the state.
		drag(60);
		assertEquals(0, refreshes);
		drag(300);
		assertEquals(1, refreshes);
		drag(300);
		assertEquals(1, refreshes);
		list.stopRefresh();
		drag(300);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerShowsAndLoadsOnlyWhilePullLoadIsEnabled() {
		ListAdapter adapter = list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.measure(0, 0);
		// With pull-load disabled the footer measures to zero height and ignores clicks.
		assertEquals(0, footer.getMeasuredHeight());
		footer.performClick();
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		footer.measure(0, 0);
		assertEquals(true, footer.getMeasuredHeight() > 0);
		footer.performClick();
		// The second click is ignored because loading stays in progress until stopLoadMore().
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}
}
