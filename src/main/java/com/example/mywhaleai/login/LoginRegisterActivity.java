/*
 * Runs the sign-in screen. The screen's own buttons open one of four popup panels: password login,
 * code login, registration and password reset. showPanel inflates each panel and a bind method
 * points the shared input fields at that panel's views. A listener for each panel checks the
 * fields and calls LoginApi through a lazily created client, and the callbacks show toasts, run a
 * 60-second resend countdown, save the user after login and move to the home or info screen. Every
 * panel reassigns the same fields, so a handler only reaches the views of the panel opened last.
 */
package com.example.mywhaleai.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.http.ResultCallback;
import app.login.api.LoginApi;
import app.util.FullScreenUtil;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.RegexUtils;
import app.util.ToastUtil;
import app.common.core.ui.dialog.PopupDialog;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.common.WebViewCommonActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.infosetting.InfoSignActivity;
import com.example.mywhaleai.login.bean.ForgetPassword;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.login.bean.LoginCodeBean;

import java.util.List;

/**
 * getLayoutId is overridden from BaseActivity, and showLoadingDialog and dismissLoadingDialog are
 * not declared here, so they come from that base class.
 */
public class LoginRegisterActivity extends BaseActivity {

    /**
     * Holds the panel currently shown, or null. showPanel replaces it and dismissDialog dismisses
     * and clears it, so this field tracks at most one open panel.
     */
    private PopupDialog panelDialog;

    /**
     * Sets where a successful performLogin leads: true goes to PageHomeActivity and false to
     * InfoSignActivity. Both login buttons set it to true, and performRegister sets it to false
     * before its automatic login, so a new account lands on the info screen.
     */
    private boolean goHomeAfterLogin = true;
    /**
     * The countdown last started by a successful code request. Each new success assigns a new
     * timer to this field.
     */
    private CountDownTimer countDownTimer;
    /**
     * The view fields from here to referralInput are shared by all four panels and reassigned by
     * whichever bind method ran last. A field that the current panel does not bind keeps the view
     * from an earlier panel, or stays null if no panel has bound it.
     */
    private ImageView rightIcon;
    private TextView sendCodeButton;
    private ImageButton clearButton;
    private ImageView leftIcon;
    private EditText phoneInput; // 通用手机号码输入框
    private EditText passwordInput; // 通用密码输入框
    private EditText codeInput; // 验证码输入框
    private TextView tabLink;
    private TextView switchLink; // 切换到验证码登录
    private ImageButton passwordToggle;
    private TextView forgotLink;
    /**
     * In registration its text must match codeInput. In the reset flow its text is what gets sent
     * as the code.
     */
    private EditText confirmInput; // 注册、重置密码 中用户输入的验证码
    private EditText referralInput; // 推荐人输入框

    /**
     * showPanel does not reset it, so the state carries over when panels switch.
     * togglePasswordVisibility reads it as the state before the click and then flips it.
     */
    private boolean isPasswordVisible = false; // 默认密码隐藏

    /**
     * Created on first use in getApiClient, so read it through that method rather than directly.
     */
    private LoginApi apiClient;

    public void onPhoneClear(View view) {
    }

    /**
     * Builds the LoginApi bound to this activity on the first call and returns the same instance
     * on every later call.
     */
    public LoginApi getApiClient() {
        if (apiClient == null) {
            apiClient = new LoginApi(this);
        }
        return apiClient;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loginregister_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This method never sets the content view, yet the lookups below need it, so
        // super.onCreate must run before them.
        super.onCreate(savedInstanceState);
        FullScreenUtil.setFullScreen(this.getWindow());
        TextView userProtocolLink = findViewById(R.id.link_user_protocol);
        userProtocolLink.setOnClickListener(mainClickListener);
        TextView privacyPolicyLink = findViewById(R.id.link_privacy_policy);
        privacyPolicyLink.setOnClickListener(mainClickListener);
        // Paint.setFlags replaces the whole flag set instead of adding to it, which is why
        // anti-aliasing is switched on again right after.
        userProtocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        userProtocolLink.getPaint().setAntiAlias(true);//抗锯齿
        privacyPolicyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyPolicyLink.getPaint().setAntiAlias(true);//抗锯齿


        // Only the two entry buttons and the two policy links are wired here. The other ids
        // handled by mainClickListener belong to the password-login panel and are wired in
        // bindLoginViews.
        findViewById(R.id.login).setOnClickListener(mainClickListener);
        findViewById(R.id.register).setOnClickListener(mainClickListener);
    }

