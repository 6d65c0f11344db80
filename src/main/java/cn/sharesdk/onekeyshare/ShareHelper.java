/*
 * Builds and launches a ShareSDK one-key share dialog that recommends a book, and maps platform
 * objects to Chinese display labels. The short share overload resolves the app name from a string
 * resource and passes empty content to the full overload. The full overload initialises the SDK,
 * fills an OnekeyShare with title, text, link, image and site fields, shows it, and then registers
 * a callback that logs the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareHelper {

	private static final String defShareURL = "http://www.pgyer.com/w01L";

	/**
	 * Does nothing when context is null, and passes empty content.
	 */
	public static void share(Context context, String bookName, String imageUrl, String linkURL, int icLauncher,int appNameResId) {

		// A null context is skipped because it is needed both to resolve appNameResId and by the
		// full overload.
		if (context != null) {
			share(context, bookName, "", imageUrl, linkURL, icLauncher,context.getString(appNameResId));
		}
	}

	public static void share(Context context, String bookName, String content, String imageUrl, String linkURL, int icLauncher,String appName) {

		// A null or empty link falls back to defShareURL, so the composed text below always
		// carries a link.
		linkURL = TextUtils.isEmpty(linkURL) ? defShareURL : linkURL;

		// 初始化ShareSDK
		ShareSDK.initSDK(context);
		
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(icLauncher, appName);

		// title标题
		oks.setTitle("#好书推荐#" + "  《" + bookName + "》 ");
		// titleUrl跳转链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("#好书推荐#" + "  《" + bookName + "》" + "  " + content);
		// url分享链接
		oks.setUrl(linkURL);
		
		// 最终分享文本：带链接，内容非空时以@追加
		String text = "#好书推荐#" + "  《" + bookName + "》" + "  " + linkURL + "  ";

		// Example: bookName X, link L and content "good" give "#好书推荐#  《X》  L  @good"; empty
		// content leaves no "@" suffix.
		text = TextUtils.isEmpty(content) ? text : text + "@" + content;
		
		// Called after the earlier setText, so this link-bearing string is the last text given to
		// oks.
		oks.setText(text);

		// site是分享此内容的网站名称
		oks.setSite(appName);

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://v.bookshare.example/client.html?validated=true");

		oks.setImageUrl(imageUrl);

		// 启动分享GUI
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		oks.setSilent(false);

		oks.show(context);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				if ("SinaWeibo".equals(platform.getName())) {

					Log.i("", "点了新浪Weibo");
				}

				if ("WechatMoments".equals(platform.getName())) {

					Log.i("", "点了微信peng");
				}

				if ("Wechat".equals(platform.getName())) {

					Log.i("", "点了微信");
				}
			}
		});
	}

	/**
	 * Returns the Chinese label for the SinaWeibo, WechatMoments and Wechat platforms and logs it;
	 * null, non-Platform objects and other names all yield an empty string.
	 */
	public static String getPlatformName(Object obj) {

		String nameString = "";

		if (obj == null) {

			nameString = "";

		} else if (obj instanceof Platform) {

			Platform platform = (Platform) obj;

			if ("SinaWeibo".equals(platform.getName())) {

				Log.i("info", "新浪微博");
				
				nameString = "新浪微博";

			} else if ("WechatMoments".equals(platform.getName())) {

				Log.i("info", "微信朋友圈");
				
				nameString = "微信朋友圈";

			} else if ("Wechat".equals(platform.getName())) {

				Log.i("info", "微信好友");
				
				nameString = "微信好友";

			} else {

				nameString = "";
			}

		} else {

			nameString = "";
		}

		return nameString;
	}
}
