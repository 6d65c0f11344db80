/*
 * Lets a signed-in user change their password, checking the input locally and then asking the
 * server to make the change. The submit button leads to checkAndSubmitModifyInfo, which shows a
 * loading dialog and calls submitModifyInfo. That method posts the cached user name with the old
 * and new passwords, and both of its callbacks close the dialog before choosing a message. Replies
 * are read as XML for a status code. Status 9 clears the login fields in VipUserCache and opens
 * LoginActivity, and a checkbox switches both password fields between masked and visible text.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 描述:修改密码界面
 */

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {
    private Button btn_submit;
    private EditText et_new_password;
    private EditText et_ori_password;
    /**
     * Built in onCreate and reused for every submit, so it must exist before the submit button can
     * be pressed.
     */
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword_layout);
        client = new AsyncHttpClient(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking is paired here and in onPause so each visible period of
        // this screen is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        View top_layout = findViewById(R.id.top_layout);
        // The title bar, its buttons and both password fields are resized through CalculateUtil
        // using sizes from Constants or fixed values such as 300 by 70.
        CalculateUtil.setTitleParams(top_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("密码修改");
        ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
        left_btn.setOnClickListener(this);
        Button right_btn = (Button) findViewById(R.id.right_btn);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        right_btn.setText("确定");
        right_btn.setOnClickListener(this);

        CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
        CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
        CalculateUtil.calculateViewSize(right_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
        CalculateUtil.calculateTextSize(right_btn, Constants.RIGHT_TITLE_SIZE);

        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_ori_password = (EditText) findViewById(R.id.et_ori_password);
        CalculateUtil.calculateViewSize(et_ori_password, 300, 70);
        CalculateUtil.calculateViewSize(et_new_password, 300, 70);
        CheckBox box = (CheckBox) findViewById(R.id.checkBox1);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both fields always change together; checked sets the visible-password variation,
                // and unchecked restores the masked text-password type.
                if (isChecked) {
                    // 如果选中，显示密码
                    et_ori_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示文本
                    et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 否则隐藏密码
                    et_ori_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids that match neither case, such as right_btn's, fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_submit:
                checkAndSubmitModifyInfo();
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    private void checkAndSubmitModifyInfo() {
        String oldPassword = et_ori_password.getText().toString();
        String newPassword = et_new_password.getText().toString();


        // Local rules: the old password must be non-empty and the new one at least 8 characters,
        // so "abcd1234" passes and "abcd123" (7) shows the hint toast.
        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(this, "请正确输入 旧密码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 8) {
            Toast.makeText(this, "请检查后输入8-16位 新密码!", Toast.LENGTH_SHORT).show();
        } else {
            VipUserCache userCache = new VipUserCache(this);
            String userId = userCache.getUserId();
            String userName = userCache.getUserName();
            Log.e("czb", userId + "  " + userName);
            // The dialog is shown before the request starts; submitModifyInfo's success and
            // failure callbacks both dismiss it.
            LoadingDialog.isLoading(this);
            submitModifyInfo(userId, userName, oldPassword, newPassword);
        }
    }

    /**
     * Sends userName, password (the old one) and npassword. The userId argument is not used in the
     * request.
     */
    private void submitModifyInfo(String userId, String userName, String ori_password_text, String new_password_text) {
        Log.i("info", "用户名为:" + userName);

        RequestParams param = new RequestParams();
        param.put("userName", userName);
        param.put("password", ori_password_text);
        param.put("npassword", new_password_text);
        client.post("http://service.example:8080/alliance/front/login/updatePWD", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {//成功的回调函数
                super.onSuccess(result);
                Log.i("info", "result:" + result);

                // Dismissed first so that every branch below, including an empty reply, leaves no
                // dialog on screen.
                LoadingDialog.finishLoading();
                if (!TextUtils.isEmpty(result)) {
                    String status;
                    try {
                        // Parses the reply as a UTF-8 byte stream, and falls back to XMLPullUtil's
                        // string overload if that throws.
                        InputStream is_status = new ByteArrayInputStream(result.getBytes("UTF-8"));
                        status = XMLPullUtil.getStatus(is_status);
                    } catch (Exception e) {
                        status = XMLPullUtil.getStatus(result);
                    }
                    Log.i("info", "状态码的值为:" + status);

                    // An empty or missing status is treated as a generic failure.
                    if (TextUtils.isEmpty(status)) {//状态码的字段值为空
                        Toast.makeText(ModifyPasswordActivity.this, "修改密码失败, 请稍后重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        status = status.trim();
                        // Status 9 returns result code 200 to the caller, finishes this screen,
                        // empties the cached id, names and email, marks the user logged out and
                        // starts LoginActivity.
                        if (status.equals("9")) {//清除登录信息并跳转登录
                            ModifyPasswordActivity.this.setResult(200);
                            ModifyPasswordActivity.this.finish();
                            VipUserCache userCache = new VipUserCache(ModifyPasswordActivity.this);
                            userCache.setIsLogin(false);
                            userCache.setUserId("");
                            userCache.setUserName("");
                            userCache.setNickName("");
                            userCache.setUserEmail("");
                            Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                            ModifyPasswordActivity.this.startActivity(intent);
                        }else if(status.equals("3")){//新旧密码一致
                            Toast.makeText(ModifyPasswordActivity.this, "新旧密码一致, 请重新输入新密码", Toast.LENGTH_SHORT).show();
                            et_new_password.requestFocus();

                        }else if(status.equals("4")){//密码不能为空
                            Toast.makeText(ModifyPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();

                        }else if(!status.equals("5") && !EmailUtils.isValidPassword(new_password_text)){//验证密码的合法性
                            Toast.makeText(ModifyPasswordActivity.this, "请输入8-16位密码", Toast.LENGTH_SHORT).show();

                        }else if(status.equals("5")){
                            Toast.makeText(ModifyPasswordActivity.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
                            ModifyPasswordActivity.this.finish();
                        }
                    }
                }else{
                    // An empty body uses the device's connectivity to choose between a retry
                    // message and a check-network message.
                    boolean internet = HttpManager.isConnectingToInternet(ModifyPasswordActivity.this);
                    if(internet){
                        Toast.makeText(ModifyPasswordActivity.this, "密码修改失败, 请重试!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ModifyPasswordActivity.this, "密码修改失败, 请查看网络是否可用!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {//失败的回调函数
                super.onFailure(error, content);
                // A transport failure also dismisses the dialog before picking its message from
                // connectivity.
                LoadingDialog.finishLoading();
                boolean internet = HttpManager.isConnectingToInternet(ModifyPasswordActivity.this);
                if(internet){
                    Toast.makeText(ModifyPasswordActivity.this, "密码修改失败，请重试4。", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ModifyPasswordActivity.this, "密码修改失败，请查看网络是否可用6", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