    /**
     * 主页面
     * 密码登录页面
     */
    private View.OnClickListener mainClickListener = view -> {
        // Serves both the activity's own views and the password-login panel. The clear, submit and
        // toggle cases act on the inputs bound last, which are the password-login panel's views
        // because only bindLoginViews routes those ids here.
        switch (view.getId()) {
            case R.id.img_btn_clear_username:
                phoneInput.setText("");
                break;
            case R.id.login:
                showPanel(AppConfig.loginPage);
                break;
            case R.id.register:
                showPanel(AppConfig.registerPage);
                break;
            case R.id.img_btn_close_login:
                dismissDialog();
                break;
            case R.id.img_btn_login:
                // 密码登录
                goHomeAfterLogin = true;
                // Type "2" picks the password branch in submitLogin and is passed on unchanged to
                // loginByPassword.
                submitLogin("2");
                break;
            case R.id.img_btn_pwd_toggle:
                // 切换密码可见状态
                togglePasswordVisibility();
                break;
            case R.id.tv_switch_forget:
                showPanel(AppConfig.forgetPasswordPage);
                break;
            case R.id.link_privacy_policy:
                // Both policy links open the shared WebView screen and pass the page address in
                // the "url" extra.
                Intent intent1 = new Intent(LoginRegisterActivity.this, WebViewCommonActivity.class);
                intent1.putExtra("url", AppConfig.agreementUrl);
                startActivity(intent1);
                break;
            case R.id.tv_code:
                showPanel(AppConfig.loginCodePage);
                break;
            case R.id.link_user_protocol:
                Intent intent = new Intent(LoginRegisterActivity.this, WebViewCommonActivity.class);
                intent.putExtra("url", AppConfig.userAgreementUrl);
                startActivity(intent);
                break;
        }
    };

    /**
     * 验证码登录页面
     */
    private View.OnClickListener loginClickListener = view -> {
        // Used only by the code-login panel. Its submit and clear cases read the fields that
        // bindCodeLoginViews assigned.
        switch (view.getId()) {
            case R.id.link_login_switch:
                showPanel(AppConfig.loginPage);
                break;
            case R.id.img_btn_close:
                dismissDialog();
                break;
            case R.id.tv_send_code:
                // 获取验证码
                requestVerificationCode("2");
                break;
            case R.id.img_btn_submit:
                // 登录
                goHomeAfterLogin = true;
                // Type "1" is the code branch. The code the user typed sits in passwordInput,
                // which bindCodeLoginViews points at the code field, and it goes out as the
                // password argument.
                submitLogin("1");
                break;
            case R.id.img_btn_clear_code_login:
                phoneInput.setText("");
                break;
        }
    };

    /**
     * 重置密码页面
     */
    private View.OnClickListener resetClickListener = (new View.OnClickListener() {
        //重置密码
        @Override
        public void onClick(View view) {
            // Each case returns instead of breaking, which has the same effect. An unmatched id
            // does nothing.
            switch (view.getId()) {
                case R.id.img_btn_close_forget:
                    dismissDialog();
                    return;
                case R.id.tv_get_code_forget:
                    // 获取验证码
                    requestVerificationCode("3");
                    return;
                case R.id.img_btn_clear_forget:
                    phoneInput.setText("");
                    return;
                case R.id.img_btn_pwd_toggle_forget:
                    // 切换密码可见状态
                    togglePasswordVisibility();
                    return;
                case R.id.submit:
                    // All checks and the request happen in submitPasswordReset. This case only
                    // starts it.
                    submitPasswordReset();
                    return;
            }
        }
    });

