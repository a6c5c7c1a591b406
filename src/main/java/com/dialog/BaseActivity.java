/*
 * Shared base that gives its subclasses a dialog fragment close that finds the fragment by tag in
 * the support fragment manager.
 */
package com.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity base for the permission and cleaner screens that show their dialogs as fragments.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Dismisses the dialog fragment shown under the tag, if it is there; does nothing once the
     * state is saved, when a fragment transaction would be lost.
     */
    public void dismissDialogFragment(String tag) {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A missing tag, or a fragment under it that is not a DialogFragment, is ignored.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
