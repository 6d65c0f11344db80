/*
 * Loads an app configuration entity (share link, introduction text, welcome-picture path) and the
 * welcome bitmap through a lazily created singleton. The entity comes from memory first, then the
 * default SharedPreferences, then an HTTP request. configAPPOptimizedInfo queues callbacks in
 * historyCallbacks, and only a caller that finds the queue empty starts a lookup. noticeSuccess or
 * noticeFailue later answers and clears the whole queue. configAboutUSInfo and configWelPicture
 * reuse that flow; the latter also downloads the picture with ImageLoader and keeps it as a
 * private file.
 */
package com.ixvovel.b02.sgybqks.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonParseException;
import com.ixvovel.b02.sgybqks.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.net.BaseHttpResponse;
import com.wellavo.common.HttpManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：APP样式优化助手
 */

public final class ShareAndOptimizedHelper {

    /**
     * Key under which the entity's JSON is stored in the default SharedPreferences.
     */
    public static final String SharePrefKey = "ShareAndOptimizedEntity";
    public static final String SharePrefName = "ShareAndOptimized";

    /**
     * Name resolved through getFileStreamPath, so the picture lives in the app's private files
     * directory.
     */
    public static final String welPicture = "wel.png";

    /**
     * Codes that getErrMessage looks for as substrings of a response body.
     */
    public static final String ERROR_CODE_OFFICEID = "1001";
    public static final String ERROR_CODE_NULL = "1002";
    public static final String ERROR_CODE_EXCEPTION = "1003";

    /**
     * 优化信息过期时间
     */
    public static final long expireTime = 10 * 60 * 60 * 1000;

    /**
     * In-memory entity, set by getOptimizedInfoBySP or by the HTTP response. Readers that must
     * respect expiry go through getEntity instead of reading this field.
     */
    private ShareAndOptimizedEntity entity;

    /**
     * 单例：双重锁
     */
    private static ShareAndOptimizedHelper instance;

    /**
     * Relative path whose %s is filled with Constants.OFFICEID in requestOptimizedInfo.
     */
    private String optimizedInfoURL = "getShareAndOptimizedVersion?officeId=%s";

    private ShareAndOptimizedHelper() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * keeps two racing callers from each creating one.
     */
    public static ShareAndOptimizedHelper getInstance() {
        if (instance == null) {
            synchronized (ShareAndOptimizedHelper.class) {
                if (instance == null) {
                    instance = new ShareAndOptimizedHelper();
                }
            }
        }
        return instance;
    }


    public interface OptimizedCallback{
        public void onSuccess(ShareAndOptimizedEntity entity);
        public void onFailure(String content);
    }

    public interface AboutUSInfoCallback{
        public void onSuccess(String content);
        public void onFailure(String content);
    }

    /**
     * 等待配置结果的监听
     */
    private List<OptimizedCallback> historyCallbacks = new ArrayList<OptimizedCallback>();

    /**
     * 请求配置
     */
    public synchronized void configAPPOptimizedInfo(final Context context, OptimizedCallback callback){
        // An empty queue means no lookup is in flight, so this caller starts one; otherwise it
        // only waits, and adding the same callback twice is ignored.
        if(historyCallbacks.size() <= 0){
            historyCallbacks.add(callback);
            configOptimized(context,callback);
        }else{
            if (!historyCallbacks.contains(callback)) {
                historyCallbacks.add(callback);
            }
        }
    }

    private synchronized void configOptimized(final Context context, OptimizedCallback callback) {
        // A valid in-memory entity answers synchronously, and noticeSuccess then clears the queue
        // entry that was just added.
        if(getEntity() != null){
            Log.e("info","Location: "+getEntity());
            noticeSuccess();
        }else {
            // Reads the default preferences, the same store saveOptimizedInfoToSP writes through
            // the SharedPreferences passed along to it.
            SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isSaredPref = getOptimizedInfoBySP(sharePref);
            if(isSaredPref){
                noticeSuccess();
            }else{
                // The callback is passed on, but the response still reports through the whole
                // queue.
                requestOptimizedInfo(sharePref,callback);
            }

        }
    }

