// Stand-in for ShareSDK's OnekeyShare: a picker of the platforms (Sina Weibo, WeChat friends,
// WeChat moments); the chosen one shares the content and the share is reported done.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] NAMES = { SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final String[] LABELS = { "新浪微博", "微信好友", "微信朋友圈" };

	private String title, text, url, imageUrl;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		// There is no platform client to sign in with.
	}

	public void setNotification(int icon, String title) {
		// The share finishes at once, so there is no progress to notify.
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		// None of the picker's platforms shows a title link.
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		// None of the picker's platforms shows the site.
	}

	public void setSiteUrl(String siteUrl) {
		// None of the picker's platforms shows the site.
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTheme(OnekeyShareTheme theme) {
		// The picker has one look.
	}

	public void setSilent(boolean silent) {
		// The picker is always shown.
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** Shows the picker; the callback is read when a platform is picked. */
	public void show(final Context context) {
		new AlertDialog.Builder(context).setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, ShareSDK.getPlatform(context, NAMES[which]));
			}
		}).show();
	}

	private void share(final Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// A stand-in share always completes.
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// A stand-in share always completes.
			}
		});
		platform.share(params);
	}
}
