/*
 * Builds a SwipeMenuListView in a live activity with three rows and a two-item menu per row. It
 * then drives it with raw touch events. Before any swipe, a tap on the menu area reports nothing.
 * After a leftward swipe on row 1 opens the menu, a tap near the right edge reports row position 1
 * and item index 1 to the click listener.
 */
package org.geometerplus.android.fbreader.view.swipe;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuListViewTest {

	/**
	 * Stays null until the menu click listener runs, then holds the row position and item index.
	 */
	private int[] reported;

	@Test
	public void swipingARowLeftRevealsItemsThatReportPositionAndIndex() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SwipeMenuListView list = new SwipeMenuListView(activity, null);
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				for (String title : new String[] { "打开", "删除" }) {
					SwipeMenuItem item = new SwipeMenuItem(activity);
					item.setBackground(new ColorDrawable(0xffff0000));
					// Two 90-wide items, so the menu covers the rightmost 180 pixels once opened;
					// the 190-pixel swipe below covers it.
					item.setWidth(90);
					item.setTitle(title);
					menu.addMenuItem(item);
				}
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				reported = new int[] { position, index };
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		// Running the main looper lays the list out, so getWidth and the child tops are real
		// values.
		shadowOf(Looper.getMainLooper()).idle();

		int width = list.getWidth();
		// Five pixels below the top of row 1 (the "b" row) is inside that row.
		int y = list.getChildAt(1).getTop() + 5;
		// a tap where the menu would be, before any swipe, reports nothing
		tap(list, width - 10, y);
		assertArrayEquals(null, reported);

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width - 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, width - 200, y, 0));
		// Lets the open animation settle so the menu is in place for the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// the rightmost item is the second one added
		tap(list, width - 10, y);
		assertArrayEquals(new int[] { 1, 1 }, reported);
	}

	/**
	 * The down and up events come 10 ms apart at the same point, and the looper idles 500 ms so
	 * any click handling runs before assertions.
	 */
	private static void tap(SwipeMenuListView list, float x, float y) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
