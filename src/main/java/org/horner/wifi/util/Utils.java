package org.horner.wifi.util;

import android.os.Environment;

/**
 * Device helpers.
 */
public class Utils {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * WifiInfo.getIpAddress() keeps the first byte of the address lowest: 0x0101A8C0 gives
	 * "192.168.1.1".
	 */
	public static String int2Ip(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
