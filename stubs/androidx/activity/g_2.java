// Stand-in for androidx.activity.OnBackPressedCallback under its short name g_2; b = handleOnBackPressed.
package androidx.activity;

public abstract class g_2 extends OnBackPressedCallback {
    public g_2(boolean enabled) {
        super(enabled);
    }

    public abstract void b();

    @Override
    public void handleOnBackPressed() {
        b();
    }
}
