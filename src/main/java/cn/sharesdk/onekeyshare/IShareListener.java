package cn.sharesdk.onekeyshare;

/**
 * Callback contract for share outcomes, carrying the platform name and an int code.
 */
public interface IShareListener {
   void onSuccess(String platformName,int i);
   void onFailure(int i, String platformName, Throwable throwable);

}
