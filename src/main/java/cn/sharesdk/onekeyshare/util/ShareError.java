/*
 * Turns share failure reports into Chinese messages for the user. A lazily created shared instance
 * holds a SparseArray mapping numeric error codes to messages, filled once in the constructor, and
 * a Gson that parses a JSON error payload into ShareErrorEntity. getErrorMessage is the entry
 * point: it pulls out the code and looks it up. It falls back to the generic message stored under
 * code -1 whenever the input is empty, cannot be parsed, or has no mapping.
 */
package cn.sharesdk.onekeyshare.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;

public class ShareError {

    private static ShareError instance;

    /**
     * Field initializers run before this body, so statusArray already exists when initSparseArray
     * fills it; because the constructor is public, extra instances can be built, each with its own
     * array.
     */
    public ShareError() {
        initSparseArray();
    }

    private SparseArray<String> statusArray = new SparseArray<>();

    public String getErrorMsgByArray(int errorCode) {
        // Looks up the singleton's array rather than this object's; a code missing from the table
        // yields an empty string, which callers treat as unmapped.
        return get().statusArray != null ? get().statusArray.get(errorCode, "") : "";
    }

    /**
     * Double-checked lazy creation: the second null test inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static ShareError get() {
        if (instance == null) {
            synchronized (ShareError.class) {
                if (instance == null) {
                    instance = new ShareError();
                }
            }
        }
        return instance;
    }

    private void initSparseArray() {
        // Keys are added in ascending order, which lets SparseArray.append place each one at the
        // end without reordering.
        statusArray.append(-1, "分享失败!");
        statusArray.append(10001, "分享失败, 系统错误!");
        statusArray.append(10002, "分享失败, 服务暂停!");
        statusArray.append(10003, "分享失败, 远程服务错误!");
        statusArray.append(10004, "分享失败, IP限制不能请求该资源!");
        statusArray.append(10005, "分享失败, 该资源需要appkey拥有授权!");
        statusArray.append(10007, "分享失败, 不支持的MediaType!");
        statusArray.append(10009, "分享失败, 任务过多，系统繁忙!");
        statusArray.append(10010, "分享失败, 任务超时!");
        statusArray.append(10013, "分享失败, 不合法的微博用户!");
        statusArray.append(10014, "分享失败, 应用的接口访问权限受限!");
        statusArray.append(10018, "分享失败, 请求长度超过限制!");
        statusArray.append(10022, "分享失败, IP请求频次超过上限!");
        statusArray.append(10023, "分享失败, 用户请求频次超过上限!");
        statusArray.append(10024, "分享失败, 用户请求特殊接口的频次超过上限!");
        statusArray.append(20003, "分享失败, 用户不存在!");
        statusArray.append(20005, "分享失败, 不支持的图片类型，仅仅支持JPG、GIF、PNG!");
        statusArray.append(20006, "分享失败, 图片太大!");
        statusArray.append(20007, "分享失败, 请确保使用multpart上传图片!");
        statusArray.append(20008, "分享失败, 内容为空!");
        statusArray.append(20012, "分享失败, 输入文字太长，请确认不超过140个字符!");
        statusArray.append(20013, "分享失败, 输入文字太长，请确认不超过300个字符!");
        statusArray.append(20014, "分享失败, 安全检查参数有误，请再调用一次!");
        statusArray.append(20016, "分享失败, 发布内容过于频繁!");
        statusArray.append(20017, "分享失败, 提交相似的信息!");
        statusArray.append(20018, "分享失败, 包含非法网址!");
        statusArray.append(20019, "分享失败, 提交相同的信息!");
        statusArray.append(20020, "分享失败, 包含广告信息!");
        statusArray.append(20021, "分享失败, 包含非法内容!");
        statusArray.append(20022, "分享失败, 此IP地址上的行为异常!");
        statusArray.append(20031, "分享失败, 需要验证码!");
        statusArray.append(20032, "发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟!");
        statusArray.append(21321, "分享失败, 未审核的应用使用人数超过限制!");

    }

    private Gson gson = new Gson();

    /**
     * 获取错误信息统一出口
     */
    public String getErrorMessage(String errorMsg) {
        String msg;
        if (TextUtils.isEmpty(errorMsg)) {
            msg = getErrorMsgByArray(-1);
        } else {
            try {
                // Example: a payload whose error code is 20006 yields the image-too-large message,
                // while code 12345 finds no entry and drops to the -1 message below.
                ShareErrorEntity shareErrorEntity = get().gson.fromJson(errorMsg, ShareErrorEntity.class);
                // Gson can return null, for instance for whitespace-only input, so this guard
                // avoids calling getError_code on null.
                if (shareErrorEntity == null) {
                    msg = getErrorMsgByArray(-1);
                    return msg;
                }
                int error_code = shareErrorEntity.getError_code();
                msg = getErrorMsgByArray(error_code);
                if (TextUtils.isEmpty(msg)) {
                    msg = getErrorMsgByArray(-1);
                }
            } catch (Exception e) {
                // Malformed JSON or a type mismatch during parsing ends here and gets the generic
                // failure message.
                msg = getErrorMsgByArray(-1);
            }
        }
        return msg;
    }
}
