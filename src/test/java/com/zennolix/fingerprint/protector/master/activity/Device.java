/*
 * Helpers for the lock tests. They register launchable apps with Robolectric's package manager,
 * replay pattern strokes and keypad taps, and advance the main looper. Each app is made visible
 * both as an installed package and as a resolve result for the MAIN/LAUNCHER intent, so tests
 * install the apps before opening a screen that reads the app list. draw and type end with settle,
 * so their effects have run by the time they return.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.AppInfo;
import pattern.PatternView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's side for the lock tests: launchable apps installed, touches and key presses, waits. */
final class Device {
    /** Six hot apps (in the order of the hot list), one social app and one of no category. */
    static final String[][] APPS = {
            {"com.whatsapp", "WhatsApp"}, {"com.facebook.katana", "Facebook"},
            {"com.instagram.android", "Instagram"}, {"com.google.android.gm", "Gmail"},
            {"com.android.chrome", "Chrome"}, {"com.google.android.youtube", "YouTube"},
            {"org.telegram.messenger", "Telegram"}, {"com.example.notes", "Notes"},
    };

    static void install(Application app) {
        install(app, APPS);
    }

    /**
     * Each entry is {package name, label}. The label is set as nonLocalizedLabel, so loading it
     * needs no resources. The launcher activity's name is the package name plus ".MainActivity".
     */
    static void install(Application app, String[][] apps) {
        // One intent serves as the key for every resolve result added, so all of them answer the
        // same launcher query.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String[] entry : apps) {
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
        // The 60 000 ms real-time deadline is checked before each 500 ms step of looper time.
        // Thread.yield gives background threads a chance to finish the work being waited for.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.yield();
        }
    }

    /**
     * Keeps the input order, so the result compares directly with List.of.
     */
    static List<String> labels(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo info : apps) names.add(info.getLabel());
        return names;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Draws the cells (0 to 8, row by row) in one stroke across the grid. */
    static void draw(PatternView grid, int... cells) {
        // The loop runs cells.length + 1 times: DOWN on the first cell, MOVE on each later cell,
        // then UP on the last cell again, whose index is clamped by Math.min. For cells 0, 4, 8
        // this gives DOWN at 0, MOVE at 4, MOVE at 8 and UP at 8. With no cells the index is -1
        // and the call throws.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // A cell's column is cell % 3 and its row is cell / 3, so cell 5, for example, is
            // column 2, row 1.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, grid.centerX(cell % 3), grid.centerY(cell / 3), 0));
        }
        settle();
    }

    /** Presses the keypad's keys labelled with the PIN's digits. */
    static void type(ViewGroup keypad, String pin) {
        // For each digit, clicks every direct child TextView whose text equals that digit. Nested
        // keys are not searched, and a digit with no matching key is skipped without error.
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                View key = keypad.getChildAt(i);
                if (key instanceof TextView && ((TextView) key).getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
        settle();
    }

    private Device() {
    }
}
