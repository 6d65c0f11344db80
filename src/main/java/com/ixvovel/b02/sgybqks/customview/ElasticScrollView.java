package com.ixvovel.b02.sgybqks.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content follows the finger past either end by half the drag and springs back
 * on release.
 */
public class ElasticScrollView extends ScrollView {

	private float lastY = -1;
	private float offset;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View inner = getChildAt(0);
		int scrollY = getScrollY();
		boolean handled = super.onTouchEvent(ev);
		if (inner == null) {
			return handled;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (lastY >= 0) {
				float dy = y - lastY;
				int range = Math.max(0, inner.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
				if (offset != 0 || (scrollY == 0 && dy > 0) || (scrollY == range && dy < 0)) {
					float next = offset + dy / 2;
					// a stretch never crosses to the other end
					offset = (offset > 0 && next < 0) || (offset < 0 && next > 0) ? 0 : next;
					// the content does not scroll while stretched
					scrollTo(0, scrollY);
					inner.setTranslationY(offset);
				}
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (offset != 0) {
				offset = 0;
				inner.animate().translationY(0).setDuration(200);
			}
			break;
		}
		return handled;
	}
}
