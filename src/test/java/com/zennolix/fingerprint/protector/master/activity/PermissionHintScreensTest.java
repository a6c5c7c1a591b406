package com.zennolix.fingerprint.protector.master.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolia.activity.BVDataDocumentGuideDialogActivity;
import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import permission.PermissionState;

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
        assertEquals(enable.getString(R.string.permission_required_turn_on_tip, enable.getString(R.string.app_name)),
                ((TextView) enable.findViewById(R.id.turn_on_tip)).getText().toString());
        enable.findViewById(R.id.view_got_it).performClick();
        assertTrue(enable.isFinishing());

        Activity allow = Robolectric.buildActivity(PermissionAllowGuideActivity.class).setup().get();
        assertEquals(PermissionState.getInstance().getPermissionHint(allow),
                ((TextView) allow.findViewById(R.id.allow_guide_tv)).getText().toString());
        assertFalse(allow.isFinishing());
        allow.findViewById(R.id.view_got_it).performClick();
        assertTrue(allow.isFinishing());

        // The document hint is a dialog over an empty screen; its button closes both.
        Activity document = Robolectric.buildActivity(BVDataDocumentGuideDialogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(document.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(document.isFinishing());
    }
}
