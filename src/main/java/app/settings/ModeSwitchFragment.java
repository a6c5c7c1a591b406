package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.tuyafeng.support.widget.TYFActionBar;
import com.zennolix.fingerprint.protector.master.R;

import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.res.StringRes;
import app.settings2.PreferenceStore;
import feedback.ui.FeedbackFragment;
import fragment.ContentFragment;

/**
 * A fragment that allows switching between a primary and a secondary page. Provides a switcher
 * in {@link TYFActionBar} to toggle between the two page contents.
 */
public class ModeSwitchFragment extends ContentFragment {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A tab value of 0 selects the primary page, and any other value selects the secondary page.
    int defaultTab = (preferences = ComponentLocator.getSettings()).getDefaultTab();

    // The child fragment is restored by the system; only the buttons need updating
    if (savedInstanceState != null) {
      // updateTabButtons needs actionBar, which is assigned in onActionBarCreated, so that must
      // have run before this point.
      updateTabButtons(defaultTab == 0);
    } else if (defaultTab == 0) {
      showPrimaryPage();
    } else {
      showSecondaryPage();
    }
  }

  @Override
  public void onActionBarCreated(TYFActionBar actionBar) {
    super.onActionBarCreated(actionBar);
    this.actionBar = actionBar;
    ActionBarUtils.setTitle(actionBar, R.string.bs_account);

    // Setup tab switcher buttons
    actionBar.addAction(
        new TYFActionBar.Action(
            primaryTabId, 1, null, getString(StringRes.primaryTabLabel)),
        v -> onPrimaryTabClick(v));

    actionBar.addAction(
        new TYFActionBar.Action(
            secondaryTabId,
            1,
            null,
            getString(StringRes.secondaryTabLabel)),
        v -> onSecondaryTabClick(v));
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container) {
    // Create a container for the tab content
    FrameLayout contentContainer = new FrameLayout(requireContext());
    contentContainer.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Page transactions replace into containerId, so the container must carry this id before any
    // commit.
    contentContainer.setId(containerId);
    return contentContainer;
  }

  public void onPrimaryTabClick(View v) {
    // Remember the primary page as the one to open next time
    preferences.setDefaultTab(0);
    showPrimaryPage();
  }

  public void onSecondaryTabClick(View v) {
    // Remember the secondary page as the one to open next time
    preferences.setDefaultTab(1);
    showSecondaryPage();
  }

  public final void showPrimaryPage() {
    // Buttons are updated right away, while the fragment swap is committed asynchronously.
    updateTabButtons(true);

    // Replace content with SyncFragment
    getChildFragmentManager()
        .beginTransaction()
        .replace(containerId, SyncFragment.class, null, null)
        .commit();
  }

  public final void showSecondaryPage() {
    updateTabButtons(false);

    // Replace content with FeedbackFragment
    getChildFragmentManager()
        .beginTransaction()
        .replace(containerId, FeedbackFragment.class, null, null)
        .commit();
  }

  public final void updateTabButtons(boolean isPrimarySelected) {
    // Both buttons are set every time, so exactly one stays checked.
    actionBar.setChecked(secondaryTabId, !isPrimarySelected);
    actionBar.setChecked(primaryTabId, isPrimarySelected);
  }

  public TYFActionBar actionBar;
  public PreferenceStore preferences;
  /**
   * These ids are static, so every instance in the process uses the same values.
   */
  public static final int containerId = ViewCompat.generateViewId();
  public static final int primaryTabId = ViewCompat.generateViewId();
  public static final int secondaryTabId = ViewCompat.generateViewId();
}
