// Stand-in for HLReader's book screen: a plain screen showing the name and path of the book that
// HLReader.show opened.
package com.hl.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class HLActivity extends Activity {

	static final String EXTRA_PATH = "hl_path";

	/** Opened from the bookshelf. */
	protected boolean isShelves;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShelves = HLReader.shelves;
		String path = getIntent().getStringExtra(EXTRA_PATH);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setText(path == null ? null : new File(path).getName());
		TextView file = new TextView(this);
		file.setText(path);
		layout.addView(title);
		layout.addView(file);
		setContentView(layout);
	}
}
