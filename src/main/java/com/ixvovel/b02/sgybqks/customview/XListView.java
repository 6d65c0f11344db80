/*
 * Pull-to-refresh works by changing the height of a header container while the finger drags, with
 * the drag damped by PULL_RATIO. Releasing beyond headerHeight sets refreshing and calls
 * onRefresh, and the header then rests at headerHeight until stopRefresh animates it shut. The
 * footer starts a load on a click, or when scrolling stops with the last row in view, but only
 * while pull-load is enabled and no load is running; stopLoadMore ends it. Every change to the
 * flags or to the header height ends in setHeaderState or setFooterState, so the progress bars and
 * hints always match the state.
 */
package com.ixvovel.b02.sgybqks.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;

/**
 * ListView with one pull-to-refresh header (list position 0) and a load-more footer that shows only
 * while pull-load is enabled.
 */
public class XListView extends ListView {

	/**
	 * Callers must answer with stopRefresh and stopLoadMore, or the header stays open and further
	 * loads stay blocked.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private final LinearLayout headerContainer;
	/**
	 * The release threshold and the height the header rests at while refreshing; at density 2 it
	 * is 120 px.
	 */
	private final int headerHeight;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	/**
	 * Kept so a new animation or a touch move can cancel the running one instead of both setting
	 * the height.
	 */
	private ValueAnimator headerAnimator;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * A value of -1 means no gesture is under way, so a MOVE arriving without a DOWN seeds it
	 * rather than measuring from a stale point.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);

		// header: a container whose height is the pulled-out part, the content anchored at its bottom
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(GONE);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.addView(headerHint);
		texts.addView(headerTime);
		LinearLayout headerContent = row(context);
		headerContent.addView(headerProgress, (int) (30 * density), (int) (30 * density));
		headerContent.addView(texts);
		headerContainer = new LinearLayout(context);
		// Bottom gravity pins the content to the container's bottom edge, so a short container
		// shows the lower part of the content first.
		headerContainer.setGravity(Gravity.BOTTOM);
		headerContainer.addView(headerContent, ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		LinearLayout header = new LinearLayout(context);
		// The container starts at height 0, so the header is invisible until pulled; visibleHeight
		// reads this explicit value.
		header.addView(headerContainer, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		// The header is not selectable and sits at position 0, which the touch handler checks
		// through getFirstVisiblePosition.
		addHeaderView(header, null, false);
		setHeaderState();

		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(GONE);
		footerHint = new TextView(context);
		LinearLayout content = row(context);
		content.addView(footerProgress, (int) (30 * density), (int) (30 * density));
		content.addView(footerHint);
		// The content stays hidden until setPullLoadEnable(true).
		content.setVisibility(GONE);
		footerContent = content;
		LinearLayout footer = new LinearLayout(context);
		footer.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
		// The click goes through startLoadMore, so the same enable and busy guards apply.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setFooterState();

		// reaching the bottom loads more, as a footer click does
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so with 10 items the count is 12 and
				// index 11, the footer row, must be visible; it fires only once scrolling settles.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Toggling clears any running load, so the footer returns to its idle text.
		loading = false;
		setFooterState();
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so repeated calls do not restart the closing
		// animation.
		if (refreshing) {
			refreshing = false;
			setHeaderState();
			animateHeader(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState();
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.note_update_at, time));
	}

	private void startLoadMore() {
		// Prevents a scroll and a click from firing onLoadMore twice for one load.
		if (pullLoadEnable && !loading) {
			loading = true;
			setFooterState();
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int visibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// The height is clamped at 0 so an upward drag cannot go negative, and the hint is
		// refreshed so it tracks the threshold during the drag.
		lp.height = Math.max(height, 0);
		headerContainer.setLayoutParams(lp);
		setHeaderState();
	}

	private void setHeaderState() {
		headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
		// While refreshing it shows the first text, past the threshold the release hint, and
		// otherwise the pull hint.
		headerHint.setText(refreshing ? "正在刷新" : visibleHeight() > headerHeight ? "松开刷新" : "下拉刷新");
	}

	private void setFooterState() {
		footerProgress.setVisibility(loading ? VISIBLE : GONE);
		footerHint.setText(loading ? "正在加载..." : "查看更多");
	}

	/**
	 * Animates from the current height to the target in 250 ms, with each frame passing through
	 * setVisibleHeight.
	 */
	private void animateHeader(int to) {
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(visibleHeight(), to);
		headerAnimator.setDuration(250);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top of the list when the header is already open or the finger moves
			// down; an upward move with the header open shrinks it.
			if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (visibleHeight() > 0 || dy > 0)) {
				if (headerAnimator != null) {
					headerAnimator.cancel();
				}
				// For example, dy 36 adds 20 px.
				setVisibleHeight((int) (visibleHeight() + dy / PULL_RATIO));
				// Pins the list to its top so growing the header is not offset by list scrolling.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (visibleHeight() > 0) {
				// released past the header height: refresh, keeping the header shown until stopRefresh
				if (pullRefreshEnable && !refreshing && visibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState();
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// A refresh already running when the header is pulled again settles back at
				// headerHeight.
				animateHeader(refreshing ? headerHeight : 0);
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
