/*
 * Sets the inherited isShelves flag after base creation, and makes Back simply finish the
 * activity.
 */
package com.ixvovel.b02.sgybqks.interbook;

import android.os.Bundle;

import com.hl.android.HLActivity;

public class InterBookActivity extends HLActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShelves = true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
