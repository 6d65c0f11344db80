package org.geometerplus.android.fbreader.view.swipe;

/**
 * Fills the menu that swiping a row of a {@link SwipeMenuListView} reveals.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
