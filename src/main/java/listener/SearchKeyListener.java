/*
 * A key listener for the picker's search field that hides the soft keyboard when Enter is
 * released.
 */
package listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

/**
 * Enter in the picker's search field closes the keyboard; the results are already showing.
 */
public class SearchKeyListener implements View.OnKeyListener {
    public final MultiLockAppActivity activity;

    public SearchKeyListener(MultiLockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release is consumed; the Enter press itself still reaches the field, and every
        // other key passes through untouched.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null; the key is then still consumed without hiding
            // anything.
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }
}
