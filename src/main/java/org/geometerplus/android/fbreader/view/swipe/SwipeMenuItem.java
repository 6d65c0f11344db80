package org.geometerplus.android.fbreader.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in pixels, and a title and/or an icon.
 */
public class SwipeMenuItem {
	Drawable background;
	int width;
	String title;
	int titleColor;
	int titleSize;
	int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	/** Title size in sp. */
	public void setTitleSize(int size) {
		titleSize = size;
	}

	public void setIcon(int resId) {
		icon = resId;
	}
}
