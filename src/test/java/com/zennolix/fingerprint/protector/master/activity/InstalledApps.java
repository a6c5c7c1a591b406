package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's side for the app-list tests: launchable apps installed, and waits on the app's work. */
final class InstalledApps {
    /** Six hot apps (in the order of the hot list), one social app and one of no category. */
    static final String[][] APPS = {
            {"com.whatsapp", "WhatsApp"}, {"com.facebook.katana", "Facebook"},
            {"com.instagram.android", "Instagram"}, {"com.google.android.gm", "Gmail"},
            {"com.android.chrome", "Chrome"}, {"com.google.android.youtube", "YouTube"},
            {"org.telegram.messenger", "Telegram"}, {"com.example.notes", "Notes"},
    };

    static void install(Application app) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String[] entry : APPS) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = entry[0];
            info.nonLocalizedLabel = entry[1];
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = entry[0];
            pkg.applicationInfo = info;
            shadowOf(app.getPackageManager()).installPackage(pkg);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = entry[0];
            resolve.activityInfo.name = entry[0] + ".MainActivity";
            resolve.activityInfo.applicationInfo = info;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s of real time. */
    static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.yield();
        }
    }

    private InstalledApps() {
    }
}
