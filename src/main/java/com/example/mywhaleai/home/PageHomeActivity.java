/*
 * Drives the app's home screen, where hotspot buttons sized from the real screen open the feature
 * screens once the user is logged in. onCreate lays the hotspots out against a 1334×750 design,
 * plays an intro video on the first run or looping background music after that, and registers the
 * power broadcast receiver that onDestroy unregisters. Each onResume caps media volume, then
 * refreshes server data through the lazily built API client. That refresh fills showsPay and sex,
 * which later decide whether the school button shows the overlay and whether the profile prompt
 * appears. Capture and patch permission requests share onRequestPermissionsResult, keyed by
 * request codes 1000 and 0.
 */
package com.example.mywhaleai.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.api.social.MedalShareApi;
import app.config.AppConfig;
import app.http.ResultCallback;
import app.speech.TtsUtil;
import app.util.LogUtil;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.glide.GlideApp;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.cinema.ListCinemaActivity;
import com.example.mywhaleai.fmstation.FMActivity;
import com.example.mywhaleai.home.bean.HomeUnReadMessage;
import com.example.mywhaleai.home.bean.ScanMovieBean;
import com.example.mywhaleai.infosetting.InfoSignActivity;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.example.mywhaleai.library.zxing.CaptureActivity;
import com.example.mywhaleai.login.SignActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;
import com.example.mywhaleai.mailbox.MailboxPageActivity;
import com.example.mywhaleai.pictureclass.ClassPictureActivity;
import com.example.mywhaleai.puzzlegames.GameListActivity;
import com.example.mywhaleai.receiver.DealsReceiver;
import com.example.mywhaleai.school.activity.SchoolClassNewActivity;
import com.example.mywhaleai.service.RestService;
import com.example.mywhaleai.setting.PageVerifyActivity;
import com.example.mywhaleai.shopList.MyCabinActivity;
import com.example.mywhaleai.signin.SignInActivity;
import com.example.mywhaleai.view.DragScaleView;
import com.example.mywhaleai.wxapi.WXEntryActivity;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class PageHomeActivity extends BaseActivity {

    /**
     * Size toggle read by playIntroVideo: false means the next call makes the player fill its
     * parent, true means it shrinks it to a centred 300×400 box; each call flips it.
     */
    public boolean videoEnlarged = false;
    /**
     * Reused by most navigation handlers to hold the intent they just started; nothing reads it
     * back afterwards.
     */
    public Intent launchIntent;
    public Context appContext;
    /**
     * Set by loadUserInfo from the server's shows_pay flag, where 1 gives true and any other value
     * or an empty response gives false; onGoSchool shows the overlay instead of opening the school
     * screen while it is true.
     */
    public boolean showsPay;
    public MedalShareApi apiClient;
    /**
     * Null until loadUserInfo first sees sex "0" and inflates it; onGoMy only shows the prompt
     * once this has been set.
     */
    public ViewStub infoViewStub;
    /**
     * Copied from the saved user info after a successful refresh; "0" makes the home screen prompt
     * for profile details instead of opening the cabin screen.
     */
    public String sex;
    public VideoPlayer videoPlayer; // 播放视频
    /**
     * Time of the last back press that did not exit, in milliseconds; 0 means no press has been
     * recorded yet.
     */
    public long lastBackPressTime;
    public RelativeLayout overlayLayout;
    public ImageView letterIcon;
    public ImageView modelIcon;
    /**
     * Request code for the capture screen; it matches the permission request code the capture
     * button uses, so a grant at 1000 can open that screen directly.
     */
    public int captureRequestCode = 1000;
    /**
     * Result code the capture screen is expected to return with a scan; onActivityResult compares
     * it against resultCode, not requestCode.
     */
    public int scanResultCode = 1001;
    /**
     * Null while the first-run intro video plays; onComplete creates it, so onPause and onResume
     * skip it until then.
     */
    public MediaPlayer mediaPlayer; // 背景音乐的播放

    /**
     * Plays the bundled intro clip from a package resource URI and hands over to looping
     * background music once the clip completes. In this class it is only called from onCreate on
     * the first run, while videoEnlarged is still false, so the player fills its parent.
     */
    public final void playIntroVideo() {
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setVisibility(View.VISIBLE);
        String video_path = "android.resource://" + getPackageName() + "/" + R.raw.small_advertisement;
        videoPlayer.setUp(video_path, false, "");
        videoPlayer.setOnCallBackListerner(new VideoPlayer.OnCallBackListener() {
            @Override
            public void onVideoRetry() {

            }

            @Override
            public void onComplete() {
                // Hiding and releasing the player before creating the music player keeps the intro
                // audio and the looping background track from overlapping.
                videoPlayer.setVisibility(View.GONE);
                videoPlayer.release();

                mediaPlayer = MediaPlayer.create(appContext, R.raw.background_music);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
        // start play
        videoPlayer.startPlayLogic();

        // 在全屏和居中小窗口之间切换视频的大小
        if (!videoEnlarged) {
            // Matching the parent and pinning all four edges makes the video cover the whole
            // RelativeLayout.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoPlayer.setLayoutParams(params);
            videoEnlarged = true;
        } else {
            // These are raw pixel sizes, so the small box is the same number of pixels on every
            // screen density.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(300, 400);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoPlayer.setLayoutParams(params);
            videoEnlarged = false;
        }
    }

    // get current login user information
    public final void loadUserInfo() {
        // When nobody is logged in nothing is fetched, so showsPay and sex keep whatever values
        // they already had.
        if (LoginManager.instance.isLogin()) {
            getApiClient().getUserInfo(LoginManager.instance.getUserId(), new ResultCallback<GetUserInfoBean>() {
                @Override
                public void onError(String errorMsg) {
                    LogUtil.log("获取用户信息失败" + errorMsg);
                }

                @Override
                public void onSuccess(GetUserInfoBean getUserInfoBean) {
                    try {
                        if (getUserInfoBean != null && getUserInfoBean.getData() != null && getUserInfoBean.getData().size() != 0) {
                            // Only the first record of the response is used; its gold, id and
                            // (when present) head portrait are merged into the locally saved user,
                            // so other saved fields survive.
                            showsPay = getUserInfoBean.getData().get(0).getShows_pay() == 1;
                            GetUserInfoBean.UserInfoBean userInfoBean = LoginManager.instance.getUserInfo();
                            userInfoBean.setGold(getUserInfoBean.getData().get(0).getGold());
                            userInfoBean.setId(getUserInfoBean.getData().get(0).getId());
                            if (!TextUtils.isEmpty(getUserInfoBean.getData().get(0).getHead_portrait())) {
                                userInfoBean.setHead_portrait(getUserInfoBean.getData().get(0).getHead_portrait());
                            }
                            LoginManager.instance.saveUserInfo(userInfoBean);
                            // sex comes from the saved user rather than the response, so it
                            // reflects what LoginManager already held.
                            sex = userInfoBean.getSex();
                        } else {
                            showsPay = false;

                        }
                        // A free account never needs the payment overlay, so any overlay left
                        // visible from an earlier onGoSchool is dismissed here.
                        if (!showsPay) {
                            hideOverlay();
                        }
                        if ("0".equals(sex)) {
                            // The stub is inflated only the first time; later calls reuse it, and
                            // because a ViewStub passes setVisibility on to its inflated layout,
                            // showing and hiding keeps working after inflation.
                            if (null == infoViewStub) {
                                infoViewStub = findViewById(R.id.viewstub_goto_information);
                                infoViewStub.inflate();
                            }
                            speak("goto_information", getString(R.string.goto_information));
                            infoViewStub.setVisibility(View.VISIBLE);
                        } else {
                            if (null != infoViewStub) {
                                infoViewStub.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while applying the response, for example from a missing
                        // user record, is printed and the screen is left as it was.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Acts as a gate for the click handlers: it returns true when logged in, otherwise it opens
     * the sign-in screen as a side effect and returns false so the caller stops.
     */
    public final boolean requireLogin() {
        if (LoginManager.instance.isLogin()) {
            return true;
        } else {
            launchIntent = new Intent(appContext, SignActivity.class);
            startActivity(launchIntent);
            return false;
        }
    }

    /**
     * Making the overlay non-clickable as well as gone stops it from taking taps meant for the
     * buttons beneath it.
     */
    public final void hideOverlay() {
        if (null != overlayLayout) {
            overlayLayout.setClickable(false);
            overlayLayout.setVisibility(View.GONE);
        }
    }

    public final void showOverlay() {
        if (null != overlayLayout) {
            // Bringing the overlay to the front first lets it cover the hotspot buttons and absorb
            // their taps until overlayLayout's click listener hides it.
            overlayLayout.bringToFront();
            overlayLayout.setClickable(true);
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 0 comes from loadPatch and code 1000 from the capture button; any other code is
        // ignored. In both branches only the first grant result decides.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With storage access granted, the patch check that loadPatch deferred now runs.
                SophixManager.getInstance().queryAndLoadNewPatch();
            } else {
                // 没有获取到权限
                new AlertDialog.Builder(this)
                        .setMessage("未获得权限，无法获得补丁升级功能")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A refusal leads to an optional jump to this app's system
                                // settings page, where the user can grant the permission by hand.
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:"
                                        + getPackageName()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else if (requestCode == 1000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the capture screen the click had to skip while the permission was missing,
                // with the same request code as a normal launch.
                startActivityForResult(new Intent(PageHomeActivity.this, CaptureActivity.class), captureRequestCode);
            } else {
                // 没有获取到权限
               ToastUtil.showLongToast(getResources().getString(R.string.tips_no_camera));
            }
        }

    }

    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE,
            Manifest.permission.RECORD_AUDIO};

    // 启动补丁下载
    public final void loadPatch() {


        // Before Android M, permissions are granted at install time, so the patch query can run at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!hasPermissions(permissions)) {
                // Request code 0 routes the answer to the first branch of
                // onRequestPermissionsResult, which starts the patch query on a grant.
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                SophixManager.getInstance().queryAndLoadNewPatch();
            }
        } else {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }
    }

    /**
     * Returns true only if every listed permission is already granted and stops at the first
     * missing one; an empty array gives true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    // 启动专注精灵
    public final void startRestService(){
        // Starts the rest service only for a logged-in user whose saved rest switch is on, and
        // passes along the saved rest time.
        if (LoginManager.instance.isLogin()) {
            boolean isStart = LoginManager.instance.getUserInfo().getSwitch_rest();
            String restTime = LoginManager.instance.getUserInfo().getRest_time();
            if (isStart) {
                Intent intent = new Intent(PageHomeActivity.this, RestService.class)
                        .putExtra("type", "start_time")
                        .putExtra("isStart", isStart)
                        .putExtra("time", restTime);
                // From Android O a background app must use startForegroundService, which obliges
                // the service to go foreground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
    }

    /**
     * Wires the scan button, whose click checks login, then camera and vibrate permissions, before
     * opening the capture screen; it also starts the rest service, so calling this from onCreate
     * is what launches it.
     */
    public final void initCaptureButton() {
        ImageView captureButton = findViewById(R.id.captureButton);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requireLogin()) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
                    // With a permission missing, the click only asks for it and returns; the
                    // capture screen is opened later from onRequestPermissionsResult under code
                    // 1000.
                    if (!hasPermissions(permissions)) {
                        ActivityCompat.requestPermissions
                                (PageHomeActivity.this, permissions, 1000);
                        return;
                    }
                    launchIntent = new Intent(PageHomeActivity.this, CaptureActivity.class);
                    startActivityForResult(launchIntent, captureRequestCode);
                    overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
                }
            }
        });
        // 启动专主精灵
        startRestService();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mainpage_home;
    }

    //获取apiClient的对象
    public MedalShareApi getApiClient() {
        // Built on first use and then reused, so every request from this screen goes through a
        // single client.
        if (apiClient == null) {
            apiClient = new MedalShareApi(this);
        }
        return apiClient;
    }

    /**
     * Looks up a video for the scanned code and plays it. The loading dialog is dismissed on both
     * the error and success paths, and spaces are stripped before the lookup, so "AB 12" is sent
     * as "AB12".
     */
    public final void handleScanResult(final String scanResult) {
        showLoadingDialog();
        getApiClient().scanMovie(scanResult.replace(" ", ""), new ResultCallback<ScanMovieBean>() {
            @Override
            public void onError(String errorMsg) {
                ToastUtil.showLongToast("暂未发现资源，扫描结果：" + scanResult);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ScanMovieBean bean) {
                dismissLoadingDialog();
                // Only the first returned item's video URL is used; an empty list, a null first
                // item or a blank URL all show the same "no resource" toast with the raw scan
                // text.
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    if (bean.getData().get(0) != null && !TextUtils.isEmpty(bean.getData().get(0).getVideo())) {
                        Intent intent = new Intent(PageHomeActivity.this, ScanVideoPlayActivity.class);
                        intent.putExtra("url", bean.getData().get(0).getVideo());
                        startActivity(intent);
                    } else {
                        ToastUtil.showLongToast("暂未发现资源，扫描结果：" + scanResult);
                    }
                } else {
                    ToastUtil.showLongToast("暂未发现资源，扫描结果：" + scanResult);
                }
            }

        });
    }

    //获取未读的信件和模对
    public final void loadUnreadMessages() {
        // Needs letterIcon and modelIcon, which onCreate assigns before any onResume call reaches
        // this.
        getApiClient().getUnreadMessages(new ResultCallback<HomeUnReadMessage>() {
            @Override
            public void onError(String errorMsg) {
                LogUtil.log("getUnReadMessage==" + errorMsg);
            }

            @Override
            public void onSuccess(HomeUnReadMessage bean) {
                if (bean != null && bean.getData() != null) {
                    // A flag value of 1 shows the badge and any other value hides it, so each
                    // refresh clears badges that no longer apply.
                    if (1 == bean.getData().getIs_letter()) { // 是否有未读的信件
                        letterIcon.setVisibility(View.VISIBLE);
                    } else {
                        letterIcon.setVisibility(View.GONE);
                    }

                    if (bean.getData().getIs_model() == 1) { // 是否有未读的模对
                        modelIcon.setVisibility(View.VISIBLE);
                    } else {
                        modelIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public final void speak(String key, String text) {

        // Stopping speech that is still going first means the new prompt replaces it instead of
        // waiting behind it.
        if (TtsUtil.isNotPaused()) {
            TtsUtil.stop();
        }
        TtsUtil.speak(key, text);
    }

    // 动态注册接收电源连接和断开的广播
    public final void registerPowerReceiver() {
        // Listens for the charger being connected or removed through the shared DealsReceiver
        // instance; onDestroy unregisters the same instance, so the two calls must stay paired.
        IntentFilter mFilter = new IntentFilter();
        //接收电源连接的广播
        mFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        //接收电源断开的广播
        mFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Integer.MAX_VALUE is the highest priority an IntentFilter can take.
        mFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(DealsReceiver.getInstance(), mFilter);
    }

    // 点击注册弹窗的×号
    public void onCloseGotoInformation(View view) {
        // Hides the profile prompt; it is wired from the prompt's own layout, which loadUserInfo
        // inflated.
        infoViewStub.setVisibility(View.GONE);
    }

    // 点击注册弹窗
    public void gotoInformation(View view) {
        startActivity(new Intent(this, InfoSignActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying code 1001 is treated as a scan, whatever request started it; the
        // text is read from the "scan_result" extra and blank text is dropped.
        if (resultCode == scanResultCode) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("scan_result");
            if (!TextUtils.isEmpty(scanResult)) {
                handleScanResult(scanResult);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two-press exit: a press 2000 ms or less after the stored one finishes the activity. For
        // example, presses at 10,000 and 11,500 ms are 1,500 apart and exit, while a second press
        // at 13,000 ms is 3,000 apart, so it only restarts the window with a new toast.
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            showToast(getResources().getString(R.string.tips_press_again_to_exit));
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) <= 2000) {
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                showToast(getResources().getString(R.string.tips_press_again_to_exit));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        immersiveMode = true;
        // The patch check starts before the layout is set up; on Android M and later it may first
        // trigger the storage permission dialog.
        loadPatch();
        Beta.checkUpgrade(false, false);

        final DragScaleView mDragScaleView = findViewById(R.id.dragScaleView);
        Button btnGoCinema = findViewById(R.id.btnGoCinema);
        Button btnGoFM = findViewById(R.id.btnGoFM);
        Button btnGoGame = findViewById(R.id.btnGoGame);
        Button btnGoMail = findViewById(R.id.btnGoMail);
        Button btnGoMy = findViewById(R.id.btnGoMy);
        Button btnGoPicture = findViewById(R.id.btnGoPicture);
        Button btnGoSchool = findViewById(R.id.btnGoSchool);
        Button medalPageBtn = findViewById(R.id.btn_medal_page);
        RelativeLayout rankingLayout = findViewById(R.id.layout_ranking);
        letterIcon = findViewById(R.id.new_letter_icon);
        modelIcon = findViewById(R.id.new_model_icon);
        ImageView signInImageView = findViewById(R.id.image_view_sign);
        ImageView headImageView = findViewById(R.id.image_view_head);
        GlideApp.with(this).load(R.mipmap.kbnt_markeyunying).into(headImageView);
        ImageView miniProgramImageView = findViewById(R.id.image_mini_program);
        overlayLayout = findViewById(R.id.layout_overlay);

        // getRealMetrics gives the full display size, system bars included, which is the size the
        // hotspots are scaled from.
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(display); // 获取设备屏幕宽高
        // 获取手机宽度内容
        int width = display.widthPixels; // 拿  1334宽设计稿
        int height = display.heightPixels; // 拿  750高设计稿

        //设置电影院
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnGoCinema.getLayoutParams();
        // Each hotspot scales a design value by the real size over 1334 or 750, then adds fixed
        // pixel offsets. On a 2668×1500 screen, for example, the cinema button gets width
        // 2668*237/1334 + 60 = 534 and left margin 2668*255/1334 = 510. Multiplying before
        // dividing keeps the integer division from rounding the ratio to zero.
        lp.width = width * 237 / 1334 + 60;
        lp.height = height * 175 / 750;
        lp.leftMargin = width * 255 / 1334;
        lp.topMargin = height * 210 / 750;
        btnGoCinema.setLayoutParams(lp);

        //设置fm
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) btnGoFM.getLayoutParams();
        lp1.width = width * 103 / 1334 + 40;
        lp1.height = height * 94 / 750 + 20;
        lp1.leftMargin = width * 544 / 1334 - 20;
        lp1.topMargin = height * 159 / 750 - 40;
        btnGoFM.setLayoutParams(lp1);

        //设置game
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) btnGoGame.getLayoutParams();
        lp2.width = width * 105 / 1334 + 60;
        lp2.height = height * 93 / 750 + 60;
        lp2.leftMargin = width * 354 / 1334;
        lp2.topMargin = height * 436 / 750;
        btnGoGame.setLayoutParams(lp2);

        //设置mail
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) btnGoMail.getLayoutParams();
        lp3.width = width * 130 / 1334 + 40;
        lp3.height = height * 123 / 750 + 60;
        lp3.leftMargin = width * 492 / 1334 + 20;
        lp3.topMargin = height * 436 / 750;
        btnGoMail.setLayoutParams(lp3);

        //设置my
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) btnGoMy.getLayoutParams();
        lp4.width = width * 153 / 1334 + 20;
        lp4.height = height * 226 / 750;
        lp4.leftMargin = width * 633 / 1334;
        lp4.topMargin = height * 227 / 750;
        btnGoMy.setLayoutParams(lp4);
        //设置picture
        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) btnGoPicture.getLayoutParams();
        lp5.width = width * 108 / 1334;
        lp5.height = height * 78 / 750;
        lp5.leftMargin = width * 777 / 1334;
        lp5.topMargin = height * 144 / 750;
        btnGoPicture.setLayoutParams(lp5);
        //设置school
        RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) btnGoSchool.getLayoutParams();
        lp6.width = width * 70 / 1334 + 60;
        lp6.height = height * 216 / 750;
        lp6.leftMargin = width * 933 / 1334;
        lp6.topMargin = height * 159 / 750;
        btnGoSchool.setLayoutParams(lp6);

        //勋章
        RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) medalPageBtn.getLayoutParams();
        lp7.width = width * 103 / 1334 + 20;
        lp7.height = height * 173 / 750 + 60;
        lp7.leftMargin = width * 812 / 1334;
        lp7.topMargin = height * 359 / 750;
        medalPageBtn.setLayoutParams(lp7);

        //排名
        RelativeLayout.LayoutParams lp8 = (RelativeLayout.LayoutParams) rankingLayout.getLayoutParams();
        lp8.width = width * 56 / 1334 + 50;
        lp8.height = height * 55 / 750 + 80;
        lp8.leftMargin = width * 933 / 1334;
        lp8.topMargin = height * 453 / 750 - 40;
        rankingLayout.setLayoutParams(lp8);

        // The overlay is stretched to the whole real display so that, when shown, it covers every
        // hotspot.
        RelativeLayout.LayoutParams lp9 = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
        lp9.width = width;
        lp9.height = height;
        overlayLayout.setLayoutParams(lp9);//设置宽高

        //验证是否第一次进入，如果是，播放视频，不是则播放背景音乐
        SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
        // The flag defaults to true, so a fresh install plays the intro video; it is written false
        // and committed synchronously, so every later launch goes straight to the background
        // music.
        boolean isFirstRun = share.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = share.edit();
        if (isFirstRun) {
            System.out.println("第一次运行");
            editor.putBoolean("isFirstRun", false);
            playIntroVideo();
            editor.commit();
        } else {
            // 播放背景音乐
            mediaPlayer = MediaPlayer.create(appContext, R.raw.background_music);
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }

        // The sign-in screen is opened through a companion start helper, and only after the login
        // gate passes.
        signInImageView.setOnClickListener((view) -> {
            if (requireLogin()) {
                SignInActivity.Companion.start(this);
            }
        });

        miniProgramImageView.setOnClickListener((view) -> WXEntryActivity.launchMiniProgram());

        // Tapping anywhere on the overlay dismisses it, which is the only way back out after
        // onGoSchool shows it.
        overlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideOverlay();

            }
        });

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole lifetime.
        registerPowerReceiver();

        // 申请权限
        TtsUtil.requestPermissions(this);
        // 设置调试模式
        DebugLog.setShowLog(AppConfig.debug);
        //初始化
        TtsUtil.initSynthesizer();
        // 初始化扫一扫按钮
        initCaptureButton();

    }

    /**
     * Stops the rest service only when the saved rest switch is on, matching the condition under
     * which startRestService started it; the power receiver from onCreate is then unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LoginManager.instance.isLogin()) {
            if (LoginManager.instance.getUserInfo().getSwitch_rest()) {
                Intent intent = new Intent(PageHomeActivity.this, RestService.class);
                stopService(intent);
            }
        }
        unregisterReceiver(DealsReceiver.getInstance());
    }

    public void onGoCinema(View view) {
        if (requireLogin()) {
            launchIntent = new Intent(appContext, ListCinemaActivity.class);
            startActivity(launchIntent);
        }

    }

    public void onGoFM(View view) {
        if (requireLogin()) {
            launchIntent = new Intent(appContext, FMActivity.class);
            startActivity(launchIntent);
        }
    }

    /**
     * Speaks a greeting through speak, which cuts off any prompt still playing, before opening the
     * game list.
     */
    public void onGoGame(View view) {
        if (requireLogin()) {
            speak("youle", "小小智慧家们正在修行哦！");
            launchIntent = new Intent(appContext, GameListActivity.class);
            startActivity(launchIntent);
        }
    }

    public void onGoMail(View view) {
        if (requireLogin()) {
            startActivity(new Intent(this, MailboxPageActivity.class));
        }
    }

    // 进入到我的信息页面
    public void onGoMy(View view) {
        // For a user whose sex is "0" this shows the profile prompt instead of the cabin screen,
        // but only once loadUserInfo has inflated it; before that, the tap does nothing.
        if (requireLogin()) {
            if ("0".equals(sex)) {
                if (null != infoViewStub) {
                    infoViewStub.setVisibility(View.VISIBLE);
                    speak("goto_information", getString(R.string.goto_information));
                }
            } else {
                launchIntent = new Intent(appContext, MyCabinActivity.class);
                startActivity(launchIntent);
            }
        }

    }

    public void onGoPicture(View view) {
        if (requireLogin()) {
            launchIntent = new Intent(appContext, ClassPictureActivity.class);
            startActivity(launchIntent);
        }
    }

    public void onGoSchool(View view) {
        if (requireLogin()) {
            // While showsPay is true the school screen stays closed and the overlay is shown
            // instead; loadUserInfo hides it again once the account no longer needs payment.
            if (showsPay) {
                showOverlay();
            } else {
                launchIntent = new Intent(appContext, SchoolClassNewActivity.class);
                startActivity(launchIntent);
            }
        }
    }

    public void onGoAnswer(View view) {
    }

    public void onGoScience(View view) {
    }

    public void onMedalPage(View view) {
        if (requireLogin()) {
            launchIntent = new Intent(this, MyMedalActivity.class);
            startActivity(launchIntent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // A playing intro video is hidden and paused when the screen leaves the foreground, and
        // the background music is paused with it.
        if (null != videoPlayer && videoPlayer.getGSYVideoManager().isPlaying()) {
            videoPlayer.setVisibility(View.GONE);
            videoPlayer.onVideoPause();
        }
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    // 进入到排行榜按钮
    public void onRanking(View view) {
        if (requireLogin()) {
            launchIntent = new Intent(appContext, ListRankingActivity.class);
            startActivity(launchIntent);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 获取系统媒体音量
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 3 * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 5) { // 如果音量大于最大音量的3/5
            // 控制媒体音量为最大音量的3/5
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3 * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    / 5, AudioManager.FLAG_PLAY_SOUND);
        }
        // The overlay background is chosen on each resume from pageHelper.isActive(), with
        // setOverlayBackground when true and clearOverlayBackground when false.
        if (pageHelper.isActive()) {
            setOverlayBackground();
        } else {
            clearOverlayBackground();
        }
        // User info and unread badges are refetched on every return to this screen, so changes
        // made in other screens show up here.
        loadUserInfo();
        loadUnreadMessages();
        // Resumes the music paused in onPause; during the first-run intro mediaPlayer is still
        // null, so nothing starts early.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        // The current user id is handed to both crash reporting and usage statistics on every
        // resume, so a login made elsewhere is picked up here.
        String userId = LoginManager.instance.getUserId();
        CrashReport.setUserId(this, userId);
        StatService.setUserId(this, userId);

    }

    /**
     * Opens the verification screen behind the same login gate as the other buttons.
     */
    public void onSetting(View view) {
        if (requireLogin()) {
            launchIntent = new Intent(appContext, PageVerifyActivity.class);
            startActivity(launchIntent);
        }
    }


}
