// Stand-in for androidx.fragment.app.FragmentOnAttachListener: told when a fragment attaches to a manager.
package androidx.fragment.app;

public interface FragmentOnAttachListener {
    void onAttachFragment(FragmentManager fragmentManager, Fragment fragment);
}
