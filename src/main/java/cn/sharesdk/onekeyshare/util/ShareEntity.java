/*
 * Groups share settings as private fields: app and book names, content, image and link URLs,
 * launcher icon id, title, site URL, SSO and silent flags.
 */
package cn.sharesdk.onekeyshare.util;

public class ShareEntity {

    private String shareAPPName;
    private String shareBookName;
    private String shareContent;
    private String shareImageURL;
    private String shareLinkURL;
    private int    shareICLauncher;//logo的id
    private String shareTitle;
    private String shareTitleUrl;
    private String shareSiteUrl;
    private boolean isEableSSOWhenAuthorize;//是否启用sso授权
    private boolean isSilent;

}
