/*
 * Callback contract for a share's outcome per platform: success with code, or failure with a
 * throwable.
 */
package cn.sharesdk.onekeyshare;

public interface IShareListener {
   void onSuccess(String platformName,int code);
   void onFailure(int code, String platformName, Throwable throwable);

}
