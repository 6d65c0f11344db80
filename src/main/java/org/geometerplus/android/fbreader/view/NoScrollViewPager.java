package org.geometerplus.android.fbreader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still changes pages.
 */
public class NoScrollViewPager extends ViewPager {

	private boolean pageScrollEnabled = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageScrollEnabled(boolean enabled) {
		pageScrollEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pageScrollEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pageScrollEnabled && super.onInterceptTouchEvent(ev);
	}
}
