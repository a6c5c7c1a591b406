/*
 * Hosts a single dialog fragment. showDialog shows DocumentGuideDialog under the tag
 * "DocumentGuideDialogFragment", and that fragment builds a dialog with a title, an icon, a
 * message and a negative button. Whenever the dialog is dismissed, the fragment finishes its
 * activity, so the host lives only as long as the dialog.
 */
package com.cyvolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dialog.DialogHostActivity;
import com.dialog.DialogSupport;

import util.ResourceUtils;
import res.DrawableIds;
import res.StringIds;

public class BVDataDocumentGuideDialogActivity extends DialogHostActivity {
    @Override // com.dialog.DialogHostActivity
    public final void showDialog() {
        new DocumentGuideDialog().show(this, "DocumentGuideDialogFragment");
    }

    public static class DocumentGuideDialog extends DialogSupport {
        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            androidx.fragment.app.h_2 activity = getActivity();
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(StringIds.data_document_guide_title);
            builder.icon = ResourceUtils.getDrawable(activity, DrawableIds.icon);
            builder.setMessage(StringIds.message);
            // A null listener gives the button no action of its own here.
            builder.setNegativeButton(StringIds.negativeButton, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            Activity activity = getActivity();
            // getActivity() returns null once the fragment is detached. In that case there is
            // nothing to finish.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
