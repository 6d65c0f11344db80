// Stand-in for EBookDroid's PDF viewer screen: a plain screen showing the title and the file it
// opened. The caller sets the static fields before starting it. It renders no pages, so nothing
// of a book on trial (probationRate) is shown past its limit.
package org.ebookdroid.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewerActivity extends Activity {

	public static String userId, bookID, bookPath, bookTitle, coverPath;
	public static int probationRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the title and file path are shown; EBookDroid's viewer renders the document's
		// pages.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setText(bookTitle);
		TextView file = new TextView(this);
		file.setText(bookPath);
		layout.addView(title);
		layout.addView(file);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		doGoBack();
	}

	protected void doGoBack() {
		finish();
	}
}
