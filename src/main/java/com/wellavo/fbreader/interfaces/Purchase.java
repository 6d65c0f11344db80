package com.wellavo.fbreader.interfaces;

import android.app.Activity;

/**
 * The app's purchase hook, held by the reader (FBReader.purchase).
 */
public interface Purchase {

	/**
	 * Called when the reading position passes the trial limit of the book.
	 */
	void tipPurchase(Activity activity, int limit, String bookID);

	void registerReceiver(Activity activity);

	void unregisterReceiver(Activity activity);

	void performPay();
}
