/*
 * Builds each permission hint screen and checks the text it shows and how it closes. Two guide
 * activities close from a Got it view. The Android/data hint is an AlertDialog whose negative
 * button also finishes its activity, and the common guide picks its message from a WhatSay extra.
 * A PermissionRequester on a bare host queues BVDynamicPermissionRequestActivity, whose dialog is
 * titled with the requester's label. The guide for a permission denied for good names the
 * permission group's label, and the junk cleaner's entrance shows its toolbar title.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toolbar;

import com.cyvolia.activity.BVCommonGuideDialogActivity;
import com.cyvolia.activity.BVDataDocumentGuideDialogActivity;
import com.mireria.ui.activity.PreScanTrashActivity;
import com.zenberix.BVDynamicPermissionGuideActivity;
import com.zenberix.BVDynamicPermissionRequestActivity;
import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionState;
import permission.core.PermissionGroup;
import permission.core.PermissionRequester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission hint screens show their text and close by their button. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHintScreensTest {

    @Test
    public void hintsShowTheirTextAndCloseOnTheButton() {
        Activity enable = Robolectric.buildActivity(PermissionEnableGuideActivity.class).setup().get();
        // The expected tip is the format string filled with the app name, so it follows the
        // resource rather than a fixed text.
        assertEquals(enable.getString(R.string.permission_required_turn_on_tip, enable.getString(R.string.app_name)),
                ((TextView) enable.findViewById(R.id.turn_on_tip)).getText().toString());
        enable.findViewById(R.id.view_got_it).performClick();
        assertTrue(enable.isFinishing());

        Activity allow = Robolectric.buildActivity(PermissionAllowGuideActivity.class).setup().get();
        // The expected text is whatever PermissionState gives for this activity, compared as a
        // string.
        assertEquals(PermissionState.getInstance().getPermissionHint(allow),
                ((TextView) allow.findViewById(R.id.allow_guide_tv)).getText().toString());
        // The guide stays open until its button is tapped.
        assertFalse(allow.isFinishing());
        allow.findViewById(R.id.view_got_it).performClick();
        assertTrue(allow.isFinishing());

        // The document hint is a dialog over an empty screen; its button closes both.
        Activity document = Robolectric.buildActivity(BVDataDocumentGuideDialogActivity.class).setup().get();
        // The dialog is shown from posted work, so the looper is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(document.isFinishing());
        // Tapping the negative button dismisses the dialog, and idling lets the dismissal finish
        // the activity too.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(document.isFinishing());
    }

    @Test
    public void guidesPermissionDialogAndCleanerEntranceReadAsWhatTheyAsk() {
        Application app = RuntimeEnvironment.getApplication();
        // The hint over the folder picker for Android/data.
        Robolectric.buildActivity(BVDataDocumentGuideDialogActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog document = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow access to Android/data", shadowOf(document).getTitle().toString());
        assertTrue(shadowOf(document).getMessage().toString().startsWith("On the next screen, tap \"Use this folder\""));
        assertEquals("Got it", document.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The hint over a settings list (3) and over the app's own settings page (4).
        for (int whatSay : new int[]{3, 4}) {
            Activity hint = Robolectric.buildActivity(BVCommonGuideDialogActivity.class,
                    new Intent(app, BVCommonGuideDialogActivity.class).putExtra("WhatSay", whatSay)).setup().get();
            assertEquals(whatSay == 3 ? "Find App Lock in the list, tap it and turn its switch on."
                    : "Turn on the switch for App Lock on this screen.",
                    ((TextView) hint.findViewById(R.id.guide_message)).getText().toString());
        }

        // The runtime permission request as the junk cleaner's entrance asks it, and the guide
        // over the app's settings once it is denied for good.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The string resource passed here becomes the dialog title, read back below as Junk
        // Cleaner.
        PermissionRequester requester = new PermissionRequester(host, R.string.junk_cleaner);
        requester.requestPermissions(new String[]{Manifest.permission.CAMERA}, granted -> { }, false);
        // The requester starts a separate request screen, and that screen shows the dialog checked
        // below.
        Robolectric.buildActivity(BVDynamicPermissionRequestActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Junk Cleaner", shadowOf(ask).getTitle().toString());
        assertEquals("Junk Cleaner needs this permission to work. Allow it on the next screen.", shadowOf(ask).getMessage().toString());
        assertEquals("Allow", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Not now", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // An ArrayList fits Intent's Serializable putExtra overload, since Intent has no overload
        // for a plain List.
        ArrayList<PermissionGroup> groups = new ArrayList<>(List.of(PermissionRequester.findPermissionGroup(Manifest.permission.CAMERA)));
        BVDynamicPermissionGuideActivity guide = Robolectric.buildActivity(BVDynamicPermissionGuideActivity.class,
                new Intent(app, BVDynamicPermissionGuideActivity.class).putExtra("permission_groups", groups)).create().get();
        // The label comes from the group's own resource, so the expected sentence follows whatever
        // that string holds.
        String camera = app.getString(groups.get(0).labelResId);
        assertEquals("Tap Permissions and turn on " + camera + ".",
                ((TextView) guide.guideView.findViewById(R.id.permission_names_text)).getText().toString());

        // The junk cleaner's entrance.
        ShadowEnvironment.addExternalDir("emulated");
        Activity cleaner = Robolectric.buildActivity(PreScanTrashActivity.class).setup().get();
        assertEquals("Junk Cleaner", ((Toolbar) cleaner.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
