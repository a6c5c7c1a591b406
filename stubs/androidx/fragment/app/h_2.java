// Stand-in for androidx.fragment.app.FragmentActivity under its short name h_2: the supertype of
// FragmentActivity (which does the work), so that every FragmentActivity is an h_2.
// X = getSupportFragmentManager.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public abstract class h_2 extends ComponentActivity {
    public abstract FragmentManager getSupportFragmentManager();

    public FragmentManager X() {
        return getSupportFragmentManager();
    }
}
