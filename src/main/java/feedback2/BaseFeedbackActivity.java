/*
 * Base activity that wraps its context with the app locale, colors the status and navigation bars,
 * and registers with EventHub in onCreate, unregistering in onDestroy. Subclasses tune it through
 * overridable answers such as the theme color, home-up handling and swipe support. It holds at
 * most one PermissionDialog2, which it dismisses when destroyed or force-finished. onForceFinish
 * sets a skipResume flag, and canGoBack consumes it once.
 */
package feedback2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.BrowserApplication;
import app.config.DisplayHelper;
import app.config.LocaleUtils;

import dialog.PermissionDialog2;

import events.EventHub;

public class BaseFeedbackActivity extends AppCompatActivity {
    /**
     * One-shot flag: onForceFinish sets it, onCreate clears it, and canGoBack reads and clears it.
     */
    public boolean skipResume = false;
    public PermissionDialog2 currentDialog;

    /**
     * Example: after onForceFinish, the first call returns false and resets the flag, so a second
     * call returns true.
     */
    public boolean canGoBack() {
        if (skipResume) {
            skipResume = false;
            return false;
        }
        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Any failure while wrapping falls back to the unwrapped context, so the activity still
        // gets a base.
        try {
            if (base != null) {
                super.attachBaseContext(LocaleUtils.wrapContext(base));
            } else {
                super.attachBaseContext(base);
            }
        } catch (Throwable ignored) {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup steps share one try, so an exception stops the rest; for example, a failed
        // EventHub registration leaves the locale unapplied and skipResume unchanged.
        try {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getColor(R.color.primary_color));
            }

            DisplayHelper.getInstance().setNavigationBarColor(this, getThemeColorRes());
            // Checked first so the same instance is never registered twice.
            if (!EventHub.getInstance().isRegistered(this)) {
                EventHub.getInstance().register(this);
            }

            LocaleUtils.applyLocale(this);

            Context context = getApplicationContext();
            // Filled only while still null, so the first activity to get here supplies the shared
            // application context.
            if (BrowserApplication.appContext == null) {
                BrowserApplication.appContext = context;
            }
            skipResume = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        EventHub.getInstance().unregister(this);
        Dialog dialog = currentDialog;
        // Only a dialog still on screen is dismissed and released, so the destroyed activity
        // leaves no window behind.
        if (dialog != null && dialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (canFinishOnHomeUp()) {
                finish();
            }
        }
        // Every item is reported as handled and super is never called, so items other than home do
        // nothing here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The feedback thank-you sheet (type 0) appears only when a HomeActivity resumes while
        // BrowserApplication.isReady is set. The flag is then cleared so the sheet shows once, and
        // other screens leave it for the home screen.
        if (BrowserApplication.isReady) {
            if (isSwipeEnabled()) {
                currentDialog = new PermissionDialog2(this, 0);
                currentDialog.show();
                BrowserApplication.isReady = false;
            }
        }
    }

    /**
     * Whether this screen may show an ad now; screens that hold a dialog or a pending action answer
     * false and otherwise fall back to this default.
     */
    public boolean canShowAd() {
        return true;
    }

    public boolean isVerifySelfMode() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean isAlive() {
        // True only while the activity is neither finishing nor destroyed.
        return !isDestroyed() && !isFinishing();
    }

    public boolean isSwipeEnabled() {
        // Only HomeActivity and its subclasses answer true, unless a subclass overrides this.
        return this instanceof HomeActivity;
    }

    public void onLayoutReady() {
    }

    public int getThemeColorRes() {
        return R.color.primary_color;
    }

    public boolean canFinishOnHomeUp() {
        return true;
    }

    /**
     * Whether the app's lock screen must be passed before this screen shows again; screens that are
     * part of setting up the lock (guides, the app picker) answer false.
     */
    public boolean needsLock() {
        return true;
    }

    /**
     * Runs just before the lock screen finishes this screen together with all others: the dialog
     * it shows goes first, so no window outlives the screen.
     */
    public void onForceFinish() {
        // Makes the next canGoBack call answer false; currentDialog is cleared even when it was
        // not showing.
        skipResume = true;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }
}
