/*
 * Signs a user in either with a WeChat authorization code or with a phone number and SMS code, and
 * links a phone number to a WeChat account that has none. A "code" extra arriving in onNewIntent
 * goes to loginWithCode; an account without a phone opens the bind dialog, otherwise the user info
 * is saved and the home screen opens. Both dialogs share sendSmsCode, which stores the server's
 * smsId and starts that dialog's countdown on SignHandler, and submitBindForm, which checks the
 * inputs and calls bindPhone for type 1 or loginByCode otherwise. The service icons are hidden
 * while the bind dialog is up and shown again when either dialog is dismissed.
 */
package com.example.mywhaleai.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.media.WeakReferenceHandler;
import app.http.ResultCallback;
import app.config.AppConfig;
import app.common.core.ui.dialog.PopupDialog;
import app.login.api.LoginApi;
import app.util.LoginManager;
import app.util.RegexUtils;
import app.util.WeChatShare;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.common.WebViewCommonActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.login.bean.SignCodeBean;

public class SignActivity extends BaseActivity {

    @BindView(R.id.img_wechat)
    public ImageView img_wchat;

    @BindView(R.id.img_phone)
    public ImageView img_phone;

    @BindView(R.id.layout_service_content)
    public LinearLayout layout_service_content;

    @BindView(R.id.tv_user_agreements)
    public TextView tvUserAgreements;

    @BindView(R.id.tv_privacy_policy)
    public TextView tvPrivacyPolicy;

    /**
     * Built in a field initializer, so it exists before any lifecycle callback; onMessage receives
     * the activity or null and does nothing when it is null.
     */
    public SignHandler handler = new SignHandler(this, this);

    /**
     * Recreated by each showBindCodeDialog call; the bind success path dismisses whichever
     * instance is current.
     */
    public PopupDialog codeDialog;
    public TextView codeTimerText;
    /**
     * 60 means idle; any other value means a countdown is running and the bind dialog's timer
     * click refuses to request another code.
     */
    public int codeCountdown = 60;//倒计时数字
    public PopupDialog pwdDialog;
    public TextView pwdTimerText;
    /**
     * Same idle rule as codeCountdown, but for the login dialog and driven by message 1001.
     */
    public int pwdCountdown = 60;//倒计时数字

    /**
     * Set only by a successful sendSmsCode and shared by both dialogs, so the last code request
     * wins; submitBindForm refuses to submit while it is empty.
     */
    public String smsId;

    /**
     * Read through getApiClient, which creates it on first use.
     */
    public LoginApi apiClient;

    /**
     * Drives both countdowns by reposting itself once a second: what 1000 ticks the bind dialog's
     * timer and 1001 the login dialog's.
     */
    public static class SignHandler extends WeakReferenceHandler<SignActivity> {

        public SignHandler(Context context, SignActivity activity) {
            super(context, activity);
        }