    /**
     * The lock is re-entrant, so the nested configAPPOptimizedInfo call on the same instance does
     * not block.
     */
    public synchronized void configAboutUSInfo(final Context context, final AboutUSInfoCallback callback){
        final ShareAndOptimizedEntity entity = getEntity();
        if(entity == null){
            configAPPOptimizedInfo(context, new OptimizedCallback() {
                @Override
                public void onSuccess(ShareAndOptimizedEntity content) {
                    // A success with a null entity reaches the caller as a success carrying null.
                    String aboutUSInfo = null;
                    if(content != null){
                        aboutUSInfo = content.getIntroduction();
                    }
                    if(callback != null){
                        callback.onSuccess(aboutUSInfo);
                    }
                }

                @Override
                public void onFailure(String content) {
                    if(callback != null){
                        callback.onFailure("没有关于我们信息资源!");
                    }
                }
            });
        }else{
            if(callback != null){
                callback.onSuccess(entity.getIntroduction());
            }
        }
    }

    /**
     * 获取欢迎界面图片信息
     */
    public synchronized void configWelPicture(final Context context, final WelPictureCallback callback){
        // A stored picture is returned without consulting the entity or the network.
        Bitmap bitmap = getWelPictureFromSystem(context);
        if(bitmap != null){
            if(callback != null){
                callback.onSuccess(bitmap);
            }
        }else{

            //获取优化资源信息
            ShareAndOptimizedEntity entity = getEntity();
            if(entity == null){
                configAPPOptimizedInfo(context, new OptimizedCallback() {
                    @Override
                    public void onSuccess(ShareAndOptimizedEntity content) {
                        startDownloadWelPicture(context,content,callback);
                    }

                    @Override
                    public void onFailure(String content) {
                        if(callback != null){
                            callback.onFailure("没有欢迎界面动画资源!");
                        }
                    }
                });
            }else{
                startDownloadWelPicture(context,entity,callback);
            }
        }
    }

    /**
     * 获取缓存优化实体信息
     */
    public synchronized ShareAndOptimizedEntity getEntity() {
        // While offline, the entity is returned whatever its age, so the last known config keeps
        // serving. Online, an expired entity yields null but stays in the field.
        if(this.entity != null){
            boolean isConnecting = HttpManager.isConnectingToInternet(MyApplication.context);
            if(!isConnecting){
                return this.entity;
            }
            boolean isExpire = checkOptimizedInfoExpireTime();
            if(isExpire){
                Log.i("info","信息已过期!");
            }else{
                return this.entity;
            }
        }
        return null;
    }

    private synchronized boolean checkOptimizedInfoExpireTime() {
        // expireTime is 10*60*60*1000 = 36,000,000 ms, ten hours. A difference of 35,999,999 ms
        // returns false (fresh); 36,000,000 ms returns true (expired).
        long historyTime = entity.getHistoryTime();
        long currentTime = System.currentTimeMillis();
        Log.i("info","historyTime: "+historyTime+" ,currentTime: "+currentTime);
        // The formatter only feeds the log line below.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern("yyyy/MM/dd-HH:mm:ss");
        Log.i("info","historyTime: "+sdf.format(historyTime)+" ,currentTime: "+sdf.format(currentTime));
        // A non-positive time counts as expired, so an entity with no recorded fetch time is never
        // treated as fresh.
        if(historyTime <= 0 || currentTime <= 0){
            return true;
        }
        /**
         * 时间差大于过期时间，过期了
         */
        if(currentTime - historyTime < expireTime){
            return false;
        }
        return true;
    }

    /**
     * 将优化信息缓存到本地
     * @param sharePref 本地信息缓存仓库
     */
    private synchronized void saveOptimizedInfoToSP(SharedPreferences sharePref) {
        // getEntity returns null for an expired entity while online, so only a fresh or offline
        // entity is written; it then serializes the field directly.
        if(sharePref != null && getEntity() != null){
            String content = AsyncHttpHelper.getJson(entity);
            SharedPreferences.Editor editor = sharePref.edit();
            editor.putString(SharePrefKey,content);
            // commit writes synchronously, so the JSON is stored before the callbacks are
            // notified.
            editor.commit();
        }
    }

