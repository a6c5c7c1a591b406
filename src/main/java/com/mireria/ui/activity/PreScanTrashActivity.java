/*
 * Gates the trash scan before cleaning. If the last clean was under five minutes ago, it forwards
 * to CleanTrashActivity's no-clean result and closes. Otherwise it gets storage access, through
 * the all-files settings screen on API 30 and above or the read/write runtime permissions below
 * that. Once access is granted, Scanner2 runs on a new thread and completion is posted back to the
 * main handler. The result is shown at once, or queued on the dialog delegate while the activity
 * is paused.
 */
package com.mireria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import app.storage.BaseActivity;
import com.dialog.DialogShowDismissHostDelegate;
import com.cyvolia.activity.BVCommonGuideDialogActivity;

import apk.scan.Scanner2;

import permission.core.PermissionChecks;
import permission.core.PermissionRequester;
import permission.core.PermissionSettings;

import util.ByteSizeFormatter;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import common.ScanResultCallback;

public class PreScanTrashActivity extends BaseActivity {
    private LottieAnimationView animationView;

    private PermissionRequester permissionHelper;

    private Scanner2 scanner;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set in onPause and cleared in onResume; deliverResult queues the result while it is true.
     */
    boolean paused = false;

    private boolean scanStarted = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and registered before the layout is set; onDestroy unregisters it and drops the
        // reference.
        this.permissionHelper = new PermissionRequester(this, this.getTitleRes());
        this.permissionHelper.register();
        this.setContentView(LayoutIds.preScanTrash);

        final Toolbar toolbar = (Toolbar)this.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.junk_cleaner);
        toolbar.setNavigationIcon(DrawableIds.scanNavigationIcon);
        this.setSupportActionBar(toolbar);

        if (this.k0() != null) {
            this.k0().u(true);
        }

        toolbar.setNavigationOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public final void onClick(final View view) {
                PreScanTrashActivity.this.onBackPressed();
            }
        });

        this.animationView = (LottieAnimationView)this.findViewById(ViewIds.scanAnimationView);
        this.animationView.setAnimation("cache_clear/data.json");
        this.animationView.setImageAssetsFolder("cache_clear/images");
        this.animationView.setVisibility(View.VISIBLE);
        // -1 repeats the Lottie animation indefinitely while the scan runs.
        this.animationView.setRepeatCount(-1);

        // Skip scanning if the trash was cleaned within the last five minutes
        final long lastCleanMs = System.currentTimeMillis();
        final SharedPreferences cleanPrefs = this.getSharedPreferences("trash_clean", 0);
        // A missing preference defaults to 0, so the difference is huge and the scan proceeds; a
        // clean 120,000 ms ago gives 120,000 < 300,000 and forwards instead.
        if (lastCleanMs - ((cleanPrefs == null) ? 0L : cleanPrefs.getLong("last_clean_trash_time", 0L)) < 300000L) {
            CleanTrashActivity.startWithoutClean((Activity)this);
            // Finishing here keeps this screen off the back stack behind the result.
            this.finish();
        }
        else {
            this.checkStoragePermission();

        }
    }

    /**
     * Runs on the worker thread; once scanner.startScan returns, onScanDone is posted to the main
     * handler so the result is delivered on the UI thread.
     */
    private void runScanInBackground() {
        this.scanner.startScan(true);
        this.handler.post((Runnable)new Runnable() {
            public final void run() {
                PreScanTrashActivity.this.onScanDone();
            }
        });
    }

    /**
     * A new Scanner2 is created on each call; the scan itself runs on a plain thread.
     */
    public final void startScan() {
        this.scanner = new Scanner2((Context)this);
        new Thread((Runnable)new Runnable() {
            public final void run() {
                PreScanTrashActivity.this.runScanInBackground();
            }
        }).start();
    }

    /**
     * On API 30 and above the answer comes later through onActivityResult with request code 1433;
     * below that it arrives through the requester's callback.
     */
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (PermissionChecks.isPrimaryGranted((Context)this)) {
                this.onPermissionResult(true);
                return;
            }
            try {
                PermissionSettings.openAllFilesAccessSettings((Activity)this, 1433, true);
            }
            catch (Exception e) {
                e.printStackTrace();
                // Fallback when the helper throws: opens the generic all-files access screen with
                // the same request code and launches the guide dialog.
                this.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 1433);
                BVCommonGuideDialogActivity.launchWithDelay(3, (Context)this);
            }
            // Returns so the runtime-permission path below never runs on API 30 and above.
            return;
        }
        final String[] perms = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
        if (this.permissionHelper.hasAllPermissions(perms)) {
            this.onPermissionResult(true);
        }
        else {
            this.permissionHelper.requestPermissions(perms, new PermissionRequester.ResultCallback() {
                @Override
                public void onResult(final boolean granted) {
                    PreScanTrashActivity.this.onPermissionResult(granted);
                }
            }, false);
        }
    }

    private void onScanDone() {
        this.deliverResult(this.scanner);
    }

    private void showResult(final Scanner2 scanner) {
        ByteSizeFormatter.runWhenReady((Activity)this, new ScanResultCallback((Activity)this, scanner));
    }

    /**
     * Captures the scanner in a runnable and adds it to the inherited dialogDelegate's pending
     * actions, with no dismiss action.
     */
    public final void deliverResult(final Scanner2 scanner) {
        if (this.paused) {
            final Runnable r = (Runnable)new Runnable() {
                public final void run() {
                    PreScanTrashActivity.this.showResult(scanner);
                }
            };
            // Queue the result until the activity is in front again
            final DialogShowDismissHostDelegate delegate = this.dialogDelegate;
            final DialogShowDismissHostDelegate.PendingAction action = new DialogShowDismissHostDelegate.PendingAction();
            action.runnable = r;
            action.dismissAction = null;
            delegate.pendingActions.add(action);
        }
        else {
            this.showResult(scanner);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 1433 on API 30 and above; if all-files access is still not granted,
        // the screen closes.
        if (requestCode == 1433 && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                this.onPermissionResult(true);
            }
            else {
                this.finish();
            }
        }
    }

    public final void onPermissionResult(final boolean granted) {
        // Ignores late permission answers once the activity is finishing, so no scan starts for a
        // closing screen.
        if (this.isFinishing()) {
            return;
        }
        if (granted) {
            this.startScan();
        }
        else {
            this.finish();
        }
    }

    public final int getTitleRes() {
        return StringIds.junk_cleaner;
    }

    @Override
    public final void onDestroy() {
        // Drops any queued onScanDone post.
        this.handler.removeCallbacksAndMessages((Object)null);
        this.permissionHelper.unregister();
        this.permissionHelper = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        animationView.j();
        // From here on, deliverResult queues the result instead of showing it.
        this.paused = true;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.paused = false;

        // Resumes the animation when returning to the front.
        if (animationView != null) {
            animationView.t();
        }
    }
}
