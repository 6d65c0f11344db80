/*
 * Opens a stored book in the FBReader screen and scans storage for book files. READ copies the
 * book's data and the cached VIP user's lock time and id into FBReader's static fields, starts
 * FBReader, then records the read time on a background thread. getFiles walks a folder tree and
 * reports what it finds to a Handler, and PDFThread starts PdfActivity and then dismisses the
 * shared dialog.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.pdf.PdfActivity;

import java.io.File;
import java.util.Date;

import org.geometerplus.android.fbreader.FBReader;

public class Readutils {
	/**
	 * Shared by all callers; PDFThread.run dismisses it, so it must be non-null by the time that
	 * runs.
	 */
	static ProgressDialog mydialog = null;

	public static void READ(final Activity context, final Book book) {
		// Type 12 books have their file path derived and checked before opening; every other type
		// opens from mPath as stored.
		if (book.mBookType == 12) {
			FBReader.purchase=new PurchaseUtil();
			VipUserCache userCache=new VipUserCache(context);
			 
			FBReader.locktime=userCache.getLockTime();
			FBReader.bookID=book.mBookID;
		    FBReader.userId=userCache.getUserId();
			FBReader.probationRate=book.mProbationRate;
			// With a download URL, the reader path is mPath joined with "/book.epub"; with none,
			// mPath itself is taken as the file.
			if (!com.hl.android.core.utils.StringUtils.isEmpty(book.mDownurl)) {
				FBReader.bookPath= com.hor.common.StringUtils.contactForFile(book.mPath,"/book.epub");
			} else {
				
				FBReader.bookPath=book.mPath;
			}
			FBReader.coverPath=book.mCoverurl;
			FBReader.bookName=book.mName;
				File f = new File(FBReader.bookPath);

				// The reader starts only for an existing regular file; a missing path or a folder
				// shows the dialog asking the user to delete and download again.
				if (f.exists() && f.isFile()) {
					Intent intent = new Intent(context, FBReader.class);
					context.startActivity(intent);
					// The read time is written off the UI thread, after the reader start is
					// requested, as the current time in milliseconds.
					new Thread() {
						@Override
						public void run() {
							long time = new Date().getTime();
							BookDataManager.updateBookReadTime(context, book, time);
						};
					}.start();

				} else {
					new AlertDialog.Builder(context).setTitle("提示").setIcon(android.R.drawable.ic_menu_more).setMessage("打开" + book.mName + "出错，请删除后重新下载").setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

				}

		}

		else {


			new VipUserCache(context);
			String path = book.mPath;
			String bookID = book.mBookID;
			FBReader.purchase=new PurchaseUtil();
			VipUserCache vipCache=new VipUserCache(context);
			 
			FBReader.locktime=vipCache.getLockTime();
			FBReader.bookID=book.mBookID;
		    FBReader.userId=vipCache.getUserId();
			FBReader.probationRate=book.mProbationRate;
			FBReader.bookPath=path;
			Log.i("info","书本的路径为:"+path);
			FBReader.coverPath=book.mCoverurl;
			FBReader.bookName=book.mName;
				File f = new File(FBReader.bookPath);

					Intent intent = new Intent(context, FBReader.class);
					context.startActivity(intent);
					new Thread() {
						public void run() {
							long time = new Date().getTime();
							BookDataManager.updateBookReadTime(context, book, time);
						};
					}.start();

		}

	}
	/**
	 * Recurses depth first through path, creating it if absent. Each regular file first sends what
	 * 0; if its upper-cased extension is found in "EPUB" or "TXT", it also sends what 0x001 or
	 * 0x002 with {name without extension, full path}, e.g. "a/Tale.epub" gives {"Tale",
	 * "a/Tale.epub"}. Clearing Constants.isRunning stops the loop at every depth.
	 */
	public static void getFiles(String path, Handler handler) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// listFiles returns null when the path is not a readable directory, and then nothing is
		// sent.
		File[] files = file.listFiles();
		if (files != null) {

			for (int i = 0; i < files.length && Constants.isRunning; i++) {
				File f = files[i];
				if (f.isDirectory()) {
					getFiles(f.getPath(), handler);
				} else {
					handler.sendEmptyMessage(0);
					String fileName = f.getName();
					if (fileName.indexOf(".") > -1) {
						String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toUpperCase();
						if ("EPUB".contains(suffix)) {
							Message msg = Message.obtain();
							msg.what = 0x001;
							msg.obj = new String[]{fileName.substring(0, fileName.lastIndexOf(".")), f.getPath()};
							handler.sendMessage(msg);
						} else if ("TXT".contains(suffix)) {
							Message msg = Message.obtain();
							msg.what = 0x002;
							msg.obj = new String[]{fileName.substring(0, fileName.lastIndexOf(".")), f.getPath()};
							handler.sendMessage(msg);
						}
					}
				}
				// Every entry, folder or file, queues one what 0x003 message 2000 ms later.
				handler.sendEmptyMessageDelayed(0x003, 2000);
			}
		}
	}


	class PDFThread implements Runnable {
		private Context context;



		public PDFThread(Context context, Book book) {
			this.context = context;
		}

		@Override
		public void run() {
				Intent intent = new Intent(context, PdfActivity.class);
				context.startActivity(intent);
			mydialog.dismiss();
		}
	}

}
