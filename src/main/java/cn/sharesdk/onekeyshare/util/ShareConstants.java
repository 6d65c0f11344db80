/*
 * Holds three int share status codes: COMPLETE 0, ERROR 1, CANCEL 2.
 */
package cn.sharesdk.onekeyshare.util;

public class ShareConstants {

    public static final int COMPLETE = 0;

    public static final int ERROR = 1;

    public static final int CANCEL = 2;
}
