/*
 * Handles the "notfication_click" broadcast action by starting PageBootActivity in a new task. A
 * null intent or any other action is ignored.
 */
package com.example.mywhaleai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.mywhaleai.PageBootActivity;

/**
 * 点击通知后启动首页
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return ;
		}
		String action = intent.getAction();
		if("notfication_click".equals(action)) {
			Intent i = new Intent(context, PageBootActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

}
