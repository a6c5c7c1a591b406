/*
 * Keeps a lazily created singleton with two loosely typed fields whose contents depend on the
 * constructor. The default instance, built with index 0, fills store with LockAppActivity's class
 * name. While AppConfig's newUserModelDone is false, it also adds the names of
 * InitLockPasswordActivity, WelcomeActivity and MultiLockAppActivity. It makes activities a
 * synchronized list of weak activity references, which finishActivities walks to finish every
 * activity not yet collected.
 */
package app.lock.misc;

import android.app.Activity;
import android.os.Bundle;

import com.zennolix.fingerprint.protector.master.activity.InitLockPasswordActivity;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;
import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;
import com.zennolix.fingerprint.protector.master.activity.WelcomeActivity;
import com.zennolix.fingerprint.protector.master.base.LockApplication;

import app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivityTracker {
    public static ActivityTracker instance = null;

    public Object store = null;
    public Object activities = null;

    /**
     * Synchronized so concurrent first calls build one instance; it always uses index 0, the
     * list-based form.
     */
    public synchronized static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker(0);
        }
        return instance;
    }

    public ActivityTracker(String key) {
        this.store = key;
        this.activities = new Bundle();
    }

    public void finishActivities() {
        try {
            List<WeakReference<Activity>> activities = (List<WeakReference<Activity>>) this.activities;
            if (activities == null || activities.isEmpty()) {
                return;
            }
            List<Activity> removingActivities = new ArrayList<Activity>();
            for (WeakReference<Activity> next : activities) {
                // A cleared weak reference yields null, so finish is skipped for activities
                // already collected.
                Activity activity = next.get();
                if (activity != null) {
                    activity.finish();
                }
                removingActivities.add(activity);
            }
            activities.removeAll(removingActivities);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ActivityTracker(int index) {
        if (index != 1) {
            List<String> list = new ArrayList<String>();
            this.store = list;
            // Wrapped with Collections.synchronizedList so each individual call locks on the list.
            this.activities = Collections.synchronizedList(new ArrayList<WeakReference<Activity>>());
            list.add(LockAppActivity.class.getName());
            // The flag is read once here, so the name list does not follow later changes to
            // newUserModelDone.
            if (!AppConfig.getInstance(LockApplication.appContext).newUserModelDone) {
                list.add(InitLockPasswordActivity.class.getName());
                list.add(WelcomeActivity.class.getName());
                list.add(MultiLockAppActivity.class.getName());
            }
            return;
        }
        this.store = new HashMap();
    }
}
