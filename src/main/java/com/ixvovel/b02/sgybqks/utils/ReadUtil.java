/*
 * Opens a stored Book in the viewer that matches its mBookType, and scans folders for readable
 * files. read fills static fields on the chosen viewer class before starting it and shows an alert
 * when the book file is missing. Once the viewer starts, read records the read time on a new
 * background thread. getFiles walks a directory tree on the calling thread, reports each file to a
 * Handler as numbered messages, and ends with a delayed final message.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hl.android.HLReader;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;
import com.ixvovel.b02.sgybqks.pdf.PdfActivity;

import java.io.File;
import java.util.Date;

import org.geometerplus.android.fbreader.FBReader;

public class ReadUtil {

    /**
     * Loading dialog for the PdfActivity branch of read; it lives in this static field, and read
     * itself never dismisses it.
     */
    static ProgressDialog mydialog = null;

    /**
     * Falls back to the cdsz launcher icon; another icon is chosen only when the office id
     * matches one of the listed values.
     */
    private static int getAppLauncherId() {
        int i = R.drawable.ic_launcher_cdsz;
        // An empty id or "1" keeps the default; ids are trimmed first, so " 42 " selects the
        // sgybqks icon, and any other value also keeps the default.
        if (!TextUtils.isEmpty(Constants.OFFICEID) && !Constants.OFFICEID.trim().equals("1")) {
            if (Constants.OFFICEID.trim().equals("41")) {
                i = R.drawable.ic_launcher_sgybcbs;
            } else if (Constants.OFFICEID.trim().equals("42")) {
                i = R.drawable.ic_launcher_sgybqks;
            }
        }
        return i;

    }

    public static void read(final Activity context, final Book book, boolean login) {
        // Every call installs a fresh PurchaseUtil as the reader's purchase handler, whatever the
        // book type.
        FBReader.purchase = new PurchaseUtil();
        // Types 12 and 13 share this viewer, 11 goes to PdfActivity and 10 to HLReader; any other
        // type opens nothing.
        if (book.mBookType == 12
                || book.mBookType == 13) {
            VipUserCache userCache = new VipUserCache(context);
            int locktime = userCache.getLockTime();

            // The viewer reads its settings from these static fields, so all of them must be set
            // before the activity starts.
            FBReader.mainApplicationName = context.getString(R.string.app_name);
            FBReader.mainApplicationLauncherId = getAppLauncherId();
            FBReader.mainApplicationLinkURL = ShareAndOptimizedHelper.getInstance().getShareURL();
            FBReader.locktime = locktime;
            FBReader.bookID = book.mBookID;
            FBReader.userId = userCache.getUserId();
            FBReader.probationRate = book.mProbationRate;
            // With a download url, the file path is built from mPath and the name book.epub;
            // without one, mPath is used as is.
            if (!com.wellavo.common.StringUtils.isEmpty(book.mDownurl)) {
                FBReader.bookPath = com.wellavo.common.StringUtils.contactForFile(book.mPath, "/book.epub");
            } else {
                FBReader.bookPath = book.mPath;// 图书地址
            }
            FBReader.coverPath = book.mCoverurl;
            Log.e("czb", "FBReader.bookPath " + FBReader.bookPath);
            Log.e("czb", "FBReader.coverPath " + FBReader.coverPath);
            FBReader.bookName = book.mName;
            File f = new File(FBReader.bookPath);
            // Both exists and isFile must hold, so a directory at that path also leads to the
            // error alert.
            if (f.exists() && f.isFile()) {
                Intent intent = new Intent(context, FBReader.class);
                intent.setAction("android.fbreader.action.PLUGIN_CRASH");
                context.startActivity(intent);
                // The read timestamp is written on a separate thread started after startActivity,
                // so the update does not block the UI thread.
                new Thread() {
                    public void run() {
                        long timeStamp = new Date().getTime();
                        BookDataManager.updateBookReadTime(context, book,
                                timeStamp);
                    }
                }.start();
            } else {
                new AlertDialog.Builder(context).setTitle("提示")
                        .setIcon(android.R.drawable.ic_menu_more).setMessage("打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        } else if (book.mBookType == 11) {
            PdfActivity.userId = new VipUserCache(context).getUserId();
            PdfActivity.bookID = book.mBookID;
            PdfActivity.probationRate = book.mProbationRate;
            if (!com.wellavo.common.StringUtils.isEmpty(book.mDownurl)) {
                // Same path rule as above, with book.pdf as the file name.
                PdfActivity.bookPath = com.wellavo.common.StringUtils.contactForFile(book.mPath, "/book.pdf");
            } else {
                PdfActivity.bookPath = book.mPath;// 图书地址
            }
            PdfActivity.bookTitle = book.mName;
            PdfActivity.coverPath = book.mCover;
            File f = new File(PdfActivity.bookPath);
            if (f.exists() && f.isFile()) {
                PdfActivity.bookTitle = book.mName;
                // Indeterminate and shown before PDFThread starts; the loading work runs on its
                // own thread.
                mydialog = ProgressDialog.show(context, "请稍等...", "正在加载...", true);
                new Thread(new PDFThread(context, book)).start();
                new Thread() {
                    public void run() {
                        long timeStamp = new Date().getTime();
                        BookDataManager.updateBookReadTime(context, book,
                                timeStamp);
                    }
                }.start();
            } else {
                new AlertDialog.Builder(context).setTitle("提示")
                        .setIcon(android.R.drawable.ic_menu_more).setMessage("打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }

        } else if (book.mBookType == 10) {
            String newPath = book.mPath;// 图书地址
            File f = new File(newPath);
            // Type 10 checks only that the path exists, so a directory also passes and is handed
            // to HLReader.show.
            if (!f.exists()) {
                new AlertDialog.Builder(context).setTitle("提示")
                        .setIcon(android.R.drawable.ic_menu_more).setMessage("打开" + book.mName + "出错，请删除后重新下载")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                HLReader.setShelves(true);
                HLReader.show(context, newPath, true);

                new Thread() {
                    @Override
                    public void run() {
                        long timeStamp = new Date().getTime();
                        BookDataManager.updateBookReadTime(context, book,
                                timeStamp);
                    }
                }.start();
            }

        }

    }

    public static void getFiles(String path, Handler handler) {
        // Scanning runs synchronously on the caller's thread; message 3 is queued 2 seconds after
        // the scan returns, so it reaches the handler after every 0, 1 and 2 the scan sent.
        scanFiles(path, handler);
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    private static void scanFiles(String path, Handler handler) {
        File f = new File(path);
        // A missing root is created, so the first scan of a new folder reports nothing instead of
        // failing.
        if (!f.exists()) {
            f.mkdirs();
        }
        File[] files = f.listFiles();
        // listFiles returns null when the path is not a readable directory, for example a plain
        // file.
        if (files == null) {
            return;
        }
        // Clearing Constants.isRunning stops the loop at the next entry, both in this folder and
        // in every folder the recursion is inside.
        for (int i = 0; i < files.length && Constants.isRunning; i++) {
            File ff = files[i];
            if (ff.isDirectory()) {
                scanFiles(ff.getPath(), handler);
            } else {
                // Message 0 goes out for every plain file before its extension is checked, matched
                // or not.
                handler.sendEmptyMessage(0);
                String fName = ff.getName();
                // Files without a dot send only the 0 message.
                if (fName.indexOf(".") > -1) {
                    // Takes the text after the last dot and upper-cases it: "Novel.v2.epub" gives
                    // "EPUB", and the title below becomes "Novel.v2".
                    String end = fName.substring(fName.lastIndexOf(".") + 1,
                            fName.length()).toUpperCase();
                    if ("EPUB".contains(end)) {
                        // msg.obj carries {title, full path}; what 1 marks an EPUB match, and 2
                        // below marks a TXT match.
                        Message msg = Message.obtain();// 书名和文件路径
                        msg.what = 1;
                        String[] bs = new String[2];
                        bs[0] = fName.substring(0, fName.lastIndexOf("."));
                        bs[1] = ff.getPath();
                        msg.obj = bs;
                        handler.sendMessage(msg);
                    } else if ("TXT".contains(end)) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        String[] bs = new String[2];
                        bs[0] = fName.substring(0, fName.lastIndexOf("."));
                        bs[1] = ff.getPath();
                        msg.obj = bs;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

}