    /**
     * 从本地取出优化信息
     * @param sharePref 本地优化信息仓库
     * @return 是否取出优化信息
     */
    private synchronized boolean getOptimizedInfoBySP(SharedPreferences sharePref) {
        if(sharePref == null){
            return false;
        }
        if(!sharePref.contains(SharePrefKey)){
            return false;
        }
        String jsonContent = sharePref.getString(SharePrefKey,null);
        Log.e("info","SharePref: "+jsonContent);
        if(TextUtils.isEmpty(jsonContent)){
            return false;
        }
        try{
            // A parse failure is only logged and leaves entity holding whatever it held before,
            // which the null check below then judges.
            entity = AsyncHttpHelper.jsonParser(jsonContent,ShareAndOptimizedEntity.class);
        }catch (Exception e){
            Log.e("info","Exception: "+e.getMessage());
        }
        if(entity == null){
            return false;
        }
        // Expiry is checked here regardless of connectivity, unlike getEntity.
        boolean isExpire = checkOptimizedInfoExpireTime();
        if(isExpire){
            Log.i("info","信息已过期!");
            return false;
        }
        // On true, entity is left set so that noticeSuccess passes it to the callbacks.
        return true;
    }

    /**
     * 从网络请求优化信息
     * @param sharePref 本地优化信息仓库
     * @param callback 优化信息回传监听
     */
    private synchronized void requestOptimizedInfo(final SharedPreferences sharePref, final OptimizedCallback callback) {
        String httpURL = "http://szcblm.example:8080/alliance/front/" + String.format(optimizedInfoURL,Constants.OFFICEID);
        Log.e("info","HttpURL: "+httpURL);
        AsyncHttpHelper.getRequest(httpURL, new BaseHttpResponse() {
            @Override
            public void onSuccess(String content) {

                boolean isSuccess = false;
                // An empty body or the literal "code" counts as failure.
                if(TextUtils.isEmpty(content) || content.equals("code")){
                    isSuccess = false;
                }else if (content.contains("share_url")) {
                    try {
                        entity = AsyncHttpHelper.jsonParser(content, ShareAndOptimizedEntity.class);
                        // The fetch time stamped here is what checkOptimizedInfoExpireTime
                        // measures the ten hours from.
                        entity.setHistoryTime(System.currentTimeMillis());
                    }catch (JsonParseException ex) {
                        Log.e("info", "request-JsonParseException: " + ex.getMessage());
                    }
                    // 成功信息
                    if (entity != null) {
                        isSuccess = true;
                    }
                }

                // 根据结果缓存并通知监听
                if(isSuccess){
                    // Saving comes before notifying, so a callback that reads preferences already
                    // sees the new JSON.
                    saveOptimizedInfoToSP(sharePref);
                    noticeSuccess();
                }else{
                    noticeFailue();
                }
            }

            @Override
            public void onFailure(String content) {
                noticeFailue();
            }
        });
    }

    /**
     * 获取本地的欢迎界面图片信息。
     */
    public Bitmap getWelPictureFromSystem(Context context){
        Bitmap bitmap = null;
        if(context != null){
            File welFile = context.getFileStreamPath(welPicture);
            if(welFile != null && welFile.exists()){
                String welPath = welFile.getAbsolutePath();
                Log.e("info","WelPictureFrom-welPath: "+welPath);
                if(!TextUtils.isEmpty(welPath)){
                    // decodeFile yields null for an unreadable file, which makes configWelPicture
                    // fall back to downloading.
                    bitmap = BitmapFactory.decodeFile(welPath);
                }
            }
        }
        return bitmap;
    }

