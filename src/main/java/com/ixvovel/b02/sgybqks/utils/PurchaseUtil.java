/*
 * Implements the reader's Purchase callback. tipPurchase asks the user to buy once the trial limit
 * is reached and sends users with no stored user id to LoginActivity. For other users it runs
 * PurchaseTask, which loads the Book detail in the background and then calls performPay to open
 * PaymentActivity. tipPurchase stores the activity the later steps use, so it must run before
 * performPay can open anything.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.ui.LoginActivity;
import com.ixvovel.b02.sgybqks.ui.PaymentActivity;
import com.wellavo.fbreader.interfaces.Purchase;

public class PurchaseUtil implements Purchase {

    private static final String tag = PurchaseUtil.class.getSimpleName();
    private BroadcastReceiver packageInstallationReceiver;
    private boolean isPayDelayed = false;
    private Activity mActivity;
    private ProgressDialog mProgress = null;
    public Book bookModel;
    /**
     * Stops prompts from stacking; set after show() and cleared by the dismiss listener, which
     * runs whichever button closes the dialog.
     */
    private boolean isDialogShown = false;

    @Override
    public void tipPurchase(final Activity activity, int limit, final String bookID) {
        // A limit of zero or less never prompts; otherwise the limit is formatted into the
        // exceed_probation_limit string.
        if (isDialogShown || limit <= 0) {
            return;
        }
        mActivity = activity;
        String tipString = String.format(mActivity.getResources().getString(R.string.exceed_probation_limit), limit);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(R.string.tips).setMessage(tipString)
                .setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VipUserCache userCache = new VipUserCache(mActivity);
                        String userId = userCache.getUserId();
                        // An empty user id from VipUserCache counts as not logged in.
                        if (!com.wellavo.common.StringUtils.isEmpty(userId)) {
                            PurchaseTask task = new PurchaseTask(mActivity);
                            task.execute(bookID);
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShown = false;
            }
        });
        dialog.show();
        isDialogShown = true;
    }

    @Override
    public void registerReceiver(Activity activity) {
    }

    @Override
    public void unregisterReceiver(Activity activity) {
    }

    /**
     * Opens PaymentActivity with the book as an extra only once bookModel is set, as PurchaseTask
     * does; until then the call does nothing.
     */
    @Override
    public void performPay() {
        if (bookModel != null) {
            Intent intent = new Intent(mActivity, PaymentActivity.class);
            intent.putExtra("book", bookModel);
            mActivity.startActivity(intent);
        }
    }

    private class PurchaseTask extends AsyncTask<String, Void, Book> {
        private ProgressDialog mProgress = null;
        private Context context;

        public PurchaseTask(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until the detail call returns.
            mProgress = new ProgressDialog(context);
            mProgress.setMessage("正在获取图书信息");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected Book doInBackground(String... params) {
            // params[0] is the book id that tipPurchase passed to execute; this call runs off the
            // main thread.
            Book bookDetail = BookDataManager.getBookDetail(params[0], context);
            return bookDetail;
        }

        @Override
        protected void onPostExecute(Book result) {
            super.onPostExecute(result);
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
            // A null detail is reported with a short toast and no payment screen; on success the
            // result is stored in bookModel before performPay reads it.
            if (result == null) {
                Toast.makeText(context.getApplicationContext(), R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
            } else {
                bookModel = result;
                performPay();
            }
        }

    }
}
