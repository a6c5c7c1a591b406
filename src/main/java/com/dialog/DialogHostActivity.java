/*
 * A subclass supplies showDialog, and onCreate calls it after super.onCreate.
 */
package com.dialog;

import android.os.Bundle;

/**
 * An activity that exists only to show one dialog: it shows it when first created (a recreated
 * activity gets its dialog fragment back from the fragment manager), and the dialog finishes the
 * activity when it goes.
 */
public abstract class DialogHostActivity extends BaseActivity {

    public abstract void showDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity was recreated. Showing the dialog again here would
        // add a second one over the restored fragment.
        if (savedInstanceState == null) {
            showDialog();
        }
    }
}
