package com.ixvovel.b02.sgybqks.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of the settings screen; the platform switch does the work.
 */
public class Switch extends android.widget.Switch {

	/**
	 * Two-argument constructor so the switch can be inflated from layout XML.
	 */
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
