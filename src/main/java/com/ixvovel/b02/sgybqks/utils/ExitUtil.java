/*
 * Gives double-press exit: the first call shows a toast and sets isExit, the handler clears it
 * 2000 ms later, and a second call within that window ends the process with System.exit(0).
 */
package com.ixvovel.b02.sgybqks.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ExitUtil {

	private static boolean isExit = false;
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isExit = false;
				break;

			default:
				break;
			}
		}
	};

	public static void Exit(Context context) {
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			System.exit(0);
		}
	}
}
