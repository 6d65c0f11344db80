/*
 * Runs the sign-in screen: a phone-and-password form posted to a login endpoint, plus third-party
 * sign-in through ShareSDK (Weibo, WeChat) and a second path through UMShareAPI. The form path
 * runs from onClick to locationSystemLogin, which validates, and then to submitLocationLoginData.
 * That method parses the XML reply into a User, stores it in VipUserCache and opens MainActivity,
 * or maps a status code to a toast. On the ShareSDK path, weiBoLogin and weChatLogin mark the
 * login method and call authorize. Its callbacks post messages to UIHandler for toasts and pass
 * the profile map to saveThridLoginUserInfo. Both third-party paths store the profile in
 * ThirdVipUserCache and end in isThirdLogin, which posts the third id and type and branches on the
 * JSON code.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.BookComments;
import com.ixvovel.b02.sgybqks.bean.User;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.LinkView;
import com.ixvovel.b02.sgybqks.data.ThirdVipUserCache;
import com.ixvovel.b02.sgybqks.data.UserCache;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.horner.wifi.util.ToastUtil;
import org.json.JSONObject;

/**
 * 应用登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    /**
     * 第三方授权登录的消息类型
     */
    private static final int MSG_USERID_FOUND = 1;
    /**
     * These what codes travel through UIHandler back to handleMessage; only MSG_LOGIN,
     * MSG_AUTH_CANCEL and MSG_AUTH_ERROR have a case there, so MSG_AUTH_COMPLETE reaches the
     * switch and matches nothing.
     */
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * Read as the phone number by locationSystemLogin; initView also runs an email-format check on
     * it once at creation.
     */
    private EditText et_email;
    private EditText et_password;
    /**
     * Created in onCreate and used only by submitLocationLoginData, so it must exist before the
     * login button can be tapped.
     */
    private AsyncHttpClient client;
    /**
     * Value written through userCache.setLoginMethods just before either ShareSDK authorization
     * starts.
     */
    public static final String THIRD_LOGIN = "third_login";// 第三方登录标识

    /**
     * Shared by delAuth, login(SHARE_MEDIA), getUserInfo and onActivityResult, which forwards
     * activity results to it.
     */
    private UMShareAPI umShareAPI;

    /**
     * Set to true by linkClickListener after the agreement screen is opened, and cleared again by
     * linkViewClickListener.
     */
    private boolean isLinkViewClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // The client is bound to this activity and must be set before initView hooks the login
        // button to submitLocationLoginData.
        client = new AsyncHttpClient(this);
        // Finds and sizes every control and attaches the click listeners; the email check inside
        // it sees only the text the field holds at creation.
        initView();


        //友盟初始化
        umShareAPI = UMShareAPI.get(this);

        // userCache is declared further down with a null default; weiBoLogin and weChatLogin
        // dereference it, so they rely on this assignment having run.
        userCache = new UserCache(this);

        ImageButton weiChatLoginBtn = (ImageButton) findViewById(R.id.weixin_login);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics records the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops ShareSDK, which authorize starts using through the SinaWeibo and Wechat platforms,
        // before the activity is torn down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * 初始化所有控件
     */
    private void initView() {
        // The title bar container whose layout params CalculateUtil adjusts below.
        View top_layout = findViewById(R.id.top_layout);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.title_login));
        ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
        left_btn.setOnClickListener(this);

        // Text size and back-button size come from shared constants, so this title bar matches the
        // other screens that use the same values.
        CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
        CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
        CalculateUtil.setTitleParams(top_layout);

        LinkView tv_agreement = (LinkView) findViewById(R.id.tv_agreement);
        SpannableString spannableString = new SpannableString("<a href=\"http://www.google.com\">用户协议</a>");
        // The red span covers index 0 to the string's full length, so all of the appended text is
        // colored; EXCLUSIVE_EXCLUSIVE keeps text added at either edge from picking up the color.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.append(spannableString);
        // Passes the view's whole text after the append, including any text from the layout, as
        // the link text.
        tv_agreement.setLinkText(tv_agreement.getText().toString());
        tv_agreement.setOnClickListener(linkViewClickListener);    // 避免点击激活linkView的同时，激活当前View的onClick事件
        tv_agreement.setLinkClickListener(linkClickListener);

        TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
        // setFlags replaces the paint's full flag set with the underline flag alone rather than
        // adding it to existing flags.
        tv_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_forget.setOnClickListener(this);
        tv_regist.setOnClickListener(this);

        ImageView view = (ImageView) findViewById(R.id.textView2);

        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        // Runs once during setup, so it checks only text already in the field then; with an empty
        // field the check is skipped.
        String loginString = et_email.getText().toString();
        if (!StringUtils.isEmpty(et_email.getText().toString())) {
            if (!EmailUtils.checkEmail(loginString) || EmailUtils.hasCrossScriptRisk(loginString)) {
                Toast.makeText(this, "请输入正确的格式", Toast.LENGTH_SHORT).show();
            }
        }

        CalculateUtil.calculateTextSize(tv_forget, 28);
        CalculateUtil.calculateTextSize(tv_regist, 28);
        CalculateUtil.calculateTextSize(et_email, 28);
        CalculateUtil.calculateTextSize(et_password, 28);

        // The login button routes to onClick, which starts locationSystemLogin.
        Button btn_login = (Button) findViewById(R.id.btn_login);
        CalculateUtil.calculateTextSize(btn_login, 36);
        btn_login.setOnClickListener(this);
    }

    /**
     * Attached to the plain click of the agreement view; it reads the flag, discards the result,
     * and resets it to false so the state from a link tap does not carry over.
     */
    private View.OnClickListener linkViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isLinkViewClick();
            setLinkViewClick(false);
        }
    };

    /**
     * Fires for a tap on the link text: opens AgreementActivity, then records the link click in
     * the flag.
     */
    private LinkView.OnLinkClickListener linkClickListener = new LinkView.OnLinkClickListener() {
        @Override
        public void onLinkClick(View v) {
            Intent intent2 = new Intent(LoginActivity.this, AgreementActivity.class);
            startActivity(intent2);
            setLinkViewClick(true);
        }
    };

    public boolean isLinkViewClick() {
        return isLinkViewClick;
    }

    public void setLinkViewClick(boolean isLinkViewClick) {
        this.isLinkViewClick = isLinkViewClick;
    }

    /**
     * Dispatches by view id. The login button starts the form login, forget and register each
     * build an intent that is started after the switch, and back closes the screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_login:
                locationSystemLogin();
                break;
            case R.id.tv_forget:
                intent = new Intent(this, ForgetActivity.class);
                break;
            case R.id.tv_regist:
                intent = new Intent(this, RegistActivity.class);
                // finish only marks this activity as finishing, so startActivity below still
                // launches RegistActivity, and the login screen is not kept behind it.
                finish();
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }

        // Only the forget and register cases leave a non-null intent; the other ids have already
        // acted inside the switch.
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 本地自有登录
     */
    private void locationSystemLogin() {
        // The field named et_email supplies the account name, which must be a mobile number here.
        String phone = et_email.getText().toString();
        String password = et_password.getText().toString();
        if (!StringUtils.isEmpty(phone)) {
            // Checks run in order: the empty phone, then cross-script risk and mobile format, then
            // the empty password. For example, "abc" with any password fails the mobile check and
            // shows the phone-number toast.
            if (!EmailUtils.hasCrossScriptRisk(phone) && EmailUtils.isMobileNO(phone)) {// 手机号格式
                if (!StringUtils.isEmpty(password)) {
                    // The loading dialog is shown before the request; both onSuccess and onFailure
                    // call finishLoading to close it.
                    LoadingDialog.isLoading(this);
                    submitLocationLoginData(phone, password);
                } else {
                    Toast.makeText(this, "账户密码不能为空!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请检查您输入的手机号!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将用户输入的登录账号（手机号），用户账号密码，传到服务器端进行登录验证, 并获取用户的信息。
     *
     * @param phone    用户登录账号（手机号）
     * @param password 用户登录账号密码
     */
    private void submitLocationLoginData(String phone, String password) {
        // The server expects the phone number under the key userName and receives a fixed origin
        // value, Android, in loginComefrom.
        RequestParams param = new RequestParams();
        param.put("userName", phone);
        param.put("password", password);
        param.put("loginComefrom", "Android");

        BookComments comments = new BookComments();
        comments.mUserNickName = phone;

        // The response handler runs back on this activity, so it can show toasts and start
        // activities directly.
        client.post("http://api.example:8080/alliance/front/login/login", param, new AsyncHttpResponseHandler() {

            private VipUserCache vip;

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoadingDialog.finishLoading();
                // An empty body is handled like a network failure: connectivity is checked to
                // choose between a retry message and a check-your-network message.
                if (!StringUtils.isEmpty(result)) {
                    try {
                        // The reply is XML; it is turned into a UTF-8 byte stream for
                        // XMLPullUtil.getUser.
                        InputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
                        User user = XMLPullUtil.getUser(is);
                        vip = new VipUserCache(LoginActivity.this);
                        // Login counts as a success only when a User was parsed and VipUserCache
                        // is not already flagged as logged in; otherwise the status branch below
                        // runs.
                        if (user != null && !vip.getIsLogin()) {
                            Log.i("is is is ", is.toString());
                            vip.setIsLogin(true);
                            vip.setUserId(user.getUSERID());
                            vip.setUserName(user.getUSERNAME());
                            // The password stored is the one typed locally, passed into this
                            // method, not a value from the reply.
                            vip.setUserPassword(password);
                            vip.setUserEmail(user.getEmail());
                            vip.setNickName(user.getUSERNICKNAME());
                            vip.setphone(user.getPhonenum());
                            Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                            Log.i("info", user.toString());
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen so going back from MainActivity
                            // does not return here.
                            finish();
                        } else {
                            // A fresh stream is built because getUser has already read the first
                            // one.
                            InputStream is_status = new ByteArrayInputStream(result.getBytes("UTF-8"));
                            String status = XMLPullUtil.getStatus(is_status);
                            Log.i("info", "登陆是的结果密码为:" + result);
                            // Status codes 1 to 4 map to specific toasts after trimming, so " 4 "
                            // becomes "4" and shows the wrong-password message; null or any other
                            // value shows the generic retry toast.
                            if (status != null && status.trim().equals("1")) {
                                Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
                            } else if (status != null && status.trim().equals("2")) {
                                Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
                            } else if (status != null && status.trim().equals("3")) {
                                Toast.makeText(LoginActivity.this, "用户不存在!", Toast.LENGTH_SHORT).show();
                            } else if (status != null && status.trim().equals("4")) {
                                Toast.makeText(LoginActivity.this, "密码不正确!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, "登录失败, 请重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // An empty reply with a working connection shows the retry toast; without a
                    // connection it asks the user to check the network.
                    boolean internet = HttpManager.isConnectingToInternet(LoginActivity.this);
                    if (internet) {
                        Toast.makeText(LoginActivity.this, "登录失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Transport failures close the dialog and use the same connectivity check as an empty
            // reply to choose the message.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LoadingDialog.finishLoading();
                boolean internet = HttpManager.isConnectingToInternet(LoginActivity.this);
                if (internet) {
                    Toast.makeText(LoginActivity.this, "登录失败, 请重试!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "登录失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 使用ShareSDK实现微博第三方用户登录，获取用户信息
     *
     * @param view View
     */
    public void weiBoLogin(View view) {
        // The login method is recorded before authorization starts, and the toast appears while
        // the platform flow runs asynchronously.
        userCache.setLoginMethods(THIRD_LOGIN);
        authorize(new SinaWeibo(this));
        Toast.makeText(this, "微博登录启动中...", Toast.LENGTH_LONG).show();

    }


    /**
     * 使用微信第三方登录
     *
     * @param view
     */
    public void weChatLogin(View view) {
        userCache.setLoginMethods(THIRD_LOGIN);
        authorize(new Wechat(this));
        Toast.makeText(this, "微信登录启动中...", Toast.LENGTH_LONG).show();
    }

    // 处理授权
    private void authorize(Platform plat) {

        // Any stored account is removed first so each tap starts a fresh authorization instead of
        // reusing a saved token.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        // Registering this activity sends the results to onComplete, onError and onCancel below.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        // Requests the signed-in user's profile; the callbacks filter on
        // Platform.ACTION_USER_INFOR to match this request.
        plat.showUser(null);//执行登录，登录后在回调里面获取用户资料
    }

    /**
     * 跳转到第三方登录页面的回调
     *
     * @param platform 平台Platform， 不同的平台回传回来的不同的Platform
     * @param action   事件Action ，即请求操作，授权
     * @param res      事件返回结果res，HashMap数组
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action is handled; other actions on the same listener are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // Passes the platform name and profile map on to login, which shows the progress toast
            // and saves the profile.
            login(platform.getName(), platform.getDb().getUserId(), res);// f分别为平台名称，平台对应UserId，用户信息
        }

    }

    // 授权出错
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The Throwable travels as msg.obj so thridLoginAuthFailed can choose a message from
            // its class name.
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.obj = t;
            UIHandler.sendMessage(msg, this);
        }
    }

    // 取消授权
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            // handleMessage turns this into the authorization-cancelled toast.
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * Posts MSG_LOGIN with the platform name for the progress toast, then saves the profile only
     * when the map holds entries; a null or empty map skips the save and the server call that
     * follows it.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Log.e("info", "plat: " + plat);
        Log.e("info", "plat-SINA: " + SHARE_MEDIA.SINA);
        Log.e("info", "plat-WEIXIN: " + SHARE_MEDIA.WEIXIN);

        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
        if (userInfo != null && userInfo.size() > 0) {
            saveThridLoginUserInfo(userInfo, plat);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles messages posted through UIHandler by the ShareSDK callbacks, so the toasts are
        // shown from this callback.
        switch (msg.what) {
            case MSG_LOGIN: {
                thridLoginAuthSuccess(msg);
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, "授权操作已取消!", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                thridLoginAuthFailed(msg);
            }
            break;
        }
        // Returns false for every message, handled or not.
        return false;
    }

    /**
     * 第三方登录授权成功时弹出的Toast信息
     *
     * @param msg
     */
    private void thridLoginAuthSuccess(Message msg) {

        String text;
        // The platform name maps to a display name. For example, "Wechat" becomes "微信" and the
        // toast reads "使用微信帐号登录中…"; an unknown name maps to "" and gives the generic "登录中…".
        String platName = (String) msg.obj;
        platName = getPlatName(platName);

        if (TextUtils.isEmpty(platName)) {
            text = "登录中…";
        } else {
            text = String.format("使用%s帐号登录中…", platName);

        }

        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

    }

    /**
     * 第三方登录授权失败时弹出的Toast信息
     *
     * @param msg
     */
    private void thridLoginAuthFailed(Message msg) {
        int resId;
        // The message is chosen by matching the exception's simple class name, not its type, so a
        // name outside this list falls to the share_failed string.
        String expName = msg.obj.getClass().getSimpleName();

        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {

            // getStringRes looks the string up by name at runtime; a result of 0 or less is
            // treated as not found further down.
            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "wechat_client_inavailable");//微信客户端不可用

        } else if ("GooglePlusClientNotExistException".equals(expName)) {
            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "google_plus_client_inavailable");//google+客户端不可用

        } else if ("QQClientNotExistException".equals(expName)) {
            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "qq_client_inavailable");//QQ客户端不可用

        } else if ("YixinClientNotExistException".equals(expName)
                || "YixinTimelineNotSupportedException".equals(expName)) {

            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "yixin_client_inavailable");//易信客户端不可用

        } else if ("KakaoTalkClientNotExistException".equals(expName)) {

            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "kakaotalk_client_inavailable");//KakaoTalk客户端不可用

        } else if ("KakaoStoryClientNotExistException".equals(expName)) {

            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "kakaostory_client_inavailable");//KakaoStory客户端不可用

        } else if ("WhatsAppClientNotExistException".equals(expName)) {

            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "whatsapp_client_inavailable");//WhatsApp客户端不可用

        } else {

            resId = cn.sharesdk.framework.utils.R.getStringRes(this, "share_failed");//分享失败

        }
        String errorMsg = "授权失败";
        String resString = "";
        // getString is called only for a positive id; otherwise resString stays empty.
        if (resId > 0) {
            resString = getString(resId);
        }

        // With no resource text the message is "授权失败!"; with text T it becomes "授权失败, T".
        resString = TextUtils.isEmpty(resString) ? "!" : ", " + resString;
        errorMsg = errorMsg + resString;
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 第三方平台的名称
     *
     * @param platName 第三方Platform的名称
     * @return 第三方Platform的平台别名
     */
    private String getPlatName(String platName) {
        // A null or empty name and any name other than the two listed all return "".
        String text = "";
        if (!TextUtils.isEmpty(platName)) {
            if (platName.equals("Wechat")) {
                text = "微信";
            } else if (platName.equals("SinaWeibo")) {
                text = "新浪微博";
            }
        }

        return text;
    }

    /**
     * Assigned in onCreate; saveThridLoginUserInfo and saveThiredData declare local variables with
     * the same name that hide this field.
     */
    UserCache userCache = null;

    /**
     * 将ShareSDK登录成功后带回来的用户信息进行存储
     *
     * @param info
     */
    public void saveThridLoginUserInfo(Map<String, Object> info, String platName) {
        Log.i("info", "info: " + info);
        // This local ThirdVipUserCache hides the UserCache field of the same name, while cache
        // below is a separate UserCache.
        ThirdVipUserCache userCache = new ThirdVipUserCache(this);
        String thirdId = null;
        String address = null;
        String sex = null;
        String imageUrl = null;
        String nickName = null;

        UserCache cache = new UserCache(this);

        // "SinaWeibo" selects the Weibo profile keys; any other platform name is read with the
        // WeChat keys.
        if (platName.equals("SinaWeibo")) {

            // Each field is read only when its key is present; a missing key leaves the field
            // null, and null is still passed to the cache setter.
            if (info.containsKey("id")) {
                Object id = info.get("id");
                thirdId = new String(id.toString());
            }
            if (info.containsKey("location")) {
                Object location = info.get("location");
                address = new String(location.toString());
            }
            if (info.containsKey("gender")) {
                Object gender = info.get("gender");
                sex = new String(gender.toString());
            }
            if (info.containsKey("profile_image_url")) {
                Object profile_image_url = info.get("profile_image_url");
                imageUrl = new String(profile_image_url.toString());
            }

            if (info.containsKey("screen_name")) {
                Object screen_name = info.get("screen_name");
                nickName = new String(screen_name.toString());
            }

            userCache.setThirdId(thirdId);
            userCache.setUserAddress(address);
            userCache.setUserSex(sex);
            userCache.setMultipartFile(imageUrl);
            userCache.setNickName(nickName);
            userCache.setThirdType("weibo");

            // The per-platform state flag is set to "1" before the server call, whatever that call
            // returns.
            cache.setWeiBoState("1");
            isThirdLogin(thirdId, "weibo");
        } else {
            // WeChat profiles supply unionid as the third-party id rather than an id key.
            if (info.containsKey("unionid")) {
                Object id = info.get("unionid");
                thirdId = new String(id.toString());
            }

            if (info.containsKey("city")) {
                Object city = info.get("city");
                address = new String(city.toString());
            }

            if (info.containsKey("sex")) {
                Object gender = info.get("sex");
                sex = new String(gender.toString());
            }

            if (info.containsKey("headimgurl")) {
                Object profile_image_url = info.get("headimgurl");
                imageUrl = new String(profile_image_url.toString());
            }
            if (info.containsKey("nickname")) {
                Object screen_name = info.get("nickname");
                nickName = new String(screen_name.toString());
            }

            userCache.setThirdId(thirdId);
            userCache.setUserAddress(address);
            userCache.setUserSex(sex);
            userCache.setMultipartFile(imageUrl);
            userCache.setNickName(nickName);
            userCache.setThirdType("wechat");

            cache.setWeiChatState("1");
            isThirdLogin(thirdId, "wechat");
        }
    }


    /**
     * 删除授权
     */
    public void delAuth(SHARE_MEDIA platform) {
        // Revokes the UMShareAPI authorization for the given platform; all three results are
        // ignored.
        umShareAPI.deleteOauth(this, platform, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> resMap) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }


    SHARE_MEDIA platform = null;

    /**
     * 授权登录
     *
     * @param platform 平台名称
     */
    public void login(SHARE_MEDIA platform) {
        // Starts UMShareAPI OAuth; on success it chains to getUserInfo, on cancel it shows a
        // toast, and on error it only logs.
        umShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable error) {
                Log.i("info", "授权出错: " + error.getMessage());

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> resMap) {
                Log.i("info", "授权成功--platform: " + platform + " ,action: " + action);
                Log.i("info", "resMap: " + resMap.toString());
                getUserInfo(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.i("info", "取消授权--platform: " + platform);
                Toast.makeText(LoginActivity.this, "您已取消登录授权", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 获得用户的信息,和上面的登录授权差不多
     */
    private void getUserInfo(SHARE_MEDIA shareMedia) {
        // Fetches the profile after authorization and, when the map is non-null, passes it to
        // saveThiredData along with the platform.
        umShareAPI.getPlatformInfo(this, shareMedia, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable error) {
                Log.i("info", "getPlatformInfo-onError: " + error.getMessage());
                ToastUtil.showShortToast(getApplicationContext(), "读取数据失败");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> resMap) {
                Log.i("info", "getPlatformInfo-onComplete: " + platform + "用户的信息为:" + resMap);

                if (resMap != null) {
                    saveThiredData(resMap, platform);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.i("info", "getPlatformInfo-onCancel: " + platform.name());
                ToastUtil.showShortToast(getApplicationContext(), "读取数据失败");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so UMShareAPI can deliver it to the listeners set by doOauthVerify
        // and getPlatformInfo.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        Log.i("info", "onActivityResult: " + (platform != null ? platform.name() : null));
    }

    /**
     * 将友盟的第三方登录的信息进行保存。
     *
     * @param info 第三方信息Map
     */
    public void saveThiredData(Map<String, String> info, SHARE_MEDIA thirdType) {
        Log.i("info", "info: " + info);
        ThirdVipUserCache userCache = new ThirdVipUserCache(this);

        UserCache cache = new UserCache(this);

        // SHARE_MEDIA.SINA reads Weibo keys with uid as the id; every other platform uses the
        // WeChat keys with unionid.
        if (thirdType.equals(SHARE_MEDIA.SINA)) {
            String thirdId = info.get("uid");
            String address = info.get("location");
            String sex = info.get("gender");
            String imageUrl = info.get("profile_image_url");
            String nickName = info.get("screen_name");

            userCache.setThirdId(thirdId);
            userCache.setUserAddress(address);
            userCache.setUserSex(sex);
            userCache.setMultipartFile(imageUrl);
            userCache.setNickName(nickName);
            userCache.setThirdType("weibo");

            cache.setWeiBoState("1");
            isThirdLogin(thirdId, "weibo");
        } else {
            String thirdId = info.get("unionid");
            String address = info.get("city");
            String sex = info.get("sex");
            String imageUrl = info.get("headimgurl");
            String nickName = info.get("nickname");

            userCache.setThirdId(thirdId);
            userCache.setUserAddress(address);
            userCache.setUserSex(sex);
            userCache.setMultipartFile(imageUrl);
            Log.i("info", "userCache.setMultipartFile(imageUrl);");
            userCache.setNickName(nickName);

            userCache.setThirdType("wechat");
            Log.i("info", "thirdId " + thirdId + address + sex + imageUrl + nickName);
            cache.setWeiChatState("1");
            isThirdLogin(thirdId, "wechat");
        }
    }

    // -------------------------------------------------------------------------
    // Third Login
    // -------------------------------------------------------------------------

    /**
     * 第三方登录的接口调用
     *
     * @param thirdId   第三方Id
     * @param thirdType 授权类型
     */
    private void isThirdLogin(final String thirdId, final String thirdType) {
        // The POST runs in doInBackground off the main thread, and onPostExecute handles the reply
        // on the main thread.
        AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {

            private String third;

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("thirdId", thirdId);
                param.put("thirdType", thirdType);
                // Sends the fixed office id with the third-party id and type.
                param.put("officeId", Constants.OFFICEID);
                Log.i("info", "param:" + param.toString());
                return HttpManager.postDataToUrl("http://api.example:8080/alliance/front/login/third", param);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The loading dialog is closed before every outcome, including an empty reply.
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(result)) {

                    try {
                        Log.i("info", "isThirdLogin 登录成功之后返回的数值为:" + result);
                        JSONObject object = new JSONObject(result);
                        // optString returns "" for a missing code, so a reply without one matches
                        // no branch and shows nothing.
                        String code = object.optString("code");
                        Log.i("info", "登录成功之后返回的数值为:" + code);
                        // Code "1000" stores the returned profile and membership fields, marks the
                        // user logged in and opens MainActivity without finishing this screen;
                        // "1001" asks for phone details through ThirdLoginActivity; "1002" reports
                        // the account is already bound to another phone.
                        if (code != null && code.equals("1000")) {
                            Log.i("info", "Login登录成功之后返回的数值为:" + code);
                            ThirdVipUserCache userCache = new ThirdVipUserCache(LoginActivity.this);
                            userCache.setMultipartFile(object.optString("userIcon"));//头像
                            userCache.setNickName(object.optString("nickName"));//设置用户小名
                            userCache.setUserSex(object.optString("sex"));//性别
                            userCache.setBirthDate(object.optString("birthday"));//用户生日
                            userCache.setUserAddress(object.optString("userAddress"));//用户地址

                            String userId = object.optString("userId");
                            UserCache cache = new UserCache(LoginActivity.this);
                            cache.setIsLogin(true);
                            cache.setUserId(userId);
                            cache.setVipType(object.optString("vipType"));//会员类型
                            cache.setVipTypeStartTime(object.optString("startTime"));//开始时间
                            cache.setVipTypeEndTime(object.optString("endTime"));//结束时间
                            cache.setUserPhone(object.optString("phone"));
                            ToastUtil.showLongToast(LoginActivity.this, "登录成功!");

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else if (code.trim().equals("1001")) {
                            Log.e("info", "rrr   " + code.trim());
                            ToastUtil.showLongToast(LoginActivity.this, "请先填写手机信息!");
                            Intent intent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
                            startActivity(intent);
                        } else if (code.equals("1002")) {
                            ToastUtil.showLongToast(LoginActivity.this, "该账号已经绑定别的手机号!");
                            Log.i("info", "该账号已经绑定别的手机号");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    boolean internet = HttpManager.isConnectingToInternet(LoginActivity.this);
                    if (internet) {
                        Toast.makeText(LoginActivity.this, "登录失败,请重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败,请检查网络是否可用!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The string argument is not read; doInBackground uses the final thirdId and thirdType
        // captured from this method.
        loadDataTask.execute("");

    }
}
