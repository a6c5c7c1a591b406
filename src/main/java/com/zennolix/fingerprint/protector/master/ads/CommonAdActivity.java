/*
 * start launches the activity with no animation in either direction. onCreate registers it in the
 * static AdUtils.activity, and onDestroy clears that field only if it still points here, then
 * destroys the ads. w0, asContext, getAdContext, resolve and resolveActivity all return exactly
 * what getAdActivity returns.
 */
package com.zennolix.fingerprint.protector.master.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ads.AdUtils;
import app.config.AppLogger;

/**
 * An empty activity started once from the splash screen that stays at the bottom of the task and
 * hosts the ads (AdUtils.activity), so an ad outlives the screen that asked for it. Ad calls go
 * through getAdActivity: the host while it lives, else the calling activity.
 */
public class CommonAdActivity extends Activity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CommonAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // overridePendingTransition(0, 0) also removes the calling activity's transition, so the
        // launch is not seen.
        activity.overridePendingTransition(0, 0);
    }

    public static Activity getAdActivity(Activity activity) {
        Activity host = AdUtils.activity;
        // A host that is finishing or destroyed is skipped, so the caller gets its own activity
        // back instead of one that is on its way out.
        if (host != null && !host.isFinishing() && !host.isDestroyed()) {
            return host;
        }
        return activity;
    }

    public static Activity w0(Activity activity) {
        return getAdActivity(activity);
    }

    public static Activity asContext(Activity activity) {
        return getAdActivity(activity);
    }

    public static Activity getAdContext(Activity activity) {
        return getAdActivity(activity);
    }

    public static Activity resolve(Activity activity) {
        return getAdActivity(activity);
    }

    public static Activity resolveActivity(Activity activity) {
        return getAdActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdUtils.activity = this;
        // It has no screen of its own: the screens started after it (the lock screen, 300 ms
        // later) cover it.
        AppLogger.logToFile("CommonAdActivity, onCreate");
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have registered itself, so the field is cleared only while
        // it still holds this instance.
        if (AdUtils.activity == this) {
            AdUtils.activity = null;
        }
        AdUtils.destroyAds(this);
        super.onDestroy();
    }
}
