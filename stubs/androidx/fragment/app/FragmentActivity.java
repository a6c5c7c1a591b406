// Stand-in for androidx.fragment.app.FragmentActivity: an activity that hosts fragments. Its
// FragmentManager follows the activity's lifecycle (created, view created and started in onStart,
// resumed, and back down), gets back presses while it has a back stack, and hands menus to its
// fragments (their activity results and permission answers go through the activity's registry).
package androidx.fragment.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

public class FragmentActivity extends h_2 {
    final FragmentManager fragments = new FragmentManager();
    private boolean created;

    public FragmentActivity() {
        fragments.attachHost(this, null);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!created) {
            created = true;
            OnBackPressedCallback backStackCallback = fragments.getBackStackCallback();
            getOnBackPressedDispatcher().addCallback(backStackCallback);
        }
        fragments.dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.noteStateNotSaved();
        fragments.dispatchActivityCreated();
        fragments.executePendingTransactions();
        fragments.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.noteStateNotSaved();
        fragments.executePendingTransactions();
        fragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the saved flag is set: no fragment state goes into outState, and onCreate gives the
        // fragments none back, so fragments are not restored when the activity is recreated in
        // this stub, unlike the AndroidX FragmentActivity, which saves and restores them.
        fragments.markStateSaved();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        fragments.markStateSaved();
        fragments.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = super.onCreateOptionsMenu(menu);
        return fragments.dispatchCreateOptionsMenu(menu, getMenuInflater()) | show;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean show = super.onPrepareOptionsMenu(menu);
        return fragments.dispatchPrepareOptionsMenu(menu) | show;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        return fragments.dispatchOptionsItemSelected(item);
    }

    public void onAttachFragment(Fragment fragment) {
    }
}
