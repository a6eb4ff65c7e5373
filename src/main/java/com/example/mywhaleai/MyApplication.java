package com.example.mywhaleai;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.Bugly;

import app.config.AppConfig;
import app.util.AppContext;
import app.util.PreferenceHelper;

/**
 * 应用入口：进程启动时初始化全局上下文、语音服务和崩溃上报。
 */
public class MyApplication extends Application {

    // iFlytek app id for speech recognition and synthesis.
    public static String speechAppId = "YOUR_IFLYTEK_APP_ID";
    // Bugly app id for crash reports and upgrade checks; while none is set Bugly stays off, so
    // nothing is sent off this machine.
    public static String buglyAppId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // the eye-care tint of every screen follows the stored setting from the start
        AppConfig.eyeCareEnabled = new PreferenceHelper(this).isActive();
        SpeechUtility.createUtility(this, "appid=" + speechAppId);
        if (!buglyAppId.isEmpty()) {
            Bugly.init(this, buglyAppId, false);
        }
    }
}