    public boolean saveWelPictureToSystem(Context context,Bitmap bitmap){
        if(context != null && bitmap != null){
            File welFile = context.getFileStreamPath(welPicture);
            // The file is created in advance; a failure is only printed, and the stream below then
            // tries to open it anyway.
            if(welFile == null || !welFile.exists()){
                try {
                    welFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(welFile);
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG,90,out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                if(out != null){
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The result is false on every path; the one caller shown ignores it.
        return false;
    }

    public interface WelPictureCallback{
        public void onSuccess(Bitmap bitmap);
        public void onFailure(String content);
    }

    /**
     * 开始下载欢迎界面图片信息。
     */
    private synchronized void startDownloadWelPicture(Context context,ShareAndOptimizedEntity content,WelPictureCallback callback){
        // A null entity, such as one from a failed lookup, ends in the same failure message as a
        // missing picture path.
        if(content == null){
            if(callback != null){
                callback.onFailure("没有欢迎界面动画资源!");
            }
            return;
        }
        String converURL = content.getCartoon_url();
        if(!TextUtils.isEmpty(converURL)){
            // cartoon_url is a relative path appended to a fixed host.
            downloadWelPicture(context, "http://203.0.113.36/"+converURL,callback);
        }else{
            if(callback != null){
                callback.onFailure("没有欢迎界面动画资源!");
            }
        }
    }

    private void downloadWelPicture(final Context context, String imageURL, final WelPictureCallback callback) {
        if(context == null || TextUtils.isEmpty(imageURL)){
            if(callback != null){
                callback.onFailure("没有欢迎界面动画资源!");
            }
            return;
        }
        Log.e("info","downloadWelPicture-imageURL: "+imageURL);
        ImageLoader.getInstance().loadImage(imageURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.e("info","downloadWelPicture-imageURL: "+(failReason != null ? "Cause: "+failReason.getCause()+" ,Type: "+failReason.getType() : ""));
                if(callback != null){
                    callback.onFailure("欢迎图片下载失败!");
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The bitmap is stored before the callback runs, so a later configWelPicture finds
                // it locally.
                saveWelPictureToSystem(context,bitmap);
                if(callback != null){
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * 通知成功结果
     */
    private void noticeSuccess() {
        // Callbacks run in the order they were queued. Clearing afterwards lets the next
        // configAPPOptimizedInfo call start a fresh lookup; each receives the entity field itself.
        if(historyCallbacks.size() > 0){
            for(int i = 0;i < historyCallbacks.size();i++){
                OptimizedCallback newCallback = historyCallbacks.get(i);
                if(newCallback != null){
                    newCallback.onSuccess(entity);
                }
            }
            //清空历史监听
            historyCallbacks.clear();
        }
    }

    /**
     * 通知失败结果
     */
    private void noticeFailue() {
        // Every waiting callback gets the same generic message; the response body is not passed
        // through.
        if(historyCallbacks.size() > 0){
            for(int i = 0;i < historyCallbacks.size();i++){
                OptimizedCallback newCallback = historyCallbacks.get(i);
                if(newCallback != null){
                    newCallback.onFailure("获取App配置信息失败!");
                }
            }
            //清空历史监听
            historyCallbacks.clear();
        }
    }

    /**
     * Reads the field without an expiry check, so an expired entity still supplies its URL; a
     * fixed fallback is used only when nothing was ever loaded.
     */
    public String getShareURL() {
        if(entity == null){
            return "https://www.pgyer.com/APP_ID_PLACEHOLDER";
        }
        return entity.getShare_url();
    }

    /**
     * ERROR_CODE_OFFICEID is tested first, so a body containing both "1001" and "1002" gets the
     * OfficeId message; a body with neither keeps the generic one.
     */
    private static String getErrMessage(String content){
        String errMessage = "获取App配置信息失败!";
        if(content.contains(ERROR_CODE_OFFICEID)){
            errMessage = "OfficeId为空!";
        }else if(content.contains(ERROR_CODE_NULL)){
            errMessage = "该OfficeId优化信息不存在!";
        }
        return errMessage;
    }

}
