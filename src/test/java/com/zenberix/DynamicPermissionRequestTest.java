/*
 * Tests PermissionRequester's path through its request screen for the camera permission. Each ask
 * starts the request screen from the host's started intent and answers its dialog, and the
 * callback's answers collect in results in call order. The steps depend on each other. A refusal
 * with no rationale is marked in the runtime_permission preferences, which makes the next ask open
 * the app's settings page with a guide screen over it. The grant found on return then clears the
 * mark. register must come before the requests, and unregister ends the sequence.
 */
package com.zenberix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.core.PermissionRequester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions through the request screen, its suggestion dialog and the local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPermissionRequestTest {
    static final String[] CAMERA = {Manifest.permission.CAMERA};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback value lands here, so each step checks the whole list so far, for example
     * [false, false] after the second refusal.
     */
    final List<Boolean> results = new ArrayList<>();

    /** Asks as the cleaner does, opens the request screen and answers its dialog with a button. */
    BVDynamicPermissionRequestActivity ask(Activity host, PermissionRequester requester, int button) {
        // The requester does not ask directly: it starts the request screen from the host, which
        // is picked up from the host's shadow and built through its lifecycle.
        requester.requestPermissions(CAMERA, results::add, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BVDynamicPermissionRequestActivity screen =
                Robolectric.buildActivity(BVDynamicPermissionRequestActivity.class, intent).setup().get();
        // The suggestion dialog is shown during setup; idling lets it appear before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling again lets the button's effect run, such as finishing or asking the system, along
        // with any result sent back to the requester, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Reads the mark kept per permission group rather than per permission: the key joins
     * choose_alw_denied_ with the group name that findPermissionGroup gives for CAMERA.
     */
    boolean deniedForGood() {
        return app.getSharedPreferences("runtime_permission", 0)
                .getBoolean("choose_alw_denied_" + PermissionRequester.findPermissionGroup(CAMERA[0]).groupName, false);
    }

    @Test
    public void deniedThenDeniedForGoodThenAllowedInAppDetails() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequester requester = new PermissionRequester(host, R.string.app_name);
        requester.register();

        // "Not now" ends it at once: false, nothing asked.
        BVDynamicPermissionRequestActivity screen = ask(host, requester, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(false), results);
        assertTrue(screen.isFinishing());

        // Asked through the system; refused with no rationale left: remembered as denied for good.
        screen = ask(host, requester, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The system's answer is delivered by hand, because Robolectric does not answer permission
        // requests itself.
        screen.onRequestPermissionsResult(11145, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, false), results);
        assertTrue(deniedForGood());

        // Next time the app details open, with the animated guide over them after 500 ms.
        screen = ask(host, requester, DialogInterface.BUTTON_POSITIVE);
        // Advancing 500 ms runs the delayed start of the guide, so both the guide and the settings
        // page have been started by the time they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(BVDynamicPermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        // The guide names the group (created only: its animation loops while it is shown).
        BVDynamicPermissionGuideActivity guideScreen =
                Robolectric.buildActivity(BVDynamicPermissionGuideActivity.class, guide).create().get();
        TextView names = guideScreen.guideView.findViewById(R.id.permission_names_text);
        assertTrue(names.getText().toString().contains(app.getString(PermissionRequester.findPermissionGroup(CAMERA[0]).labelResId)));

        // Allowed there: back from settings, the caller hears true and the mark is cleared.
        shadowOf(app).grantPermissions(CAMERA);
        // The result code is RESULT_CANCELED, yet the caller hears true: the outcome follows the
        // permission now granted, not the code that settings returns.
        screen.onActivityResult(11145, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, false, true), results);
        assertFalse(deniedForGood());

        // Already allowed: no screen content, true at once.
        requester.requestPermissions(CAMERA, results::add, false);
        // The screen is only built and set up; nothing on it is touched, because it answers at
        // once when the permission is already held.
        Robolectric.buildActivity(BVDynamicPermissionRequestActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, false, true, true), results);
        requester.unregister();
    }
}
