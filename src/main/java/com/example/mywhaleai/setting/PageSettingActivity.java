/*
 * Runs the account settings screen: it shows the stored profile, edits it through server calls,
 * and keeps the locally saved user in LoginManager in step after each success. onCreate fills the
 * views from the saved user, wires switches and seek bars, places the edit panels, and calls
 * loadUserInfo to refresh from the server. Avatar changes chain openCamera or openGallery, then
 * onActivityResult, uploadAvatar and updateHeadPortrait, then a reload. Phone and password changes
 * go through showCodeDialog, requestSmsCode and resetAccount, and share verifyCode and
 * countdownSeconds with CountdownHandler. Cache clearing runs on a worker thread and reports back
 * through the same handler.
 */
package com.example.mywhaleai.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.api.account.AccountSettingsApi;
import app.http.ResultCallback;
import app.media.WeakReferenceHandler;
import app.config.AppConfig;
import app.api.social.MedalShareApi;
import app.common.core.ui.dialog.PopupDialog;
import app.common.core.util.AppInfoUtil;
import app.util.CacheManager;
import app.util.FilePathUtil;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.RegexUtils;
import app.util.ToastUtil;
import app.widget.seekbar.indicator.listener.SeekChangeListener;
import app.widget.seekbar.indicator.listener.SeekParams;

import com.bumptech.glide.Glide;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.service.RestService;
import com.example.mywhaleai.setting.bean.ResetPhoneBean;
import com.example.mywhaleai.setting.bean.ResetPhoneCodeBean;
import com.misavio.common.ui.IndicatorSeekBar.IndicatorSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Besides its own listener, the screen exposes public methods that take a View (onSetName,
 * onSetPhone, onClearCache and others) so they can be bound as click handlers; the edit panels
 * they open are all closed again by onChangeClose.
 */
public class PageSettingActivity extends BaseActivity implements View.OnClickListener {
    private Switch notifySwitch;
    private Switch restSwitch;
    private RelativeLayout wechatRow;
    private TextView userNameView;
    private TextView birthdayView;
    private TextView wechatNameView;
    private TextView phoneView;
    private TextView cacheSizeView;
    private DatePicker birthdayPicker;
    private CircleImageView avatarView;
    /**
     * Holds the code the server returned for a phone change; resetAccount compares the typed code
     * against it, and it stays empty until requestSmsCode succeeds.
     */
    private String verifyCode = "";
    private TextView resendCodeView;
    /**
     * Doubles as the idle marker: a value of exactly 60 means no resend countdown is running,
     * which is what the resend button checks before sending another request.
     */
    private int countdownSeconds = 60;
    private AccountSettingsApi requestApi;
    /**
     * Set from the server response in loadUserInfo; onGetWechat opens its dialog only while this
     * is true.
     */
    private boolean wechatBound = false;
    /**
     * Derived from the cache size text in onCreate and cleared by CacheClearTask; onClearCache
     * uses it to decide between the confirm dialog and a toast.
     */
    private boolean hasCache;
    private Context context;
    /**
     * Carries two kinds of message: 0 after the cache is cleared and 101 for each countdown tick;
     * onDestroy and the code dialog's dismiss listener drop every pending one.
     */
    private CountdownHandler handler = new CountdownHandler(this, this);
    private PopupDialog photoDialog;
    /**
     * Target file for the camera capture, named after the creation time in milliseconds under
     * external storage; onActivityResult reads it back on newer platforms.
     */
    private File photoFile;
    /**
     * The URI handed to the camera as output; onActivityResult reads its encoded path on platforms
     * older than Android 7.0.
     */
    private Uri photoUri;
    private PopupDialog wechatDialog;
    private IndicatorSeekBar restTimeSeekBar;
    /**
     * Both permissions must be granted before openCamera launches the camera; otherwise it
     * requests them instead.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private IndicatorSeekBar intervalSeekBar;
    /**
     * Kept as a number followed by the minutes suffix, the same form as the seek bar tick texts;
     * initRestSeekBars strips the suffix to position the bar.
     */
    private String restTime = "20分钟";
    /**
     * Recreated by every showCodeDialog call; resetAccount dismisses whichever instance is
     * current.
     */
    private PopupDialog codeDialog;

