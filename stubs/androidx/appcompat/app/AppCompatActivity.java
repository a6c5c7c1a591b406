// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity with a support action
// bar, which is the window's own bar or, after setSupportActionBar, the given Toolbar (handed to
// Activity.setActionBar). Short names beside the full ones: k0 = getSupportActionBar, s0 = setSupportActionBar,
// i0 = supportInvalidateOptionsMenu.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;
    private android.app.ActionBar wrapped;

    public AppCompatActivity() {
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
        wrapped = null;
        invalidateOptionsMenu();
    }

    public void s0(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || wrapped != bar) {
            wrapped = bar;
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }

    public ActionBar k0() {
        return getSupportActionBar();
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    public void i0() {
        supportInvalidateOptionsMenu();
    }
}
