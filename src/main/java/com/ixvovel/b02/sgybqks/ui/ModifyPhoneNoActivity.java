/*
 * Rebinds the signed-in user's phone number in two steps: request a verification code for the
 * typed number, then submit the number with that code. submitPhoneSendCode posts phone and userId
 * on an AsyncTask. On a JSON reply it stores the returned code and dateCreated in fields and
 * starts a countdown. changePhoneNO later compares the typed code with that stored code before
 * posting phone, userId and dateCreated through AsyncHttpClient. getCodeProcess runs a worker
 * thread that drives mHandler through a 60-second countdown that disables the code button. userId
 * is read once from VipUserCache, and a successful rebind writes the new phone back there.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.response.ForgetPwdValidCodeEntity;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.horner.wifi.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneNoActivity extends Activity implements View.OnClickListener {

    private AsyncHttpClient client;
    private Button getCodeButton, nextStep;
    private EditText phoneEditText, codeEditText;
    /**
     * Re-read from the input on every click, so the rebind callback stores whatever was typed at
     * the last submit.
     */
    private String phone = null;
    private ImageButton left_btn;
    private Context mContext;
    private String userId;
    private TextView tv_title;
    /**
     * Set from the code-request reply and sent back on rebind; null until a code reply has been
     * parsed.
     */
    private String dateCreated;
    /**
     * Expected verification code from the last code reply. While it is null, changePhoneNO rejects
     * any typed code, because equals(null) is false.
     */
    private String code = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it sets the content view and finds the views that initData and
        // addListener use.
        initView();
        initData();
        addListener();
    }


    private void initView() {
        mContext = this;
        // The content view is set inside initView, before any findViewById call, which would
        // otherwise find nothing.
        setContentView(R.layout.activity_modify_phone_no_layout);
        getCodeButton = (Button) findViewById(R.id.btn_getcode);
        getCodeButton.setBackgroundResource(R.drawable.user_getcode);
        nextStep = (Button) findViewById(R.id.next_step);

        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        codeEditText = (EditText) findViewById(R.id.code);
        View titleView = findViewById(R.id.title_layout);
        tv_title = (TextView) titleView.findViewById(R.id.tv_title);
        left_btn = (ImageButton) titleView.findViewById(R.id.left_btn);
    }

    private void initData() {

        tv_title.setText("修改绑定手机号");
        client = new AsyncHttpClient(mContext);
        VipUserCache vip = new VipUserCache(mContext);
        // userId is read once here and reused by both requests; a later change in the cache is not
        // seen by this screen.
        userId = vip.getUserId();
    }

    private void addListener() {
        nextStep.setOnClickListener(this);
        left_btn.setOnClickListener(this);

        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode://获取验证码
                submitPhoneSendCode();

                break;
            case R.id.next_step://更新绑定手机号

                changePhoneNO();
                break;
            case R.id.left_btn://导航条返回按钮

                finish();
                break;

        }
    }

