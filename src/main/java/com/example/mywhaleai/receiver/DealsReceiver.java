package com.example.mywhaleai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.ActivityStack;

import com.example.mywhaleai.ChargingActivity;

/**
 * Receive broadcast of charge status change.
 */
public class DealsReceiver extends BroadcastReceiver {

    /**
     * One shared receiver instance, handed out by getInstance().
     */
    public static DealsReceiver instance = new DealsReceiver();

    public static DealsReceiver getInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // ACTION_POWER_CONNECTED and ACTION_POWER_DISCONNECTED are platform broadcasts. Every
        // connect starts a new ChargingActivity.
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {//连上充电器
            // The context can be other than an Activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, ChargingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {//和充电器断开连接
            // A disconnect with no ChargingActivity in ActivityStack does nothing. Otherwise the
            // one found is finished.
            if (ActivityStack.findActivity(ChargingActivity.class) != null) {
                ActivityStack.findActivity(ChargingActivity.class).finish();
            }

        }
    }
}
