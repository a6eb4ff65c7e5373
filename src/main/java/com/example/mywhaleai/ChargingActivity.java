/*
 * Shows the charging screen's layout; the rest of its behaviour comes from BaseActivity.
 */
package com.example.mywhaleai;

import com.example.mywhaleai.base.BaseActivity;

/**
 * 充电提示页：连上充电器时由 DealsReceiver 打开，断开时关闭
 */
public class ChargingActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_charging;
    }
}