//提交手机号与用户和验证码点击事件业务处理
    private void changePhoneNO() {
        phone = phoneEditText.getText().toString().trim();
        // Requires a non-empty number that passes EmailUtils.isMobileNO, the same check
        // submitPhoneSendCode uses.
        if (!TextUtils.isEmpty(phone) && EmailUtils.isMobileNO(phone)) {
            String userCode = codeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(userCode)) {
                Toast.makeText(ModifyPhoneNoActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
            } else if (!userCode.equals(code)) {
                Toast.makeText(ModifyPhoneNoActivity.this, "验证码无效!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("info", "dateCreated:" + dateCreated);
                RequestParams param = new RequestParams();
                param.put("phone", phone);//用户输入的手机号
                param.put("userId", userId);
                // The creation time from the code reply is sent under the key dateGreated, as
                // spelled here.
                param.put("dateGreated", dateCreated);
                Log.i("info", "phone:" + phone + "---" + userId + "===" + dateCreated);
                client.post("http://service.example:8080/alliance/front//reg/boundingPhone", param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {//成功的回调函数
                        super.onSuccess(result);
                        Log.i("info", "result的数值为:" + result);
                        // Dismisses any loading dialog before the reply is examined.
                        LoadingDialog.finishLoading();
                        if (!StringUtils.isEmpty(result)) {

                            try {
                                InputStream is_status = new ByteArrayInputStream(result.getBytes("UTF-8"));
                                String status = XMLPullUtil.getStatus(is_status);
                                Log.i("info", "状态码的值为:" + status);
                                // Status 6 marks the cache logged in, stores the new phone, shows
                                // success and closes. Statuses 1 to 5 each map to their own
                                // message.
                                if (!StringUtils.isEmpty(status) && status.trim().equals("6")) {
                                    VipUserCache vip = new VipUserCache(ModifyPhoneNoActivity.this);
                                    vip.setIsLogin(true);
                                    vip.setphone(phone);
                                    ToastUtil.showShortToast(mContext, "更新绑定成功");
                                    ModifyPhoneNoActivity.this.finish();
                                } else if (!StringUtils.isEmpty(status) && status.trim().equals("1")) {
                                    Toast.makeText(mContext, "用户id不能为空", Toast.LENGTH_SHORT).show();

                                } else if (!StringUtils.isEmpty(status) && status.trim().equals("2")) {
                                    Toast.makeText(mContext, "用户手机号不能为空", Toast.LENGTH_SHORT).show();

                                } else if (!StringUtils.isEmpty(status) && status.trim().equals("3")) {
                                    Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_SHORT).show();

                                } else if (!StringUtils.isEmpty(status) && status.trim().equals("4")) {
                                    Toast.makeText(mContext, "验证码失效", Toast.LENGTH_SHORT).show();

                                } else if (!StringUtils.isEmpty(status) && status.trim().equals("5")) {
                                    Toast.makeText(mContext, "该手机号已经被绑定", Toast.LENGTH_SHORT).show();
                                } else if (!StringUtils.isEmpty(status) && status.trim().equals("6")) {
                                    Toast.makeText(mContext, "更新绑定成功", Toast.LENGTH_SHORT).show();
                                } else if (phone.equals("") || codeEditText.getText().toString().equals("")) {
                                    Toast.makeText(mContext, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception while decoding or parsing the reply ends in the
                                // generic retry message.
                                Toast.makeText(mContext, "修改失败，请重试!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An empty reply uses connectivity to choose between a retry message
                            // and a check-network message.
                            boolean internet = HttpManager.isConnectingToInternet(ModifyPhoneNoActivity.this);
                            if (internet) {
                                Toast.makeText(ModifyPhoneNoActivity.this, "修改失败，请重试!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ModifyPhoneNoActivity.this, "修改失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {//失败的回调函数
                        super.onFailure(error, content);
                        // A transport failure picks its message by connectivity; this path does
                        // not touch the loading dialog.
                        boolean internet = HttpManager.isConnectingToInternet(ModifyPhoneNoActivity.this);
                        if (internet) {
                            Toast.makeText(ModifyPhoneNoActivity.this, "充值失败，请重试!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ModifyPhoneNoActivity.this, "充值失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        } else {
            ToastUtil.showShortToast(mContext, "手机号为空或不匹配!");
        }
    }

    //获取验证码点击事件
    private void submitPhoneSendCode() {
        phone = phoneEditText.getText().toString().trim();
        // The network post runs in doInBackground off the main thread, and onPostExecute handles
        // the result on the main thread.
        if (!TextUtils.isEmpty(phone) && EmailUtils.isMobileNO(phone)) {

            AsyncTask<String, String, String> getloadTask = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    HashMap<String, String> p = new HashMap<String, String>();
                    p.put("phone", phone);
                    p.put("userId", userId);

                    return HttpManager.postDataToUrl("http://service.example:8080/alliance/front/reg/checkBoundingPhone", p);
                }

                @Override
                protected void onPostExecute(String result) {
                    String errorString = "获取绑定验证码失败, 请重试!";
                    super.onPostExecute(result);
                    // The reply counts as code data only if it is non-empty, is not exactly
                    // "1001", and is not a STATUS-tagged reply longer than 8 characters. For
                    // example, "<STATUS>4</STATUS>" (18 characters) goes to the status branch
                    // below.
                    if (!TextUtils.isEmpty(result) && !result.equals("1001") && !(result.contains("<STATUS>") && result.length() > 8)) {
                        //使用google-gson包进行数据解析
                        try {
                            Gson gson = new Gson();
                            // Gson is tried first. A null entity leaves code and dateCreated
                            // unchanged, but the countdown still starts.
                            ForgetPwdValidCodeEntity entity = gson.fromJson(result, ForgetPwdValidCodeEntity.class);
                            if (entity != null) {
                                dateCreated = entity.getDateCreated();
                                code = entity.getCode();
                            }
                            getCodeProcess();
                        } catch (Exception e) {
                            try {
                                //解析json的数据
                                JSONObject object = new JSONObject(result);
                                JSONObject object2 = object.optJSONObject("data");
                                dateCreated = object2.optString("dateCreated");
                                code = object.optString("code");
                                getCodeProcess();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    } else {
                        // Statuses 1 to 4 replace the default message; any other non-empty status
                        // keeps the generic failure text.
                        String statusInfo = XMLPullUtil.getStatus(result);
                        if (TextUtils.isEmpty(statusInfo)) {

                            Toast.makeText(ModifyPhoneNoActivity.this, errorString, Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            if ("1".equals(statusInfo))//用户id
                                errorString = "用户ID不能为空!";
                            else if ("2".equals(statusInfo))//用户手机号
                                errorString = "手机号不能为空!";
                            else if ("3".equals(statusInfo))//用户
                                errorString = "用户不存在!";
                            else if ("4".equals(statusInfo))//手机号已绑定
                                errorString = "该手机号已经被绑定过, 请先解绑!";

                            Toast.makeText(ModifyPhoneNoActivity.this, errorString, Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            };
            getloadTask.execute();

        } else {
            Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a countdown thread; all button changes go through mHandler rather than being made on
     * the worker thread.
     */
    private void getCodeProcess() {
        ToastUtil.showShortToast(mContext, "正在获取手机验证码");

        // 60秒倒计时，期间禁用获取验证码按钮
        new Thread() {
            @Override
            public void run() {
                int seconds = 60;
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
                // With seconds starting at 60, the first tick sends 59 and the last sends 0. That
                // makes 60 one-second ticks showing "59s" down to "0s", followed by message 3,
                // which re-enables the button.
                while (--seconds >= 0) {
                    Message msg1 = new Message();
                    msg1.what = 2;
                    msg1.arg1 = seconds;
                    mHandler.sendMessage(msg1);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg2 = new Message();
                msg2.what = 3;
                mHandler.sendMessage(msg2);
            }
        }.start();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update views. Message 1 disables and greys the button, 2 shows the seconds left, 3 restores
     * it, and 5 starts another countdown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.user_getcode_gray);
            } else if (msg.what == 2) {
                getCodeButton.setText(msg.arg1 + "s");
            } else if (msg.what == 3) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.user_getcode);
                getCodeButton.setText("获取验证码");
            } else if (msg.what == 5) {
                getCodeProcess();
            }
        }
    };
}
