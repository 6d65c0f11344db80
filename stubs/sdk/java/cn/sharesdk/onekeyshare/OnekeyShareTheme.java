// Stand-in for ShareSDK OnekeyShare's themes of the share picker.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
