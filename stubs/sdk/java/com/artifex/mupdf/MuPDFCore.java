// Stand-in for MuPDF's document core: checks that the file is a PDF and draws pages as plain
// white bitmaps of the asked size.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileInputStream;
import java.io.InputStream;

public class MuPDFCore {

	/** Throws when the file cannot be read or is not a PDF. */
	public MuPDFCore(String path) throws Exception {
		byte[] head = new byte[5];
		InputStream in = new FileInputStream(path);
		try {
			if (in.read(head) != head.length || !"%PDF-".equals(new String(head, "US-ASCII"))) {
				throw new Exception("not a PDF file: " + path);
			}
		} finally {
			in.close();
		}
	}

	/** The patch of the page, patchW by patchH pixels. */
	public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}

	/** Closes the document; this stand-in holds nothing open. */
	public void onDestroy() {
	}
}
