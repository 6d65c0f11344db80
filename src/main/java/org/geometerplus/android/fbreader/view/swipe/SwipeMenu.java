package org.geometerplus.android.fbreader.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, in the order they were added (the click index).
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
