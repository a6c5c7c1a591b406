/*
 * Launch screen that applies the saved locale, shows the splash layout and posts UiTask 4.
 * showSplashAd either posts AdInitTask or moves on to showCommonAdOrNext, which can start
 * CommonAdActivity and then send message 2 after 300 ms. Message 2 may ask for notification
 * permission on Android 13 or later; otherwise it opens LockAppActivity and finishes. A permission
 * result with request code 102400 also ends at LockAppActivity.
 */
package com.zennolix.fingerprint.protector.master.activity;


import app.ads.AdUtils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import listener.AdInitTask;

import app.lock.misc.NotificationHelper;
import app.lock.misc.NotificationPermission;

import app.ui2.UiTask;

import app.config.AppLogger;
import app.config.ConfigReader;
import app.config.LocaleUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set to null in onDestroy after pending messages are removed.
     */
    public Handler handler = new SplashHandler(Looper.getMainLooper());

    @SuppressLint("HandlerLeak")
    public class SplashHandler extends Handler {

        public SplashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // The request is attempted only on Android 13 or later and while the remote
                // "apply_notifi_in_splash" flag is true, which is its default.
                if (NotificationPermission.isAndroid13OrLater() && ConfigReader.getRemoteBoolean(SplashActivity.this, "apply_notifi_in_splash", true)) {
                    boolean request = NotificationPermission.requestNotificationPermission(SplashActivity.this);
                    // Once a request is made, navigation waits for onRequestPermissionsResult
                    // instead of opening the lock screen here.
                    if (request) {
                        return;
                    }
                    goToLockScreen(SplashActivity.this);
                } else {
                    goToLockScreen(SplashActivity.this);
                }
            } else if (msg.what == 3) {
                goToLockScreen(SplashActivity.this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLocale(this);
        setContentView(R.layout.activity_splash);
        handler.post(new UiTask(SplashActivity.this, 4));
    }

    public final void showSplashAd() {
        Context ctx = getApplicationContext();
        // AdInitTask needs ads to be enabled and the remote "init_admob_in_splash" flag to be
        // true, which is its default; otherwise the flow continues without it.
        if (ConfigReader.isAdEnabled(ctx) && (ConfigReader.getRemoteBoolean(this, "init_admob_in_splash", true))) {
            // Posted through the content view, so it runs on the main thread from that view's
            // queue.
            findViewById(R.id.content_layout).post(new AdInitTask(this));
        } else {
            showCommonAdOrNext();
        }
    }

    public final void showCommonAdOrNext() {
        if (isActivityAlive()) {
            // When AdUtils.activity is null, CommonAdActivity is started and message 2 waits 300
            // ms; otherwise message 2 is sent at once.
            if (AdUtils.activity == null) {
                AppLogger.logToFile("SplashActivity, start CommonAdActivity");
                CommonAdActivity.start(this);
                handler.sendEmptyMessageDelayed(2, 300L);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed before super.onDestroy so that no delayed message 2
        // navigates after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (NotificationPermission.isAndroid13OrLater()) {
            // Only request code 102400 is handled. Notification 1 is posted when notifications are
            // enabled, and either way the lock screen opens and this activity finishes.
            if (requestCode == 102400) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
                AppLogger.logToFile("onRequestPermissionsResult, isEnabled:" + areNotificationsEnabled);
                if (areNotificationsEnabled) {
                    notificationManager.notify(1, NotificationHelper.getInstance().buildNotification(this));
                }
                LockAppActivity.launchSelf(this, false);
                finish();
            }
        }
    }

    public boolean isActivityAlive() {
        // The activity counts as alive only while it is neither destroyed nor finishing.
        return !isDestroyed() && !isFinishing();
    }

    public static void goToLockScreen(SplashActivity activity) {
        LockAppActivity.launchSelf(activity, false);
        activity.finish();
    }
}
