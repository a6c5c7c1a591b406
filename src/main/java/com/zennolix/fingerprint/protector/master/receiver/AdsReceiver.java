/*
 * Starts LockEmptyActivity in a new task, without animation, through an activity PendingIntent
 * whenever this receiver gets a broadcast. startReceiver sends that broadcast to this receiver
 * through a broadcast PendingIntent. Exceptions in each step are printed and swallowed.
 */
package com.zennolix.fingerprint.protector.master.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zennolix.fingerprint.protector.master.activity.LockEmptyActivity;

import java.util.Random;

import app.config.AppLogger;

import app.fingerprint.ActivityTypes;

public class AdsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityTypes.ActivityTypeInfo adHolder = LockEmptyActivity.adHolder;
        try {
            LoadShowAdFromCacheInActivity(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startReceiver(Context context) {
        try {
            Intent intent = new Intent(context, AdsReceiver.class);
            // The package restriction keeps the broadcast inside this app.
            intent.setPackage(context.getPackageName());
            // The request code is the sum of two values from 0 to 499, so it ranges from 0 to 998.
            // FLAG_MUTABLE is added on Android 12 and later, where a mutability flag is required.
            PendingIntent.getBroadcast(context.getApplicationContext(), new Random().nextInt(500) + new Random().nextInt(500), intent, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT).send();
            AppLogger.logToFile("AdsReceiver startReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadShowAdFromCacheInActivity(Context context) {
        try {
            Intent intent = new Intent(context, LockEmptyActivity.class);
            // NEW_TASK is needed because the receiver's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The fixed request code 1011 makes repeated calls update the same PendingIntent.
            PendingIntent.getActivity(context.getApplicationContext(),
                    1011, intent,
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT)
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