        @Override
        public void onMessage(Message message, SignActivity activity) {
            if (activity == null) {
                return;
            }
            switch (message.what) {
                case 1000:
                    // From 60 the first tick shows 59, and after 60 ticks the text shows 0; tick
                    // 61 finds 0, resets to 60 and shows the resend text, so the idle check passes
                    // again about a minute after the code was sent.
                    if (activity.codeCountdown == 0) {
                        // No new tick is posted from here, and this also drops any other pending
                        // 1000 ticks so the countdown stops cleanly.
                        removeMessages(1000);
                        activity.codeCountdown = 60;
                        if (activity.codeTimerText != null) {
                            activity.codeTimerText.setText(activity.getResources().getString(R.string.app_send_again));
                        }
                    } else {
                        activity.codeCountdown--;
                        if (activity.codeTimerText != null) {
                            activity.codeTimerText.setText(activity.codeCountdown + activity.getResources().getString(R.string.app_second));
                        }
                        // Each tick posts the next one, so exactly one sendEmptyMessage(1000) is
                        // needed to start the chain.
                        sendEmptyMessageDelayed(1000, 1000);
                    }
                    break;

                case 1001:
                    // Mirrors case 1000 for the login dialog's countdown and text view.
                    if (activity.pwdCountdown == 0) {
                        removeMessages(1001);
                        activity.pwdCountdown = 60;
                        if (activity.pwdTimerText != null) {
                            activity.pwdTimerText.setText(activity.getResources().getString(R.string.app_send_again));
                        }
                    } else {
                        activity.pwdCountdown--;
                        if (activity.pwdTimerText != null) {
                            activity.pwdTimerText.setText(activity.pwdCountdown + activity.getResources().getString(R.string.app_second));
                        }
                        // Self-reposting like case 1000; sendSmsCode starts this chain for any
                        // timerType other than 1.
                        sendEmptyMessageDelayed(1001, 1000);
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    public void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        immersiveMode = true;

        // setFlags replaces every paint flag, which is why anti-aliasing is switched back on in
        // the next two lines.
        tvUserAgreements.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreements.getPaint().setAntiAlias(true);//抗锯齿
        tvPrivacyPolicy.getPaint().setAntiAlias(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty "code" extra is treated as a WeChat authorization code and sent to
        // loginWithCode; a null intent, or a missing or empty extra, is ignored.
        if (intent != null) {
            String extra = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(extra)) {
                loginWithCode(extra);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the page statistics record how long this screen is
        // visible.
        StatService.onPause(this);//百度统计-页面
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * One handler serves all four views; the phone icon opens the SMS login dialog and the two
     * links open WebViewCommonActivity with the page passed in the "url" extra.
     */
    @OnClick({R.id.img_wechat, R.id.img_phone, R.id.tv_user_agreements, R.id.tv_privacy_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_wechat://微信
                WeChatShare.loginWeChat();
                break;
            case R.id.img_phone://手机
                showPwdLoginDialog();
                break;
            case R.id.tv_user_agreements://用户协议
                Intent userIntent = new Intent(this, WebViewCommonActivity.class);
                userIntent.putExtra("url", AppConfig.userAgreementUrl);
                startActivity(userIntent);
                break;
            case R.id.tv_privacy_policy://隐私政策
                Intent privacyIntent = new Intent(this, WebViewCommonActivity.class);
                privacyIntent.putExtra("url", AppConfig.agreementUrl);
                startActivity(privacyIntent);
                break;
        }
    }

    /**
     * 微信登录
     */
    public final void loginWithCode(String code) {
        // Only the first user in the response is examined; an empty or null list leaves the screen
        // as it is.
        getApiClient().loginByWechat(code, new ResultCallback<GetUserInfoBean>() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(GetUserInfoBean data) {
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    // Binding is required only when the phone is empty and the id is not; for
                    // example phone "" with id "42" opens the bind dialog, while phone "" with id
                    // "" falls to the save-and-open-home branch.
                    if (TextUtils.isEmpty(data.getData().get(0).getPhone()) && !TextUtils.isEmpty(data.getData().get(0).getId())) {
                        // Hides the service icons while the bind dialog is open; that dialog's
                        // dismiss listener shows them again.
                        setServiceVisible(false);
                        showBindCodeDialog(data.getData().get(0).getId());
                    } else {
                        LoginManager.Companion.saveUserInfo(data.getData().get(0));//保存用户信息
                        showToast(getResources().getString(R.string.app_setting_bind_success));
                        startActivity(new Intent(SignActivity.this, PageHomeActivity.class));
                        // Finishing removes this screen so going back from the home screen does
                        // not return to sign-in.
                        finish();
                    }
                }
                LoginManager.Companion.getUserInfo().getSwitch_rest();
            }
        });
    }

    public final LoginApi getApiClient() {
        // Created on first use and then reused for every request from this screen.
        if (apiClient == null) {
            apiClient = new LoginApi(this);
        }
        return apiClient;
    }

    /**
     * 发送短信验证码
     */
    public final void sendSmsCode(String phone, int timerType) {
        // Checks run in order and the first failure shows its toast without any request: empty
        // phone, then a number that fails RegexUtils.
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.app_phone_not_empty));
        } else if (!RegexUtils.Companion.isPhoneNumber(phone)) {
            showToast(getResources().getString(R.string.app_phone_error_format));
        } else {
            getApiClient().requestSignCode(phone, new ResultCallback<SignCodeBean>() {
                @Override
                public void onError(String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(SignCodeBean data) {
                    // smsId is stored only when the server returns a non-empty one. Submitting
                    // without it is stopped by the empty smsId check in submitBindForm.
                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getSms_id())) {
                        // The countdown starts only after the server returns a non-empty sms_id,
                        // so a failed request leaves the timer idle and the user can tap again at
                        // once.
                        smsId = data.getData().getSms_id();
                        showToast(getResources().getString(R.string.app_code_sent_success));
                        // timerType 1 starts the bind dialog's countdown (what 1000); any other
                        // value starts the login dialog's (what 1001).
                        if (timerType == 1) {
                            handler.sendEmptyMessage(1000);
                        } else {
                            handler.sendEmptyMessage(1001);
                        }
                    }
                    // Runs even after the success branch, so an error_code of "1" shows the
                    // server's message, and a null response shows the network error text.
                    if (data != null) {
                        if ("1".equals(data.getError_code())) {
                            showToast(data.getError_message());
                        }
                    } else {
                        showToast(getResources().getString(R.string.app_network_error));
                    }
                }
            });
        }
    }

