/*
 * Saves the password the setup screen's gesture session confirms and then sends the user on.
 * savePassword and matches are static, so other screens can store and check the password the same
 * way through AppConfig and PreferenceStore. The session methods report the screen as live only
 * while the activity is neither finishing nor destroyed.
 */
package listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;
import com.zennolix.fingerprint.protector.master.activity.InitLockPasswordActivity;
import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.gesture.GestureSession;
import lock.LockMode;

/**
 * The gesture callback of the password setup. A confirmed pattern (type 1, its hash) or PIN
 * (type 2) is saved as the lock password; a new user then picks the apps to lock, a reset
 * returns.
 */
public class PatternListener implements GestureSession {
    public static final int TYPE_PATTERN = 1;
    public static final int TYPE_PIN = 2;
    /** AppConfig.passwordType: 0 a pattern (isNoPassword), 1 a PIN. */
    public static final int PASSWORD_PATTERN = 0;
    public static final int PASSWORD_PIN = 1;

    public final InitLockPasswordActivity activity;

    public PatternListener(InitLockPasswordActivity activity) {
        this.activity = activity;
    }

    /** Stores the password of the given type and makes it the one the lock screens check. */
    public static void savePassword(Context context, int type, String value) {
        AppConfig config = AppConfig.getInstance(context);
        PreferenceStore store = PreferenceStore.getInstance();
        // Any type other than 1 is stored as a PIN. Both the in-memory config and the preference
        // store are written, so this process and later launches agree.
        if (type == TYPE_PATTERN) {
            config.lockPattern = value;
            store.putString(context, "lock_pattern", value);
            config.setPasswordType(context, PASSWORD_PATTERN);
        } else {
            config.pinCode = value;
            store.putString(context, "pin_code", value);
            config.setPasswordType(context, PASSWORD_PIN);
        }
        // Saving one kind leaves the other kind's old value in place; passwordType decides which
        // one counts.
        config.hasPassword = true;
        store.putBoolean(context, "has_set_pwd", true);
    }

    /** Whether the input matches the saved password of its type. */
    public static boolean matches(Context context, int type, String value) {
        AppConfig config = AppConfig.getInstance(context);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // A pattern matches only while the pattern type is active and a PIN only while it is not,
        // so a correct old PIN fails once a pattern has been saved.
        if (type == TYPE_PATTERN) {
            return config.isNoPassword() && TextUtils.equals(value, config.lockPattern);
        }
        return !config.isNoPassword() && TextUtils.equals(value, config.pinCode);
    }

    @Override
    public boolean isRunning() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public String getName() {
        return activity.getClass().getSimpleName();
    }

    @Override
    public void dispatch(int type, String value, LockMode mode) {
        // A callback arriving after the screen started closing is ignored.
        if (!isRunning()) {
            return;
        }
        savePassword(activity, type, value);
        // A new user gets the lock switched on and goes on to choose apps; a reset reports
        // RESULT_OK instead, and also reopens home when it came from self-verification.
        if (activity.isInitNewUser) {
            AppConfig config = AppConfig.getInstance(activity);
            config.lockEnabled = true;
            PreferenceStore.getInstance().putBoolean(activity, "lock_enable", true);
            activity.startActivity(new Intent(activity, MultiLockAppActivity.class));
        } else {
            app.helpers.ToastUtils.showToastText(activity, activity.getString(R.string.save_successfully), false, false);
            activity.setResult(Activity.RESULT_OK);
            if (activity.isFromVerifySelf) {
                HomeActivity.startHome(activity);
            }
        }
        // Both paths close the setup screen.
        activity.finish();
    }

    /** The first input is recorded: the reset button may start over. */
    @Override
    public void setState(int type) {
        if (activity.resetButton != null) {
            activity.resetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isReady() {
        return isRunning();
    }

    @Override
    public void setMode(int mode) {
    }

    /** A confirm input did not match the first one. */
    @Override
    public void setSize(int type, int state) {
    }
}
