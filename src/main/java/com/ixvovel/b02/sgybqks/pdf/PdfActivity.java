package com.ixvovel.b02.sgybqks.pdf;

import org.ebookdroid.ui.viewer.ViewerActivity;

/**
 * Viewer activity whose go-back action just finishes this screen.
 */
public class PdfActivity extends ViewerActivity {
	@Override
	protected void doGoBack() {
		finish();
	}
}
