package com.example.mywhaleai;

import android.app.Application;

import app.util.AppContext;

/**
 * 应用入口：进程启动时初始化全局上下文。
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
