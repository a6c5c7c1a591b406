/*
 * Builds a settings menu of six text rows in a recycler list, titles the action bar, and turns
 * each row click into navigation to another screen through FragmentNav. The rows carry ids from
 * the private constants at the bottom, and onChoiceClick maps each id to its destination. Only the
 * general, privacy and advanced branches record a screen name with Analytics before navigating.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;

import app.browser.HomepageFragment;
import app.cloudconfig.Analytics;
import app.files.ActionBarUtils;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.res.StringRes;
import app.scripts.ui.ScriptListFragment;
import util.FragmentNav;
import fragment.RecyclerFragment;

public class SettingsFragment extends RecyclerFragment
    implements ChoiceAdapter.ChoiceClickListener {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The order of these adds sets the display order. The ids are not positions: SYNC is 5 and
    // HOMEPAGE is 8, but they appear sixth and second.
    ArrayList<ChoiceItem> items = new ArrayList<>();
    items.add(new ChoiceItem(GENERAL, getString(StringRes.general)));
    items.add(new ChoiceItem(HOMEPAGE, getString(StringRes.homepage)));
    items.add(new ChoiceItem(PRIVACY, getString(StringRes.privacy)));
    items.add(new ChoiceItem(ADVANCED, getString(StringRes.advanced)));
    items.add(new ChoiceItem(SCRIPTS, getString(StringRes.scripts)));
    items.add(new ChoiceItem(SYNC, getString(StringRes.sync)));

    // The adapter reports row taps to this fragment's onChoiceClick because the fragment registers
    // itself as the click listener.
    ChoiceAdapter adapter = new ChoiceAdapter(items);
    adapter.setClickListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onActionBarCreated(TYFActionBar actionBar) {
    ActionBarUtils.setTitle(actionBar, StringRes.settingsTitle);
  }

  @Override
  public void onChoiceClick(View view, int position, ChoiceItem item) {
    // Destinations are chosen by the item's id, not by the tapped position, so reordering the list
    // above does not change where a row leads. The first branch whose constant matches wins.
    int id = item.getId();
    if (id == GENERAL) {
      Analytics.getInstance().trackScreen("general");
      FragmentNav.navigate(this, GeneralSettingsFragment.class);
    } else if (id == PRIVACY) {
      Analytics.getInstance().trackScreen("privacy");
      FragmentNav.navigate(this, PermissionFragment.class);
    } else if (id == ADVANCED) {
      Analytics.getInstance().trackScreen("advanced");
      FragmentNav.navigate(this, AdvancedSettingsFragment.class);
    } else if (id == PROXY) {
      FragmentNav.navigate(this, ProxySettingsFragment.class);
    } else if (id == SCRIPTS) {
      FragmentNav.navigate(this, ScriptListFragment.class);
    } else if (id == MODE) {
      FragmentNav.navigate(this, app.settings3.SettingsFragment.class);
    } else if (id == SYNC) {
      // The row labelled with the sync string opens FeedbackFragment.
      FragmentNav.navigate(this, feedback.ui.FeedbackFragment.class);
    } else if (id == HOMEPAGE) {
      FragmentNav.navigate(this, HomepageFragment.class);
    }
  }

  /**
   * These are arbitrary labels, not list indexes. Each must stay distinct from the others, or the
   * earlier branch in onChoiceClick would take rows meant for a later one.
   */
  private static final int GENERAL = 1;
  private static final int PRIVACY = 2;
  private static final int ADVANCED = 3;
  private static final int SCRIPTS = 9;
  private static final int HOMEPAGE = 8;
  private static final int PROXY = 11;
  private static final int MODE = 10;
  private static final int SYNC = 5;
}
