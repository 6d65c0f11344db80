/*
 * Exposes GoShare, whose empty body makes any call have no effect.
 */
package cn.sharesdk.onekeyshare.util;

import android.app.Activity;

public class AllShare {

	public void GoShare(Activity act) {
	}
}