    /**
     * 注册页面
     */
    private View.OnClickListener registerClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Receives clicks from the registration panel. Its close and submit ids are also used
            // by the code-login panel, which has its own listener, so the two never mix.
            switch (view.getId()) {
                case R.id.img_btn_close:
                    dismissDialog();
                    return;
                case R.id.img_btn_clear_register:
                    phoneInput.setText("");
                    return;
                case R.id.img_btn_pwd_toggle_register:
                    // 切换密码可见状态
                    togglePasswordVisibility();
                    return;
                case R.id.tv_get_code:
                    // 获取验证码
                    requestVerificationCode("1");
                    return;
                case R.id.img_btn_submit:
                    // 注册
                    validateRegistration(referralInput.getText() + "");
                    return;
                default:
                    return;
            }
        }
    });

    /**
     * 校验并提交重置密码
     */
    private void submitPasswordReset() {

        // The checks run in a fixed order and stop at the first failure with a single toast: empty
        // phone, phone format, empty code, empty password, then password length.
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        // In the reset panel confirmInput points at the et_login_username view, and its text is
        // sent as the verification code.
        String code = confirmInput.getText().toString();
        if (phone == null || phone.length() <= 0) {
            ToastUtil.showShortToast("手机号码不能为空");
        } else if (!RegexUtils.INSTANCE.isMobileNumber(phone)) {
            ToastUtil.showShortToast("手机号码不正确，请重试!");
        } else if (code == null || code.length() <= 0) {
            ToastUtil.showShortToast("验证码不能为空!");
        } else if (password == null || password.length() <= 0) {
            ToastUtil.showShortToast("密码不能为空!");
        } else if (password.length() < 6 || password.length() > 12) {
            ToastUtil.showShortToast("密码不能小于6位或大于12位!");
        } else {
            requestPasswordReset(phone, password, code);
        }
    }

    /**
     * 绑定 验证码登录 界面控件
     *
     * @param layout 弹窗布局
     */
    private void bindCodeLoginViews(View layout) {
        // In this panel passwordInput holds the typed code, and codeInput is a separate field that
        // a successful code request fills. No password toggle is bound, so passwordToggle keeps
        // any view from an earlier panel.
        tabLink = layout.findViewById(R.id.link_login_switch);
        rightIcon = layout.findViewById(R.id.img_btn_close);
        leftIcon = layout.findViewById(R.id.img_btn_submit);
        phoneInput = layout.findViewById(R.id.et_code_login_mobile);
        passwordInput = layout.findViewById(R.id.et_code_login_code);
        sendCodeButton = layout.findViewById(R.id.tv_send_code);
        codeInput = layout.findViewById(R.id.et_code_login_verify);
        clearButton = layout.findViewById(R.id.img_btn_clear_code_login);
        leftIcon = layout.findViewById(R.id.img_btn_submit);
        tabLink.setOnClickListener(loginClickListener);
        rightIcon.setOnClickListener(loginClickListener);
        leftIcon.setOnClickListener(loginClickListener);
        sendCodeButton.setOnClickListener(loginClickListener);
        clearButton.setOnClickListener(loginClickListener);
        leftIcon.setOnClickListener(loginClickListener);

    }

    /**
     * 绑定 手机密码登录页面 的界面控件
     *
     * @param layout 弹窗布局
     */
    private void bindLoginViews(View layout) {
        // All six wired views go to mainClickListener, the same listener as the activity's entry
        // buttons, so its case labels double as this panel's handlers.
        leftIcon = layout.findViewById(R.id.img_btn_login);
        rightIcon = layout.findViewById(R.id.img_btn_close_login);
        phoneInput = layout.findViewById(R.id.username);
        passwordInput = layout.findViewById(R.id.password);
        switchLink = layout.findViewById(R.id.tv_code);
        clearButton = layout.findViewById(R.id.img_btn_clear_username);
        passwordToggle = layout.findViewById(R.id.img_btn_pwd_toggle);
        forgotLink = layout.findViewById(R.id.tv_switch_forget);
        leftIcon.setOnClickListener(mainClickListener);
        rightIcon.setOnClickListener(mainClickListener);
        switchLink.setOnClickListener(mainClickListener);
        clearButton.setOnClickListener(mainClickListener);
        passwordToggle.setOnClickListener(mainClickListener);
        forgotLink.setOnClickListener(mainClickListener);
    }

    /**
     * 绑定 注册页面 的界面控件
     *
     * @param layout 弹窗布局
     */
    private void bindRegisterViews(View layout) {
        // Binds both codeInput (et_verify_code) and confirmInput (et_register_code), and
        // validateRegistration requires their texts to match. The referrer field gets no listener
        // because it is only read at submit.
        phoneInput = layout.findViewById(R.id.et_mobile);
        clearButton = layout.findViewById(R.id.img_btn_clear_register);
        codeInput = layout.findViewById(R.id.et_verify_code);
        sendCodeButton = layout.findViewById(R.id.tv_get_code);
        passwordInput = layout.findViewById(R.id.et_password);
        passwordToggle = layout.findViewById(R.id.img_btn_pwd_toggle_register);
        referralInput = layout.findViewById(R.id.et_referrer);
        rightIcon = layout.findViewById(R.id.img_btn_close);
        confirmInput = layout.findViewById(R.id.et_register_code);
        leftIcon = layout.findViewById(R.id.img_btn_submit);
        clearButton.setOnClickListener(registerClickListener);
        sendCodeButton.setOnClickListener(registerClickListener);
        passwordToggle.setOnClickListener(registerClickListener);
        rightIcon.setOnClickListener(registerClickListener);
        leftIcon.setOnClickListener(registerClickListener);
    }

    /**
     * 绑定 忘记密码 界面控件
     *
     * @param layout 弹窗布局
     */
    private void bindForgotPasswordViews(View layout) {
        // The phone is read from phoneInput, and the code that submitPasswordReset sends comes
        // from confirmInput, bound here to et_login_username. codeInput (et_forget_verify) is the
        // field a successful code request fills.
        phoneInput = layout.findViewById(R.id.et_forget_mobile);
        clearButton = layout.findViewById(R.id.img_btn_clear_forget);
        confirmInput = layout.findViewById(R.id.et_login_username);
        codeInput = layout.findViewById(R.id.et_forget_verify);
        sendCodeButton = layout.findViewById(R.id.tv_get_code_forget);
        passwordInput = layout.findViewById(R.id.et_forget_password);
        passwordToggle = layout.findViewById(R.id.img_btn_pwd_toggle_forget);
        leftIcon = layout.findViewById(R.id.submit);
        rightIcon = layout.findViewById(R.id.img_btn_close_forget);
        clearButton.setOnClickListener(resetClickListener);
        sendCodeButton.setOnClickListener(resetClickListener);
        passwordToggle.setOnClickListener(resetClickListener);
        leftIcon.setOnClickListener(resetClickListener);
        rightIcon.setOnClickListener(resetClickListener);
    }

    /**
     * 提交登录请求
     */
    private void submitLogin(String type) {
        // Both branches read the same two fields and differ only in the empty-field toast and the
        // type passed on. Any type other than "1" or "2" does nothing.
        if (type.equals("2")) {
            String phone = phoneInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (phone == null || phone.length() <= 0) {
                ToastUtil.showShortToast("手机号码不能为空!");
            } else if (!RegexUtils.INSTANCE.isMobileNumber(phone)) {
                ToastUtil.showShortToast("手机号码不正确，请重试!");
            } else if (password == null || password.length() <= 0) {
                ToastUtil.showShortToast("密码不能为空!");
            } else {
                performLogin(type, phone, password);
            }
        } else if (type.equals("1")) {
            String phone = phoneInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (phone == null || phone.length() <= 0) {
                ToastUtil.showShortToast("手机号码不能为空!");
            } else if (!RegexUtils.INSTANCE.isMobileNumber(phone)) {
                ToastUtil.showShortToast("手机号码不正确，请重试!");
            } else if (password == null || password.length() <= 0) {
                ToastUtil.showShortToast("验证码不能为空!");
            } else {
                LogUtil.log("校验验证码");
                performLogin(type, phone, password);
            }
        }


    }

    /**
     * 获取验证码调用接口
     */
    public void requestVerificationCode(String type) {
        // An empty phone skips the request and shows username_tips00, and a malformed phone stops
        // with a toast. A request is sent only for a number that passes isMobileNumber.
        String phone = phoneInput.getText().toString();
        if (phone != null && phone.length() > 0) {
            if (!RegexUtils.INSTANCE.isMobileNumber(phone)) {
                ToastUtil.showShortToast("手机号码不正确，请重试!");
                return;
            }
            getApiClient().requestLoginCode(phone, type, new ResultCallback<LoginCodeBean>() {
                @Override
                public void onSuccess(LoginCodeBean responseDto) {

                    if (responseDto != null) {
                        String msg = responseDto.getError_message();
                        String error_code = responseDto.getError_code();
                        // This endpoint reports success as the string "0". Any other value,
                        // including null, shows the server's message instead.
                        if ("0".equals(error_code)) {
                            String codestr = responseDto.getData().getCode();
                            ToastUtil.showShortToast(getResources().getString(R.string.code_send));
                            // Counts down 60 s in 1 s steps. onTick receives the remaining
                            // milliseconds and integer division truncates, so 59980 ms shows as 59
                            // followed by the resend text. The button stays unclickable until
                            // onFinish restores its label and clickability.
                            countDownTimer = new CountDownTimer(60000L, 1000L) {
                                @Override
                                public void onFinish() {
                                    // sendCodeButton is read from the field at each tick and at
                                    // finish. If the user switches panels during the countdown,
                                    // the timer updates the send button of the panel shown then.
                                    sendCodeButton.setText("重新获取验证码");
                                    sendCodeButton.setClickable(true);
                                }

                                @Override
                                public void onTick(long millisFuture) {
                                    sendCodeButton.setClickable(false);
                                    int seconds = (int) (millisFuture / 1000L);
                                    SpannableStringBuilder sb = new SpannableStringBuilder();
                                    sb.append(String.valueOf(seconds));
                                    sb.append("s后重新发送");
                                    sendCodeButton.setText(sb);
                                }
                            }.start();
                            // Writes the code from the response into whichever codeInput is bound
                            // when the callback runs. Registration later compares the typed code
                            // against this text.
                            codeInput.setText(codestr);
                            LogUtil.log("获取验证码成功");
                        } else {
                            ToastUtil.showShortToast("" + msg);
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.showShortToast(msg);
                    LogUtil.log("获取验证码失败:" + msg);
                }
            });
        } else {
            ToastUtil.showShortToast(getResources().getString(R.string.username_tips00));
        }

    }


    /**
     * 切换密码可见状态
     */
    public void togglePasswordVisibility() {
        // When the text is hidden, HideReturnsTransformationMethod reveals it and the open icon is
        // shown. Otherwise the text is masked again with the closed icon.
        if (!isPasswordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setImageResource(R.mipmap.icon_ophone_open);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setImageResource(R.mipmap.icon_ophone_close);
        }
        isPasswordVisible = !isPasswordVisible;
        // Moves the cursor to the end of the text after the display mode changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * 开始注册请求
     */
    private void validateRegistration(String referrer) {
        // The order here differs from reset: empty phone, empty password, length, phone format,
        // empty code, then the code match.
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String phoneCode = confirmInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(getResources().getString(R.string.username_tips1));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(getResources().getString(R.string.password_tips00));
        } else if (password.length() <= 5 || 12 <= password.length()) {
            ToastUtil.showShortToast(getResources().getString(R.string.password_tips));
        } else if (!RegexUtils.INSTANCE.isMobileNumber(phone)) {
            ToastUtil.showShortToast(getResources().getString(R.string.username_tips));
        } else if (phoneCode == null || phoneCode.length() <= 0) {
            ToastUtil.showShortToast("验证码不能为空!");
        } else {
            String code = codeInput.getText().toString();
            // The typed code must equal codeInput's text, which a successful code request filled.
            // No register request is sent on a mismatch.
            if (phoneCode.equals(code)) {
                performRegister(phone, password, referrer);
            } else {
                ToastUtil.showShortToast("验证码输入错误!");
            }
        }

    }

    /**
     * 切换面板（登录/注册/验证码登录/重置）
     */
    private void showPanel(String type) {
        // Only the four AppConfig page values inflate a layout. Binding happens before the old
        // panel is dismissed, so the shared fields already point at the new views when the new
        // PopupDialog is created.
        View panelLayout = null;
        if (AppConfig.loginPage.equals(type)) {
            panelLayout = LayoutInflater.from(this).inflate(R.layout.dialog_layout_login_new, null);
            bindLoginViews(panelLayout);
        } else if (AppConfig.registerPage.equals(type)) {
            panelLayout = LayoutInflater.from(this).inflate(R.layout.dialog_layout_register_new, null);
            bindRegisterViews(panelLayout);
        } else if (AppConfig.loginCodePage.equals(type)) {
            panelLayout = LayoutInflater.from(this).inflate(R.layout.dialog_layout_codelogin_new, null);
            bindCodeLoginViews(panelLayout);
        } else if (AppConfig.forgetPasswordPage.equals(type)) {
            panelLayout = LayoutInflater.from(this).inflate(R.layout.dialog_layout_forgetpwd_new, null);
            bindForgotPasswordViews(panelLayout);
        }

        dismissDialog();
        panelDialog = new PopupDialog(this, panelLayout, true, true);
        panelDialog.show();
    }

    /**
     * 执行登录请求
     */
    private void performLogin(String type, String phone, String password) {

        // The loading dialog opens before the request. onError closes it, and in onSuccess the
        // final call closes it after every branch, even when the response is null or the body
        // throws.
        showLoadingDialog();
        getApiClient().loginByPassword(phone, password, type, new ResultCallback<GetUserInfoBean>() {
            @Override
            public void onSuccess(GetUserInfoBean responseDto) {
                if (responseDto != null) {
                    try {
                        // Only error code 1 counts as failure. Any other value, such as 0, is
                        // treated as a successful login.
                        if (responseDto.getError_code() == 1) {
                            ToastUtil.showShortToast("" + responseDto.getError_message());
                        } else {
                            List<GetUserInfoBean.UserInfoBean> userInfo = responseDto.getData();
                            if (userInfo != null && userInfo.size() > 0) {
                                // Only the first user in the list is saved. A null or empty list
                                // saves nothing but still leaves the screen below.
                                LoginManager.INSTANCE.saveUserInfo(userInfo.get(0));
                            }
                            if (panelDialog != null) {
                                panelDialog.dismiss();
                            }
                            dismissLoadingDialog();
                            dismissDialog();
                            if (goHomeAfterLogin) {
                                startActivity(new Intent(LoginRegisterActivity.this, PageHomeActivity.class));
                                ToastUtil.showShortToast("登录成功!");
                            } else {
                                startActivity(new Intent(LoginRegisterActivity.this, InfoSignActivity.class));
                            }
                            // finish removes this screen, so Back from the next screen does not
                            // return to the login panels.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                ToastUtil.showShortToast("登录失败");
            }

        });
    }

    /**
     * 执行注册请求
     *
     * @param referrer 推荐人
     */
    private void performRegister(String phone, String password, String referrer) {
        // No loading dialog is shown for the register call itself; performLogin opens one only for
        // the login that follows.
        getApiClient().register(phone, password, referrer, new ResultCallback<CommonStringBean>() {
            @Override
            public void onSuccess(CommonStringBean responseDto) {
                if (responseDto != null) {
                    String msg = responseDto.getError_message();
                    String error_code = responseDto.getError_code();
                    // Success here is the string "0". The code then logs in at once with type "2"
                    // and the same phone and password, with goHomeAfterLogin set to false
                    // beforehand.
                    if ("0".equals(error_code)) {
                        ToastUtil.showShortToast("注册成功!");
                        goHomeAfterLogin = false;
                        performLogin("2", phone, password);
                    } else {
                        ToastUtil.showShortToast("" + msg);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast(msg);
                LogUtil.log("注册失败:" + msg);
            }
        });
    }


    /**
     * 跳转到首页
     *
     * @param view 点击的控件
     */
    public void goHomePage(View view) {
        // Closes any open panel before leaving, then finishes so this screen drops off the back
        // stack.
        dismissDialog();
        Intent intent = new Intent(LoginRegisterActivity.this, PageHomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup so it does not outlive the activity's window.
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume report to the Baidu statistics SDK, and the two calls are kept as a
        // matching pair.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * After the first call the field is null, so later calls do nothing. showPanel, the login
     * flow, goHomePage and onDestroy all rely on this.
     */
    public void dismissDialog() {
        if (panelDialog != null) {
            panelDialog.dismiss();
            panelDialog = null;
        }
    }

    /**
     * 发送忘记密码请求
     *
     * @param phone    手机号
     * @param password 新密码
     * @param code     验证码
     */
    private void requestPasswordReset(String phone, String password, String code) {
        // Reset success is the int error code 0. On success the login panel opens, which rebinds
        // the shared fields and dismisses the reset panel. Any other code shows
        // mention_forget_notsuccess.
        getApiClient().resetPassword(phone, password, code, new ResultCallback<ForgetPassword>() {
            @Override
            public void onSuccess(ForgetPassword responseDto) {
                if (responseDto != null) {
                    if (responseDto.getError_code() == 0) {
                        ToastUtil.showShortToast(getResources().getString(R.string.mention_forgetpassword));
                        showPanel(AppConfig.loginPage);
                    } else {
                        ToastUtil.showShortToast(getResources().getString(R.string.mention_forget_notsuccess));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast(msg);
                LogUtil.log("forgetPassword请求失败：" + msg);
            }
        });
    }
}
