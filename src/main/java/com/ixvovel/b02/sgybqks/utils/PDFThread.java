/*
 * Runnable that opens PdfActivity from the given context, then dismisses the dialog held in
 * ReadUtil.mydialog; the Book argument is not stored.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.content.Context;
import android.content.Intent;

import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.pdf.PdfActivity;

class PDFThread implements Runnable {

	private Context mContext;

	public PDFThread(Context context, Book book) {
		this.mContext = context;
	}

	public void run() {
		Intent it = new Intent(mContext, PdfActivity.class);
		mContext.startActivity(it);
		ReadUtil.mydialog.dismiss();
	}
}
