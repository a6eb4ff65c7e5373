/*
 * Runs as a foreground service that measures how long the app is in use and opens RestHintActivity
 * once a set limit is reached. onCreate builds the handler and posts the ongoing notification. A
 * start command with type "start_time" sets the limit and starts or stops a self-repeating handler
 * message. Each message adds one interval to the static usedSeconds counter, which is shared by
 * every instance and lasts as long as the process, and the counter is reset to zero after the hint
 * is shown.
 */
package com.example.mywhaleai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import app.media.WeakReferenceHandler;
import app.util.ActivityStack;
import app.util.LogUtil;

import com.example.mywhaleai.PageBootActivity;
import com.example.mywhaleai.RestHintActivity;

import java.util.UUID;

import com.example.mywhaleai.R;

/**
 * 前台服务：按固定间隔累计时长，达到设定时长后弹出休息提示页
 */
public class RestService extends Service {

    /**
     * Tick period in milliseconds. onMessage adds intervalMillis / 1000, which is 30 seconds, per
     * tick, and integer division drops any part below a second.
     */
    public int intervalMillis = 30 * 1000;
    /**
     * Limit in seconds. It is 300 until a start command replaces it with the given minutes times
     * 60.
     */
    public int maxSeconds = 5 * 60;
    public static int usedSeconds = 0;

    public RestTimerHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created before the notification block, so it exists even if building the
        // notification throws. onStartCommand and onDestroy both use it.
        initHandler();
        //创建前台服务通知
        try {
            Intent intent = new Intent(getBaseContext(), PageBootActivity.class);
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A random request code gives each created service its own PendingIntent. Tapping the
            // notification opens PageBootActivity in a new task.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder nb;
            String CHANNEL_ONE_ID = "Notification";
            String CHANNEL_ONE_NAME = RestService.this.getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel and startForeground are used only on API 26 and above. On older versions
            // this block posts no notification.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                nb = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID);
                nb.setSmallIcon(R.drawable.ic_launcher);
                nb.setContentTitle(getResources().getString(R.string.app_name));
                nb.setContentText(getResources().getString(R.string.rest_activity));
                nb.setContentIntent(pendingIntent);
                Notification notification = nb.build();
                // Promotes the service to the foreground with notification id 1. IMPORTANCE_LOW on
                // the channel keeps the notification silent.
                startForeground(1, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending tick so onMessage does not run for a destroyed service.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String type = intent.getStringExtra("type");
            if (TextUtils.isEmpty(type)) return super.onStartCommand(intent, flags, startId);
            if (type.equals("start_time")) {
                boolean isStart = intent.getBooleanExtra("isStart", false);
                String time = intent.getStringExtra("time");
                if (isStart) {
                    // The time extra is a minute count with an optional 分钟 suffix. For example,
                    // "10分钟" becomes 10, and maxSeconds becomes 600.
                    maxSeconds = Integer.parseInt(time.replace("分钟", "")) * 60;
                    // Clearing first means repeated start commands leave one tick chain rather
                    // than several, and the first tick comes one full interval later. usedSeconds
                    // is not reset here, so earlier use still counts.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(1000, intervalMillis);
                } else {
                    // Stopping only cancels the ticks. usedSeconds keeps its value for the next
                    // start.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //=============== Handler===================

    public final void initHandler() {

        handler = new RestTimerHandler(RestService.this, this);
    }

    public static class RestTimerHandler extends WeakReferenceHandler<RestService> {

        public RestTimerHandler(Context context, RestService service) {

            super(context, service);
        }

        @Override
        public void onMessage(Message message, RestService service) {

            if (service == null)
                return;

            switch (message.what) {

                case 1000: {
                    // The message is rescheduled before any check, so the chain keeps running
                    // while the app is in the background or the hint page is open. Those ticks
                    // simply add nothing.
                    sendEmptyMessageDelayed(1000, service.intervalMillis);
                    // Time is counted only while the app is in use (foreground) and the hint page is
                    // not already open.
                    if (!ActivityStack.isAppInBackground(service)) {
                        if (ActivityStack.findActivity(RestHintActivity.class) == null) {
                            usedSeconds = usedSeconds + service.intervalMillis / 1000;
                            // With the defaults, 300 / 30 = 10 counted ticks, about five minutes
                            // of foreground use, trigger the hint.
                            if (usedSeconds >= service.maxSeconds) {
                                if (ActivityStack.findActivity(RestHintActivity.class) == null) {
                                    Intent intent = new Intent(service, RestHintActivity.class);
                                    // NEW_TASK is needed because the activity is started from a
                                    // service context rather than from an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    service.startActivity(intent);
                                    usedSeconds = 0;
                                }
                            }
                            LogUtil.log("totalTime:" + usedSeconds);
                        }
                    }
                }
                break;
            }
        }
    }

}
