/*
 * Checks how the running lock service handles package broadcasts: when an app is installed it
 * shows an overlay offering to lock it, and when an app is removed it drops it from the locked
 * list. The fixture's service, with CHAT already locked and a PIN set, does the work. The test
 * sends ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED with a package: URI and settles the
 * looper, then reads the overlay kept in PatternStyleHelper and the saved locked list.
 */
package com.zennolix.fingerprint.protector.master.receiver;

import android.content.Intent;
import android.net.Uri;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.service.LockServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.dialog.NewAppLockOverlay;
import app.lock.misc.PatternStyleHelper;
import model.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The running lock offers to lock a newly installed app and forgets a removed one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zennolix.fingerprint.protector.master.service")
public class MasterReceiverTest extends LockServiceFixture {
    /**
     * The package that is installed, offered, locked and then removed.
     */
    static final String NOTES = "com.example.notes";

    /**
     * Settles twice, so that tasks posted while the first second was handled get another second to
     * run.
     */
    void packageBroadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + NOTES)));
        settle();
        settle();
    }

    /**
     * Reads the locked list back through loadLockedApps, so the check covers what was saved and
     * not only the in-memory list.
     */
    boolean savedLocked(String pkg) {
        return AppConfig.getInstance(app).loadLockedApps(app).contains(new AppInfo(pkg));
    }

    @Test
    public void offersANewAppForLockingAndDropsARemovedOne() {
        // The user has finished the first steps and granted the base permissions.
        AppConfig.getInstance(app).newUserModelDone = true;
        // With these flags set, the added-package broadcast leads to the offer.
        PreferenceStore.getInstance().putBoolean(app, "is_got_base_permission", true);
        // Clearing the stored overlay means any value found afterwards came from this broadcast.
        PatternStyleHelper.getInstance2().config = null;
        // The app is installed before the broadcast, so its label "Notes" can be looked up for the
        // tip text.
        installApp(NOTES, "Notes");

        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        NewAppLockOverlay offer = PatternStyleHelper.getInstance2().config;
        // The offer must exist and be attached to a window, which means it is actually showing.
        assertTrue("no offer to lock the new app", offer != null && offer.rootView.isAttachedToWindow());
        assertEquals(app.getString(R.string.lock_new_app_tip, "Notes"), offer.tipView.getText().toString());
        // Confirming must close the overlay and save the app as locked.
        offer.confirmButton.performClick();
        settle();
        assertFalse(offer.rootView.isAttachedToWindow());
        assertTrue(savedLocked(NOTES));
        // Bringing the app to the front proves the service now locks it, not only that it was
        // saved.
        toFront(NOTES);
        assertTrue("the newly locked app opened unlocked", locked());
        toFront(LAUNCHER);

        // The package is removed from the package manager before the broadcast, as on a real
        // uninstall.
        shadowOf(app.getPackageManager()).removePackage(NOTES);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        settle();
        // Both the in-memory list and the saved list must lose NOTES.
        assertFalse(AppConfig.getInstance(app).lockedApps.contains(new AppInfo(NOTES)));
        assertFalse(savedLocked(NOTES));
        // Removing one app leaves the fixture's CHAT locked.
        assertTrue(savedLocked(CHAT));
    }
}