    /**
     * 设置服务图标状态
     */
    public final void setServiceVisible(boolean visible) {
        // The layout and both icons always change together, so the icons are never left visible
        // inside a hidden service layout.
        if (visible) {
            layout_service_content.setVisibility(View.VISIBLE);
            img_wchat.setVisibility(View.VISIBLE);
            img_phone.setVisibility(View.VISIBLE);
        } else {
            layout_service_content.setVisibility(View.GONE);
            img_wchat.setVisibility(View.GONE);
            img_phone.setVisibility(View.GONE);
        }
    }

    /**
     * 显示绑定验证码对话框
     */
    public final void showBindCodeDialog(String userId) {
        // Each call builds a new dialog and replaces codeDialog and codeTimerText, so the
        // handler's text updates reach only the newest timer view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bind_bode, null);
        codeDialog = new PopupDialog(this, view, false, true, Gravity.CENTER);

        EditText edt_phone, edt_code;
        ImageView img_clear, img_close, img_submit;
        edt_phone = view.findViewById(R.id.edt_phone);
        edt_code = view.findViewById(R.id.edt_code);
        codeTimerText = view.findViewById(R.id.tv_timer);
        img_clear = view.findViewById(R.id.img_clear);
        img_close = view.findViewById(R.id.img_close);
        img_submit = view.findViewById(R.id.img_submit);

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_phone.setText("");
            }
        });
        codeTimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running countdown blocks a new request; only the idle value 60 lets the tap
                // through to sendSmsCode with timerType 1.
                if (codeCountdown != 60) {
                    showToast(getResources().getString(R.string.app_getting_code));
                    return;
                }
                String phone = edt_phone.getText().toString();
                sendSmsCode(phone, 1);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeDialog.dismiss();
            }
        });
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_phone.getText().toString();
                String code = edt_code.getText().toString();
                // smsId is read when submit is tapped, not when the dialog is built, so it picks
                // up a code requested after the dialog opened; userId comes from the WeChat login
                // response.
                submitBindForm(1, phone, userId, code, smsId);
            }
        });
        codeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal, including the close button and the bind success path, so
                // the service icons always come back.
                setServiceVisible(true);
            }
        });

        codeDialog.show();
    }

    /**
     * 显示验证码登录对话框
     */
    public final void showPwdLoginDialog() {
        // Same structure as showBindCodeDialog but with the login layout's ids, the pwd timer
        // fields and message 1001.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pwd_login, null);
        pwdDialog = new PopupDialog(this, view, false, true, Gravity.CENTER);

        EditText edt_phone, edt_code;
        ImageView img_clear, img_close, img_submit;
        edt_phone = view.findViewById(R.id.edt_login_phone);
        edt_code = view.findViewById(R.id.edt_login_code);
        pwdTimerText = view.findViewById(R.id.tv_login_timer);
        img_clear = view.findViewById(R.id.img_login_clear);
        img_close = view.findViewById(R.id.img_login_close);
        img_submit = view.findViewById(R.id.img_login_submit);

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_phone.setText("");
            }
        });
        pwdTimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses pwdCountdown, so the two dialogs' countdowns run independently of each
                // other.
                if (pwdCountdown != 60) {
                    showToast(getResources().getString(R.string.app_getting_code));
                    return;
                }
                String phone = edt_phone.getText().toString();
                sendSmsCode(phone, 2);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdDialog.dismiss();
            }
        });
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_phone.getText().toString();
                String code = edt_code.getText().toString();
                // Type 2 takes the loginByCode path, which needs no user id, so null is passed.
                submitBindForm(2, phone, null, code, smsId);
            }
        });

        pwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the service icons, matching the bind dialog's listener.
                setServiceVisible(true);
            }
        });

        pwdDialog.show();
    }

    /**
     * 提交绑定或登录表单
     */
    public final void submitBindForm(int type, String phone, String userId, String sms, String smsId) {
        // The first failing check shows its toast and stops: empty phone, invalid phone, empty SMS
        // code, then empty smsId (no code successfully requested yet).
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.app_phone_not_empty));
        } else if (!RegexUtils.Companion.isPhoneNumber(phone)) {
            showToast(getResources().getString(R.string.app_phone_error_format));
        } else if (TextUtils.isEmpty(sms)) {
            showToast(getResources().getString(R.string.app_sms_not_empty));
        } else if (TextUtils.isEmpty(smsId)) {
            showToast(getResources().getString(R.string.app_cid_is_empty));
        } else {
            // Type 1 binds the phone to userId and relies on codeDialog having been shown; any
            // other type logs in with the phone and SMS code.
            if (type == 1) {
                getApiClient().bindPhone(phone, userId, sms, smsId, new ResultCallback<GetUserInfoBean>() {
                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(GetUserInfoBean data) {
                        if (data != null) {
                            // An error_code of 0 means success; otherwise the server message is
                            // shown if there is one, and a null response shows nothing.
                            if (data.getError_code() == 0) {
                                // Dismissing here also runs the dismiss listener, which shows the
                                // service icons again before the screen finishes.
                                codeDialog.dismiss();
                                showToast(getResources().getString(R.string.app_setting_bind_mobile_success));
                                LoginManager.Companion.saveUserInfo(data.getData().get(0));//保存用户信息
                                startActivity(new Intent(SignActivity.this, PageHomeActivity.class));
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(data.getError_message())) {
                                    showToast(data.getError_message());
                                }
                            }
                        }
                    }
                });
            } else {
                getApiClient().loginByCode(phone, sms, smsId, new ResultCallback<GetUserInfoBean>() {
                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(GetUserInfoBean data) {
                        if (data != null) {
                            // Success saves the first returned user, opens the home screen and
                            // finishes this one, the same ending as the bind path.
                            if (data.getError_code() == 0) {
                                showToast(getResources().getString(R.string.app_setting_bind_success));
                                LoginManager.Companion.saveUserInfo(data.getData().get(0));//保存用户信息
                                startActivity(new Intent(SignActivity.this, PageHomeActivity.class));
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(data.getError_message())) {
                                    showToast(data.getError_message());
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
