/*
 * Shows the rest-hint layout as a full-screen page, and tapping its cancel image closes the page.
 */
package com.example.mywhaleai;

import android.os.Bundle;

import com.example.mywhaleai.base.BaseActivity;

/**
 * 休息提示页：专注精灵计时到点后由 RestService 打开，全屏休息图片，点关闭返回
 */
public class RestHintActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_rest_hint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        // Only finish is called, so no result is passed back to the caller.
        findViewById(R.id.activity_rest_img_cancel).setOnClickListener(v -> finish());
    }
}
