package com.ixvovel.b02.sgybqks.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullRefreshLayoutTest {

	private final StringBuilder events = new StringBuilder();

	@Test
	public void releasingPastTheHeaderSnapsToTopAndAShortPullDoesNot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullRefreshLayout layout = new PullRefreshLayout(activity, null);
		layout.addView(new TextView(activity), ViewGroup.LayoutParams.MATCH_PARENT, 60);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 2000);
		layout.addView(scroll);
		layout.setOnActionPullListener(new PullRefreshLayout.OnPullListener() {
			@Override
			public void onSnapToTop() {
				events.append("snap ");
			}

			@Override
			public void onShow() {
			}

			@Override
			public void onHide() {
			}
		});
		layout.setOnPullStateChangeListener(new PullRefreshLayout.OnPullStateListener() {
			@Override
			public void onPullOut() {
				events.append("out ");
			}

			@Override
			public void onPullIn() {
				events.append("in ");
			}
		});
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();

		drag(layout, 100);
		assertEquals("", events.toString());
		drag(layout, 300);
		assertEquals("out snap ", events.toString());
		assertFalse(layout.isPullOut());
	}

	private static void drag(View view, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (float y = 30; y <= toY; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
