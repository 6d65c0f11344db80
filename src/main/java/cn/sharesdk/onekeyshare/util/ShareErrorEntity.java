package cn.sharesdk.onekeyshare.util;

/**
 * The error JSON of a failed share, read by ShareError through Gson; only error_code is used.
 */
public class ShareErrorEntity {

    private int error_code;

    public int getError_code() {
        return error_code;
    }
}
