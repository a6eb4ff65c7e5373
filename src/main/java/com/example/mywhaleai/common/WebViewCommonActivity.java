/*
 * Fills the page with a WebView and loads the address passed in the intent extra "url".
 */
package com.example.mywhaleai.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

/**
 * 通用网页页（用户协议、隐私政策）：显示 extra "url" 的页面
 */
public class WebViewCommonActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = findViewById(R.id.activity_common_webview);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The extra is read once, here in onCreate, so the caller must put "url" into the intent
        // before starting the page.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
