/*
 * Prepares the application at startup: it sets up a crash handler, configures the shared image
 * loader, builds three image display option sets and registers WeChat and Weibo credentials with
 * the social SDK. Credentials are registered once from the static defaults, and then a remote
 * configuration is requested. When it arrives with content, any non-empty server keys replace the
 * static values and are registered again; a null result or a failure re-registers the current
 * values. The public static fields hold state that other classes can read and change.
 */
package com.ixvovel.b02.sgybqks.fbreaderapp;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Column;
import com.ixvovel.b02.sgybqks.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;
import com.ixvovel.b02.sgybqks.utils.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.PlatformConfig;

import org.apache.http.cookie.Cookie;
import org.ebookdroid.EBookDroidApp;

public class MyApplication extends EBookDroidApp {

    /** 用户cookies */
    public static String cookies = "";

    public static ImageLoader imgLoader;

    /**
     * Instance fields built once in initOptions; each set caches in memory only, scales EXACTLY
     * and shows the same placeholder drawable while loading, for an empty URI and on failure.
     */
    public DisplayImageOptions options, options2, rouned_options;

    public static Cookie cookie;

    /**
     * 微信appid，默认值，服务器返回配置时会被覆盖
     */
	public static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
	/**
	 * Mutable statics: configThird(content) overwrites each one only when the server sends a
	 * non-empty value, so a missing key keeps the previous value.
	 */
	public static String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";

    /**
     * 微博appid，默认值，服务器返回配置时会被覆盖
     */
	public static String WEIBO_APPID = "YOUR_WEIBO_APPID";
	public static String WEIBO_APPSECRET = "YOUR_WEIBO_APPSECRET";

    /**
     * 栏目信息
     */
    public static SparseArray<Column> list ;
    public static String result = null;

    @Override
    public void onCreate() {
        super.onCreate();

        CrashHandler crashHandler = CrashHandler.getInstance();

        crashHandler.init(this);

        /** 初始化图片缓存 */
        initImage();

        /** 初始化图片显示选项 */
        initOptions();

        /** 配置参数 */
        configThird();

        // Defaults are already registered before this request, so the platforms are configured
        // even if no callback runs; every callback path calls configThird again, and the last
        // registration wins.
        ShareAndOptimizedHelper.getInstance().configAPPOptimizedInfo(this, new ShareAndOptimizedHelper.OptimizedCallback() {
            @Override
            public void onSuccess(ShareAndOptimizedEntity content) {
                // Logs at error level under the tag "info" whether the server returned null
                // content.
                Log.e("info", "configThird: " + (content == null));
                // Null content is handled like a failure: the current static values are registered
                // again unchanged.
                if (null == content) {
                    configThird();
                } else {
                    configThird(content);
                }
            }

            @Override
            public void onFailure(String content) {
                configThird();
            }
        });
    }

    /**
     * content must be non-null, which the success callback checks. Each of the four values is
     * replaced independently; for example, an empty weixin_key keeps WEIXIN_APPID while a
     * non-empty weibo_key replaces WEIBO_APPID.
     */
    private void configThird(ShareAndOptimizedEntity content) {
        WEIXIN_APPID = TextUtils.isEmpty(content.getWeixin_key()) ? WEIXIN_APPID : content.getWeixin_key();
        WEIXIN_APPSECRET = TextUtils.isEmpty(content.getWeixin_secret()) ? WEIXIN_APPSECRET : content.getWeixin_secret();
        WEIBO_APPID = TextUtils.isEmpty(content.getWeibo_key()) ? WEIBO_APPID : content.getWeibo_key();
        WEIBO_APPSECRET = TextUtils.isEmpty(content.getWeibo_secret()) ? WEIBO_APPSECRET : content.getWeibo_secret();

        // Registration must run again after the fields change, because PlatformConfig still holds
        // the values from the earlier call.
        configThird();
    }

    /**
     * 设置微信,微博开发者账号
     */
    private void configThird() {
        // Reads the static fields at call time, so the result depends on whether
        // configThird(content) has already updated them.
        PlatformConfig.setWeixin(WEIXIN_APPID, WEIXIN_APPSECRET);
        PlatformConfig.setSinaWeibo(WEIBO_APPID, WEIBO_APPSECRET);
    }

    /**
     * 图片显示选项设置
     */
    private void initOptions() {
        // OFFICEID never matches "38", so only the else branch runs in each of the three blocks
        // below. The first branch of each block is never built.
        if (Constants.OFFICEID.equals("38")) {
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .showStubImage(R.drawable.temp_default_free_jinan).showImageForEmptyUri(R.drawable.temp_default_free_jinan)
                    .showImageOnFail(R.drawable.temp_default_free_jinan).cacheInMemory(true).cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .showStubImage(R.drawable.temp_default_free).showImageForEmptyUri(R.drawable.temp_default_free)
                    .showImageOnFail(R.drawable.temp_default_free).cacheInMemory(true).cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        if (Constants.OFFICEID.equals("38")) {
            rouned_options = new DisplayImageOptions.Builder().showStubImage(R.drawable.temp_default_subject_bg_jinan)
                    .showImageForEmptyUri(R.drawable.temp_default_subject_bg_jinan)
                    .showImageOnFail(R.drawable.temp_default_subject_bg_jinan).cacheInMemory(true).cacheOnDisc(false)
                    .displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.EXACTLY).build();
        } else {
            // Corners are rounded with radius 10; unlike the other two sets, no bitmapConfig is
            // given, so the loader's default decoding applies.
            rouned_options = new DisplayImageOptions.Builder().showStubImage(R.drawable.temp_default_subject_bg)
                    .showImageForEmptyUri(R.drawable.temp_default_subject_bg)
                    .showImageOnFail(R.drawable.temp_default_subject_bg).cacheInMemory(true).cacheOnDisc(false)
                    .displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.EXACTLY).build();
        }

        if (Constants.OFFICEID.equals("38")) {
            options2 = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .showStubImage(R.drawable.temp_default_catagory_jinan).showImageForEmptyUri(R.drawable.temp_default_catagory_jinan)
                    .showImageOnFail(R.drawable.temp_default_catagory_jinan).cacheInMemory(true).cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        } else {
            options2 = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .showStubImage(R.drawable.temp_default_catagory).showImageForEmptyUri(R.drawable.temp_default_catagory)
                    .showImageOnFail(R.drawable.temp_default_catagory).cacheInMemory(true).cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }
    }

    /**
     * Must run before any display call on ImageLoader; onCreate calls it ahead of initOptions and
     * the remote request. Worker priority is Thread.NORM_PRIORITY - 2 = 5 - 2 = 3. LIFO loads the
     * most recently requested image first, only one decoded size per URI is kept in memory, and
     * disk cache files are named by the MD5 of the URI.
     */
    private void initImage() {
        /**
         * 图片配置文件
         */
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
}