    /**
     * First step of the avatar change: the chosen file goes up as a one-element list, and the URL
     * the server returns in data is passed on to updateHeadPortrait.
     */
    private void uploadAvatar(String path) {
        showLoadingDialog();
        ToastUtil.showToast("请稍后...");
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        getRequestApi().uploadAvatar("path", files, new ResultCallback<CommonStringBean>() {
            @Override
            public void onSuccess(CommonStringBean responseBody) {
                dismissLoadingDialog();
                // A missing response or missing URL leaves the loading dialog closed and the photo
                // dialog open without any message.
                if (responseBody != null && responseBody.getData() != null)
                    updateHeadPortrait(responseBody.getData());
            }

            @Override
            public void onError(String msg) {
                // On a failed upload the photo dialog is closed so the user has to pick again.
                showToast(getResources().getString(R.string.network_error));
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Saves only the avatar URL: the other profile fields go as empty strings, and success
     * triggers loadUserInfo so the view shows the stored picture.
     */
    private void updateHeadPortrait(String imgUrl) {
        showLoadingDialog();
        getRequestApi().updateUserInfo("", "", "", "", imgUrl, new ResultCallback<CommonStringBean>() {
            @Override
            public void onSuccess(CommonStringBean responseBody) {
                dismissLoadingDialog();
                showToast(getResources().getString(R.string.set_success));
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                loadUserInfo();
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Walks the view tree depth first looking for NumberPicker children, but only descends into
     * LinearLayout children. The first nested LinearLayout that yields any pickers wins: its list
     * is returned at once and pickers found earlier at the current level are dropped. A null group
     * or one with no pickers gives an empty list.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_page_setting;
    }

    private MedalShareApi userInfoApi;

    /**
     * Created on first use and reused afterwards; only loadUserInfo goes through it.
     */
    protected MedalShareApi getUserInfoApi() {
        if (userInfoApi == null)
            userInfoApi = new MedalShareApi(this);
        return userInfoApi;
    }

    /**
     * Asks the server to send a verification code. Type 1 is a phone change with code type "4" and
     * the new number as value; any other type is a password reset with code type "3", which needs
     * the typed password to be non-empty and then sends the stored phone number instead.
     */
    private void requestSmsCode(int type, String value) {
        String code_type = "";
        if (type == 1) {//手机号
            code_type = "4";
        } else {
            if (TextUtils.isEmpty(value)) {
                showToast(getResources().getString(R.string.input_register_pass));
                return;
            }
            code_type = "3";
            value = LoginManager.instance.getUserInfo().getPhone();
        }

        // For the password branch this now tests the stored phone number, since value was replaced
        // above.
        if (TextUtils.isEmpty(value)) {
            if (type == 1) {
                showToast(getResources().getString(R.string.input_new_cellphone));
            } else {
                showToast(getResources().getString(R.string.input_register_pass));
            }
            return;
        }
        // A new phone number must pass RegexUtils before a request is made.
        if (type == 1) {
            if (!RegexUtils.instance.isPhoneNumber(value)) {
                showToast(getResources().getString(R.string.input_correct_phone));
                return;
            }
        } else {
            if (value.length() < 6 || value.length() > 12) {
                showToast(getResources().getString(R.string.password_regex_error));
                return;
            }
        }
        // The loading dialog is shown only once all checks passed, so every early return above
        // leaves no dialog behind.
        showLoadingDialog();

        getRequestApi().sendResetPhoneCode(value, code_type, new ResultCallback<ResetPhoneCodeBean>() {
            @Override
            public void onSuccess(ResetPhoneCodeBean responseBody) {
                dismissLoadingDialog();
                if (responseBody != null) {
                    // The response carries error_code 1 with a message on failure and error_code 0
                    // with data on success; any other combination is ignored silently.
                    if (responseBody.getError_code() == 1 && !TextUtils.isEmpty(responseBody.getError_message()))
                        showToast(responseBody.getError_message());
                    else if (responseBody.getError_code() == 0 && responseBody.getData() != null) {
                        verifyCode = responseBody.getData().getCode();
                        // Starts the resend countdown; the first tick shows 60S and each later
                        // tick lowers the counter by one.
                        handler.sendEmptyMessage(101);
                        showToast(getResources().getString(R.string.send_success));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Created on first use and shared by every profile, phone, password and birthday request on
     * this screen.
     */
    protected AccountSettingsApi getRequestApi() {
        if (requestApi == null)
            requestApi = new AccountSettingsApi(this);
        return requestApi;
    }

    /**
     * Refreshes the avatar, WeChat name and phone from the server, always using the first entry of
     * the returned list; an empty list changes nothing but still closes the loading dialog.
     */
    private void loadUserInfo() {
        showLoadingDialog();
        getUserInfoApi().getUserInfo(LoginManager.instance.getUserId(), new ResultCallback<GetUserInfoBean>() {
            @Override
            public void onSuccess(GetUserInfoBean response) {
                if (response != null && response.getData() != null && response.getData().size() != 0) {
                    if (!TextUtils.isEmpty(response.getData().get(0).getHead_portrait())) {
                        LogUtil.log("img:" + response.getData().get(0).getHead_portrait());
                        // Glide is given the activity context saved in onCreate, so this must not
                        // run before onCreate has set it.
                        Glide.with(context).load(response.getData().get(0).getHead_portrait()).into(avatarView);
                    }
                    // An empty WeChat name means not bound; the flag set here is what onGetWechat
                    // checks.
                    if (TextUtils.isEmpty(response.getData().get(0).getWechat_name())) {
                        wechatBound = false;
                        wechatNameView.setText(getResources().getString(R.string.not_bind));
                    } else {
                        wechatNameView.setText(response.getData().get(0).getWechat_name());
                        wechatBound = true;
                    }
                    // Unlike onCreate, this writes the server's phone text as is, without masking
                    // it.
                    if (!TextUtils.isEmpty(response.getData().get(0).getPhone())) {
                        phoneView.setText(response.getData().get(0).getPhone());
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showLongToast("获取用户信息失败，请重试");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sets up the birthday picker from a stored text of the form year-month-day. Today is the
     * default; when the text splits into at least three parts they replace it. For example
     * "1990-5-7" gives year 1990, month 4 and day 7, because DatePicker months count from zero.
     */
    private void initBirthdayPicker(String birthday) {
        birthdayPicker = findViewById(R.id.birthday_picker);

        Calendar birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.setTimeInMillis(System.currentTimeMillis());
        birthdayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        birthdayCalendar.set(Calendar.MINUTE, 59);
        birthdayCalendar.set(Calendar.SECOND, 59);

        // Must run before init below; it relies on the picker's inner layout holding the
        // NumberPickers two levels down.
        hideDatePickerDivider(birthdayPicker);

        styleNumberPickers(birthdayPicker);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (!TextUtils.isEmpty(birthday)) {
            // A part that is not a number throws NumberFormatException, which is caught; parts
            // parsed before the failure keep their new values and the rest stay at today's.
            try {
                String[] vals = birthday.split("-");
                if (vals != null && vals.length >= 3) {
                    year = Integer.valueOf(vals[0]);
                    month = Integer.valueOf(vals[1]) - 1;
                    day = Integer.valueOf(vals[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The change listener is empty; the chosen date is read only when onUpdateBirthday runs.
        birthdayPicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {

            }
        });
    }

    /**
     * Wires both seek bars; the interval bar's listener does nothing, while the rest-time bar
     * keeps restTime in step and turns the rest switch off.
     */
    private void initRestSeekBars() {
        intervalSeekBar.setOnSeekChangeListener(new SeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams params) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // A rest time saved on the user wins over the default of twenty minutes.
        if (!TextUtils.isEmpty(LoginManager.instance.getUserInfo().getRest_time()))
            restTime = LoginManager.instance.getUserInfo().getRest_time();

        // Maps minutes to a bar position by stripping the suffix and shifting: 20 minutes gives 20
        // - 20 + 5 = 5 and 30 minutes gives 15. The text must be digits once the suffix is
        // removed, or parseInt throws.
        restTimeSeekBar.setProgress(Integer.parseInt(restTime.replace("分钟", "")) - 20 + 5);
        restTimeSeekBar.setOnSeekChangeListener(new SeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Saves the value held before the drag starts; the new value reaches storage only
                // through a later drag or a click on the rest switch.
                GetUserInfoBean.UserInfoBean user = LoginManager.instance.getUserInfo();
                user.setRest_time(restTime);
                LoginManager.instance.saveUserInfo(user);
            }

            @Override
            public void onSeeking(SeekParams params) {
                // The tick text has the same number-plus-suffix form as restTime, so the timer
                // intent and the save keep that form.
                restTime = params.tickText;
                // Turning the switch off in code does not run its click listener, so no service is
                // started or stopped here.
                restSwitch.setChecked(false);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    /**
     * Binds the WeChat row, the overlay switch and the rest-reminder switch; the overlay switch
     * starts from pageHelper's saved state.
     */
    private void initSwitches() {
        wechatRow = findViewById(R.id.wechat_row);
        wechatRow.setOnClickListener(this);
        wechatNameView = findViewById(R.id.weixin_name);

        //开启提醒
        notifySwitch = findViewById(R.id.switch_cpu_warming);
        //开启休息提醒
        restSwitch = findViewById(R.id.switch_rest_warming);

        if (pageHelper.isOverlayEnabled())
            notifySwitch.setChecked(true);
        else
            notifySwitch.setChecked(false);

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the choice in pageHelper and in AppConfig.eyeCareEnabled, then applies or
                // removes the overlay at once.
                pageHelper.setOverlayEnabled(isChecked);
                AppConfig.eyeCareEnabled = isChecked;

                if (isChecked)
                    setOverlayBackground();
                else
                    clearOverlayBackground();
            }

        });

        // The service is driven from the click listener instead of a checked-change listener, so
        // only a user tap starts or stops it; the setChecked calls below and in onSeeking never
        // do.
        restSwitch.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (restSwitch.isChecked()) {
                    showToast(restTime + getResources().getString(R.string.start_timer));
                    // The service receives "start_time" as type plus the switch state and restTime
                    // as the minutes text.
                    Intent intent = new Intent(PageSettingActivity.this, RestService.class).putExtra("type", "start_time")
                            .putExtra("isStart", restSwitch.isChecked())
                            .putExtra("time", restTime)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // From Android 8.0 a service started from here must be started as a foreground
                    // service, so the start call differs by SDK level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                } else {
                    Intent intent = new Intent(PageSettingActivity.this, RestService.class);
                    stopService(intent);
                }
                // Each tap saves both the switch state and the current rest time on the stored
                // user.
                GetUserInfoBean.UserInfoBean user = LoginManager.instance.getUserInfo();
                user.setSwitch_rest(restSwitch.isChecked());
                user.setRest_time(restTime);
                LoginManager.instance.saveUserInfo(user);
            }
        });
        restSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });
        // Restores the saved state last; with only an empty change listener attached this starts
        // no service.
        restSwitch.setChecked(LoginManager.instance.getUserInfo().getSwitch_rest());
    }

    /**
     * Finishes a phone change (type 1) or password reset (other types) from the code dialog. The
     * phone branch runs only when the typed code equals verifyCode; otherwise a wrong-code toast
     * is shown. The password branch sends the typed code to the server.
     */
    private void resetAccount(int type, String inputCode, String value) {
        if (TextUtils.isEmpty(inputCode)) {
            showToast(getResources().getString(R.string.input_verify_code));
            return;
        }
        // only a new phone's code comes back to be checked here; the server checks a password code
        if (type == 1 && TextUtils.isEmpty(verifyCode)) {
            showToast(getResources().getString(R.string.send_verify_code));
            return;
        }
        if (type != 1 || inputCode.equals(verifyCode)) {
            showLoadingDialog();
            if (type == 1) {
                getRequestApi().changePhone(value, new ResultCallback<ResetPhoneBean>() {
                    @Override
                    public void onSuccess(ResetPhoneBean responseBody) {
                        dismissLoadingDialog();
                        // Only a response that carries a message is handled: the dialog closes and
                        // error_code picks the outcome, while a response with no message leaves
                        // the dialog open and shows nothing.
                        if (responseBody != null && !TextUtils.isEmpty(responseBody.getError_message())) {
                            codeDialog.dismiss();
                            if (responseBody.getError_code() == 0) {
                                GetUserInfoBean.UserInfoBean user = LoginManager.instance.getUserInfo();
                                // The new number is saved on the local user before the reload, so
                                // other screens see it even if loadUserInfo fails.
                                user.setPhone(value);
                                LoginManager.instance.saveUserInfo(user);
                                showToast(getResources().getString(R.string.operate_success));
                                // Stopping the countdown here and resetting the counter lets a new
                                // code be requested at once.
                                countdownSeconds = 60;
                                handler.removeMessages(101);
                                loadUserInfo();
                            } else if (responseBody.getError_code() == 1 && !TextUtils.isEmpty(responseBody.getError_message())) {
                                showToast(responseBody.getError_message());
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDialog();
                        showToast(msg);
                    }
                });
            } else {
                // Sends the new password with the typed code; whether the code is right is decided
                // by the server.
                getRequestApi().resetPassword(value, inputCode, new ResultCallback<ResetPhoneBean>() {
                    @Override
                    public void onSuccess(ResetPhoneBean responseBody) {
                        dismissLoadingDialog();
                        if (responseBody != null && !TextUtils.isEmpty(responseBody.getError_message())) {
                            codeDialog.dismiss();
                            if (responseBody.getError_code() == 0) {
                                countdownSeconds = 60;
                                handler.removeMessages(101);
                                showToast(getResources().getString(R.string.operate_success));
                            } else if (responseBody.getError_code() == 1 && !TextUtils.isEmpty(responseBody.getError_message())) {
                                showToast(responseBody.getError_message());
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDialog();
                        showToast(msg);
                    }
                });
            }
        } else {
            showToast(getResources().getString(R.string.error_verify_code));
        }
    }

    /**
     * Makes one picker share its row equally with the others through a weight of 1 and a 10 pixel
     * margin on each side.
     */
    private void styleNumberPicker(NumberPicker numberPicker) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        lp.setMargins(10, 0, 10, 0);
        numberPicker.setLayoutParams(lp);
    }

    /**
     * Applies the shared layout to every picker that findNumberPickers returns.
     */
    private void styleNumberPickers(FrameLayout datePicker) {
        List<NumberPicker> pickers = findNumberPickers(datePicker);
        for (NumberPicker picker : pickers) {
            styleNumberPicker(picker);
        }
    }

    /**
     * Hides the selection dividers of the DatePicker's number pickers
     */
    private void hideDatePickerDivider(DatePicker datePicker) {
        // The casts assume DatePicker's first child and its first child are LinearLayouts, and
        // every child at that depth is a NumberPicker; any other structure throws
        // ClassCastException.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < llSecond.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) llSecond.getChildAt(i); // Numberpickers in llSecond
            // The divider is a private field, so it is found by name among the declared fields and
            // replaced with a transparent drawable; if no such field exists nothing changes.
            Field[] fields = NumberPicker.class.getDeclaredFields();
            for (Field f : fields) {
                if (f.getName().equals("mSelectionDivider")) {
                    f.setAccessible(true);
                    try {
                        f.set(picker, new ColorDrawable(getResources().getColor(
                                android.R.color.transparent)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the code dialog in phone mode for type 1 and in password mode for any other type. The
     * same type drives the hints, the checks before sending and the requests made by resetAccount
     * and requestSmsCode.
     */
    private void showCodeDialog(int type) {
        View codeView = LayoutInflater.from(this).inflate(R.layout.dialog_code_layout, null);
        codeDialog = new PopupDialog(this, codeView, true, true, Gravity.CENTER);
        ImageView closeView = codeView.findViewById(R.id.close_code_view);
        TextView unlockBtn = codeView.findViewById(R.id.unlock_safely_btn);
        TextView btnView = codeView.findViewById(R.id.btn_view);
        resendCodeView = codeView.findViewById(R.id.send_code_view);
        EditText valueView = codeView.findViewById(R.id.weixin_view);
        EditText codeInput = codeView.findViewById(R.id.code_view);
        if (type == 1) {
            btnView.setText(getResources().getString(R.string.reset_cellphone));
            valueView.setHint(getResources().getString(R.string.new_phone));
        } else {
            btnView.setText(getResources().getString(R.string.reset_new_password));
            valueView.setHint(getResources().getString(R.string.input_register_pass));
        }
        // Closing the dialog in any way stops the countdown and resets it to 60, so a new dialog
        // starts idle.
        codeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacksAndMessages(null);
                countdownSeconds = 60;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDialog.dismiss();
            }
        });
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the value the same way as requestSmsCode before resetAccount sees it:
                // non-empty, then a valid phone number for type 1 or 6 to 12 characters for a
                // password.
                if (TextUtils.isEmpty(valueView.getText().toString())) {
                    if (type == 1)
                        showToast(getResources().getString(R.string.input_new_cellphone));
                    else
                        showToast(getResources().getString(R.string.input_register_pass));
                    return;
                }

                if (type == 1) {
                    if (!RegexUtils.instance.isPhoneNumber(valueView.getText().toString())) {
                        showToast(getResources().getString(R.string.input_correct_phone));
                        return;
                    }
                } else {
                    if (valueView.getText().toString().length() < 6 || valueView.getText().toString().length() > 12) {
                        showToast(getResources().getString(R.string.password_regex_error));
                        return;
                    }
                }
                resetAccount(type, codeInput.getText().toString(), valueView.getText().toString());
            }
        });
        resendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new code can be requested only while the counter is at its idle value of 60;
                // during a countdown the user is asked to wait.
                if (countdownSeconds == 60)
                    requestSmsCode(type, valueView.getText().toString());
                else
                    showToast(getResources().getString(R.string.please_retry));
            }
        });
        codeDialog.show();
    }

    /**
     * Clearing happens on a new thread; the dialog's own cancel button only closes it.
     */
    private void showClearCacheDialog() {
        new AlertDialog.Builder(this)
                .setTitle("清理缓存")
                .setMessage("确认要清除缓存吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new CacheClearTask()).start();
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    /**
     * Offers camera, album or cancel; the camera and album choices come back through
     * onActivityResult with request codes 1 and 2.
     */
    private void showPhotoDialog() {
        View photoView = LayoutInflater.from(this).inflate(R.layout.dialog_select_photo_layout, null);
        photoDialog = new PopupDialog(this, photoView, true, true, Gravity.BOTTOM);
        TextView cameraBtn = photoView.findViewById(R.id.take_photo_view);
        TextView photoAlbumBtn = photoView.findViewById(R.id.photo_album_view);
        TextView cancelBtn = photoView.findViewById(R.id.cancel_view);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        photoDialog.show();
    }

    /**
     * Only the close button does anything beyond logging.
     */
    private void showWechatDialog() {
        View wechatView = LayoutInflater.from(this).inflate(R.layout.dialog_wechat_layout, null);
        wechatDialog = new PopupDialog(this, wechatView, true, true, Gravity.CENTER);
        TextView cursorBtn = wechatView.findViewById(R.id.cursor_wechat);
        TextView changeWechatBtn = wechatView.findViewById(R.id.change_wechat_view);
        TextView unlockBindView = wechatView.findViewById(R.id.cursor_bind_btn);
        ImageView closeBtn = wechatView.findViewById(R.id.close_wechat_view);
        changeWechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("onClick");
            }
        });
        unlockBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("onClick");
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatDialog.dismiss();
            }
        });
        wechatDialog.show();
    }

    /**
     * With both permissions granted it starts the camera to write into photoFile under request
     * code 1; otherwise it asks for them with request code 1 and does not open the camera.
     */
    public void openCamera() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Toast.makeText(this, "已经申请相关权限", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                photoUri = FileProvider.getUriForFile(this, "com.example.hxd.pictest.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);

        } else {
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
        }

    }

    /**
     * 打开相册
     */
    public void openGallery() {
        // ACTION_PICK with an image type lets the user choose a picture; the result arrives under
        // request code 2.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Uploads the photo taken or picked from the album as the new avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Works out a local file path per request: the camera file itself on newer platforms, the
        // path part of the file URI on older ones, or the resolved path of the picked image. A
        // cancelled or unknown result leaves the path empty and only closes the photo dialog.
        String avatarPath = "";
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                avatarPath = String.valueOf(photoFile);
            } else {
                avatarPath = photoUri.getEncodedPath();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            avatarPath = FilePathUtil.getPath(this, intent.getData());
        }
        if (!TextUtils.isEmpty(avatarPath)) {
            uploadAvatar(avatarPath);
        } else {
            if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
        }
        dismissLoadingDialog();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Hides all four edit panels and lets the settings scroll view take touches again, undoing
     * what onSetName and onSetTimer set up.
     */
    public void onChangeClose(View view) {
        RelativeLayout restRulesLayout = findViewById(R.id.change_rest_rules);
        RelativeLayout birthdayLayout = findViewById(R.id.change_birthday);
        RelativeLayout nameLayout = findViewById(R.id.change_name_layout);
        RelativeLayout restTimerLayout = findViewById(R.id.change_timer_layout);
        ScrollView layoutBg = findViewById(R.id.ll_user_settings);
        layoutBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false hands the event back to the ScrollView, so scrolling works
                // again.
                return false;
            }
        });
        restRulesLayout.setVisibility(View.GONE);
        birthdayLayout.setVisibility(View.GONE);
        nameLayout.setVisibility(View.GONE);
        restTimerLayout.setVisibility(View.GONE);
    }

    /**
     * The decision rests on hasCache, so a size measured in onCreate or updated by CacheClearTask
     * controls whether the confirm dialog appears.
     */
    public void onClearCache(View view) {
        try {
            if (hasCache)
                showClearCacheDialog();
            else
                Toast.makeText(context, "暂无缓存，不需要清理", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the row with id wechat_row is registered with this listener; it opens the code
        // dialog in type 2 mode.
        switch (view.getId()) {
            case R.id.wechat_row:
                showCodeDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * Message 0: cache was cleared; message 101: one tick of the resend-code countdown.
     */
    static class CountdownHandler extends WeakReferenceHandler<PageSettingActivity> {

        /**
         * Bound to this activity so its messages can reach the activity's views and fields.
         */
        public CountdownHandler(Context context, PageSettingActivity outerClass) {
            super(context, outerClass);
        }

        @Override
        public void onMessage(Message msg, PageSettingActivity outerClass) {
            // A message is skipped when no activity is supplied.
            if (outerClass == null) return;
            switch (msg.what) {
                case 0:
                    outerClass.showToast(outerClass.getResources().getString(R.string.clear_cache_success));
                    try {
                        // Same display rule as onCreate: a size of "0.0Byte" becomes "0.0" once
                        // the unit is removed and is shown as "0.0KB".
                        String cacheSize = CacheManager.getInstance(outerClass).getTotalCacheSize();
                        if (cacheSize.replace("Byte", "").equals("0.0"))
                            outerClass.cacheSizeView.setText("0.0KB");
                        else
                            outerClass.cacheSizeView.setText(cacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    // One tick per second: the first message shows 60S, each later one a value one
                    // lower, and at 0 the resend text returns and the counter goes back to 60,
                    // which re-enables the resend button.
                    outerClass.resendCodeView.setText(outerClass.countdownSeconds + "S");
                    if (outerClass.countdownSeconds == 0) {
                        outerClass.resendCodeView.setText(R.string.resend_code);
                        outerClass.countdownSeconds = 60;
                    } else {
                        outerClass.countdownSeconds--;
                        sendEmptyMessageDelayed(101, 1000);
                    }
                    break;
            }
        }
    }

    /**
     * Inner class so it can reach context, handler and hasCache; it touches no views itself and
     * hands the visible update to handler.
     */
    class CacheClearTask implements Runnable {

        @Override
        public void run() {
            try {
                CacheManager.getInstance(context).clearCache();
                // Waits one second before measuring again; only a size text starting with "0"
                // counts as cleared, and otherwise no message is sent and hasCache stays true.
                Thread.sleep(1000);
                if (CacheManager.getInstance(context).getTotalCacheSize().startsWith("0")) {
                    handler.sendEmptyMessage(0);
                    hasCache = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause and resume to the StatService analytics so the screen's time is
        // counted.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, before any view of this screen is looked up.
        immersiveMode = true;
        // Saved for callbacks and the cache task, which use it instead of the activity reference.
        context = this;
        String versionName = AppInfoUtil.getVersionName(this);
        TextView versionView = findViewById(R.id.version_view);
        versionView.setText("版本号" + versionName);
        // Switches are wired before the seek bars, because the rest-time listener turns restSwitch
        // off.
        initSwitches();

        GetUserInfoBean.UserInfoBean userInfo = LoginManager.instance.getUserInfo();
        String userName = userInfo.getUser_name();
        String birthday = userInfo.getBirthday();
        String phone = userInfo.getPhone();
        String imgUrl = userInfo.getHead_portrait();
        // Only an 11-character number is masked: "12345678901" becomes "123****8901"; any other
        // length, or none, shows an empty field.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else {
            phone = "";
        }
        userNameView = findViewById(R.id.user_name_view);
        birthdayView = findViewById(R.id.birthday_view);
        phoneView = findViewById(R.id.phone_view);
        userNameView.setText(userName);
        birthdayView.setText(birthday);
        phoneView.setText(phone);
        avatarView = findViewById(R.id.avatar_view);
        // The file name is fixed when the screen is created, so repeated captures on one screen
        // write to the same file.
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + System.currentTimeMillis() + ".jpg");
        intervalSeekBar = findViewById(R.id.cpu_time_view);
        restTimeSeekBar = findViewById(R.id.rest_time_view);
        String[] intervalArray = getResources().getStringArray(R.array.warming_rest_time_list);
        // The string array resource names look swapped relative to the bars they feed; each bar
        // takes its tick texts from the array given here, and an empty array leaves its ticks
        // unchanged.
        String[] restTimeArray = getResources().getStringArray(R.array.warming_cpu_time_list);
        if (intervalArray != null && intervalArray.length > 0)
            intervalSeekBar.customTickTexts(intervalArray);
        if (restTimeArray != null && restTimeArray.length > 0)
            restTimeSeekBar.customTickTexts(restTimeArray);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();
            }
        });
        // Starts the server refresh first, then shows the saved avatar at once; the server result
        // replaces it when it arrives.
        loadUserInfo();
        if (!TextUtils.isEmpty(userInfo.getHead_portrait())) {
            Glide.with(this).load(userInfo.getHead_portrait()).into(avatarView);
        }
        cacheSizeView = findViewById(R.id.cache_size_view);
        try {
            String cacheSize = CacheManager.getInstance(this).getTotalCacheSize();
            if (cacheSize.replace("Byte", "").equals("0.0"))
                cacheSizeView.setText("0.0KB");
            else
                cacheSizeView.setText(cacheSize);
            // Any size text starting with "0" counts as no cache, which also covers sizes such as
            // "0.5KB".
            if (cacheSize.startsWith("0"))
                hasCache = false;
            else
                hasCache = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RelativeLayout restRulesLayout = findViewById(R.id.change_rest_rules);
        final RelativeLayout birthdayLayout = findViewById(R.id.change_birthday);
        final RelativeLayout nameLayout = findViewById(R.id.change_name_layout);
        final RelativeLayout restTimerLayout = findViewById(R.id.change_timer_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Logout hands control to LoginManager with this activity.
        findViewById(R.id.logout_btn).setOnClickListener(view-> LoginManager.instance.exitToHome(this));
        //调整弹窗位置
        restRulesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                restRulesLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Centres each panel on screen with integer maths: a 1920 pixel screen and a 600
                // pixel panel give 960 - 300 = 660 pixels of shift.
                restRulesLayout.setTranslationY(dm.heightPixels / 2 - restRulesLayout.getHeight() / 2);
                birthdayLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                birthdayLayout.setTranslationY(dm.heightPixels / 2 - birthdayLayout.getHeight() / 2);
                nameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                nameLayout.setTranslationY(dm.heightPixels / 2 - nameLayout.getHeight() / 2);
                restTimerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                restTimerLayout.setTranslationY(dm.heightPixels / 2 - restTimerLayout.getHeight() / 2);
            }
        });
        // Runs after the layout setup with the birthday read from the saved user, then sets up the
        // seek bars.
        initBirthdayPicker(birthday);
        initRestSeekBars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and cache messages so none reach the activity after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void onGetWechat(View view) {
        // Without a bound WeChat account the click does nothing.
        if (!wechatBound) {
            return;
        }
        showWechatDialog();
    }

    /**
     * Opens the name panel: the settings list jumps to the top and swallows all touches until
     * onChangeClose restores it.
     */
    public void onSetName(View view) {
        RelativeLayout nameLayout = findViewById(R.id.change_name_layout);
        ScrollView layoutBg = findViewById(R.id.ll_user_settings);
        layoutBg.fullScroll(ScrollView.FOCUS_UP);
        layoutBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        nameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as onSetName but for the rest-timer panel.
     */
    public void onSetTimer(View view) {
        RelativeLayout restTimerLayout = findViewById(R.id.change_timer_layout);
        ScrollView layoutBg = findViewById(R.id.ll_user_settings);
        layoutBg.fullScroll(ScrollView.FOCUS_UP);
        layoutBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        restTimerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the code dialog in phone mode (type 1).
     */
    public void onSetPhone(View view) {
        showCodeDialog(1);
    }

    /**
     * Refuses a date after today, comparing year, then month, then day, and sends the rest as
     * year-month-day without zero padding. A picker showing 1990, month index 4, day 7 sends
     * "1990-5-7", the form initBirthdayPicker parses back.
     */
    public void onUpdateBirthday(View view) {
        if (birthdayPicker == null) return;
        int year = birthdayPicker.getYear();
        int month = birthdayPicker.getMonth();
        int day = birthdayPicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        int current_year = calendar.get(Calendar.YEAR);
        int current_month = calendar.get(Calendar.MONTH);
        int current_day = calendar.get(Calendar.DAY_OF_MONTH);
        if (year > current_year || (year == current_year && month > current_month) || (year == current_year && month == current_month && day > current_day)) {
            showToast(getResources().getString(R.string.wrong_bod));
            return;
        }
        showLoadingMessage(getString(R.string.setting_loading));
        String birthday = year + "-" + (month + 1) + "-" + day;
        getRequestApi().updateBirthday(birthday, new ResultCallback<CommonStringBean>() {
            @Override
            public void onSuccess(CommonStringBean responseBody) {
                if (responseBody != null) {
                    if (responseBody.isSuccess()) {
                        RelativeLayout birthdayLayout = findViewById(R.id.change_timer_layout);
                        birthdayLayout.setVisibility(View.GONE);
                        // On success the stored user, the visible text and the panels are all
                        // updated; onChangeClose then hides every panel and restores scrolling.
                        GetUserInfoBean.UserInfoBean user = LoginManager.instance.getUserInfo();
                        user.setBirthday(birthday);
                        LoginManager.instance.saveUserInfo(user);
                        birthdayView.setText(birthday);
                        showToast(getString(R.string.set_success));
                        onChangeClose(null);
                    } else {
                        showToast(responseBody.getError_message());
                    }
                } else
                    showToast(getResources().getString(R.string.error_toast));
                dismissLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Rejects a name that is blank after trimming, sends the text as typed, and stores and shows
     * the trimmed text once the server accepts it.
     */
    public void onUpdateNickName(View view) {
        EditText textView = findViewById(R.id.user_name_edit);
        if (TextUtils.isEmpty(textView.getText().toString().trim())) {
            showToast(getString(R.string.input_nickname));
            return;
        }
        showLoadingMessage(getString(R.string.setting_loading));
        getRequestApi().updateUserName(textView.getText().toString(), new ResultCallback<CommonStringBean>() {
            @Override
            public void onSuccess(CommonStringBean responseBody) {
                // A rejected name leaves the panel open with the server's message so the user can
                // try again.
                if (!responseBody.isSuccess()) {
                    showToast(responseBody.getError_message());
                    dismissLoadingDialog();
                    return;
                }
                RelativeLayout nameLayout = findViewById(R.id.change_name_layout);
                nameLayout.setVisibility(View.GONE);
                userNameView.setText(textView.getText().toString().trim());
                GetUserInfoBean.UserInfoBean user = LoginManager.instance.getUserInfo();
                user.setUser_name(textView.getText().toString().trim());
                LoginManager.instance.saveUserInfo(user);
                showToast(getString(R.string.set_success));
                dismissLoadingDialog();
                onChangeClose(null);
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }
}
