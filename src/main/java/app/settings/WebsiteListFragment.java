/*
 * Shows the keys held in an injected ConfigStoreApi as a list of text rows. The user can add a
 * site through a dialog, tap a row to open its detail screen, or long-press it to delete it.
 * Injection in onAttach must come before onViewCreated, which builds the adapter and calls
 * reloadList to read store.keys(). Opening a detail screen first registers a fragment result
 * listener under "result", and the list reloads when that screen reports changed=true. All row
 * callbacks share the adapter field, which stays null until onViewCreated runs.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.adapter.ItemAdapter;
import app.adapter.ItemDiff;
import app.adapter.ItemType;
import app.adapter.ItemViewHolder;
import app.configstore.ConfigStoreApi;
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.res.DrawableRes;
import app.res.StringRes;
import app.settings3.DeviceSettingsFragment;
import app.util2.UrlUtils;
import util.ColorUtils;
import util.FragmentNav;
import fragment.RecyclerFragment;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

public class WebsiteListFragment extends RecyclerFragment {

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This fills the @Inject store field. Later calls to reloadList, removeItem and openDetail
    // depend on it being set.
    ComponentLocator.componentFrom(context).inject(this);
  }

  @Inject public ConfigStoreApi store;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    // The adapter starts with no items and is filled from the store by the reloadList call at the
    // end of this method.
    adapter = new UrlAdapter(ItemType.defaultType(), Collections.emptyList());
    adapter.setOnItemClickListener((v, pos) -> onRowClick(v, pos));
    adapter.setOnItemLongClickListener((v, pos) -> onRowLongClick(v, pos));
    recyclerView.setAdapter(adapter);

    reloadList();
  }

  @Override
  public void onActionBarCreated(TYFActionBar actionBar) {
    super.onActionBarCreated(actionBar);
    ActionBarUtils.setTitle(actionBar, StringRes.websitesTitle);
    actionBar.addAction(
        new TYFActionBar.Action(
            0,
            0,
            IconLoader.getDrawableByResId(requireContext(), DrawableRes.addIcon, StringRes.iconTintName),
            getString(StringRes.addWebsite)),
        v -> onAddClicked(v));
  }

  /**
   * The row position is captured from the long press. The menu holds a single entry, so selecting
   * it always removes that row.
   */
  public final void showRowMenu(int position, View view) {
    DialogBuilder.create(requireContext())
        .setItems(
            new String[] {
              getString(StringRes.rowMenuItem),
            },
            (parent, v, pos, id) -> onRowMenuItemClick(position, parent, v, pos, id))
        .showAtView(view);
  }

  /**
   * The key is read with getItem before removeAt shifts the remaining rows; otherwise the wrong
   * key would be deleted from the store. The placeholder appears once the last row is gone.
   */
  public final void removeItem(int position) {
    store.delete(adapter.getItem(position));
    adapter.removeAt(position);
    showPlaceholder(adapter.getItemCount() == 0);
  }

  /**
   * Rereads every key from the store. It hands the adapter the new list together with an ItemDiff
   * built from that list, then shows the placeholder when the store is empty.
   */
  public final void reloadList() {
    List<String> list = store.keys();
    adapter.updateItems(list, new ItemDiff(adapter.getItemType(), list));
    showPlaceholder(list.isEmpty());
  }

  public class UrlAdapter extends ItemAdapter<String> {

    public UrlAdapter(ItemType itemType, List<String> items) {
      super(itemType, items);
    }

    @Override
    public void bindItem(ItemViewHolder holder, String item, int position) {
      holder.bind(ItemType.TEXT, item);
    }
  }

  /**
   * Tapping outside does not dismiss the dialog. OK passes the typed text to onUrlEntered, and
   * Cancel only closes it.
   */
  public final void showAddDialog() {
    DialogBuilder.create(requireContext())
        .setMessage(StringRes.addWebsite)
        .setCancelableOnTouchOutside(false)
        .addEditText("", "www.google.com", 1)
        .setPositiveButton(android.R.string.ok, this::onUrlEntered)
        .setNegativeButton(android.R.string.cancel, null)
        .showCentered();
  }

  public final void openUrl(String host) {
    openDetail(host);
  }

  /**
   * The listener is registered on the parent fragment manager with this fragment as its lifecycle
   * owner before navigating. A result the detail screen sets under "result" is therefore delivered
   * here once this fragment is started again.
   */
  public final void openDetail(String key) {
    getParentFragmentManager()
        .setFragmentResultListener("result", this, this::onResultReceived);
    FragmentNav.openWithArgs(
        this, DeviceSettingsFragment.class, DeviceSettingsFragment.createArgs(key));
  }

  // callbacks

  public void onAddClicked(View v) {
    showAddDialog();
  }

  /**
   * The list reloads only when the bundle has "changed" set to true; a missing key counts as
   * false. Clearing the stored result afterwards prevents it from being delivered a second time.
   */
  public void onResultReceived(String requestKey, Bundle bundle) {
    if (bundle.getBoolean("changed", false)) {
      reloadList();
    }
    getParentFragmentManager().clearFragmentResult("result");
  }

  public void onUrlEntered(View v, DialogBuilder.Result result) {
    // Returns early when ColorUtils.isShorterThan reports fewer than one edit-text value.
    if (ColorUtils.isShorterThan(result.editTexts, 1)) return;
    String url = result.editTexts[0].trim();
    if (url.contains("://")) {
      url = UrlUtils.getHostName(url);
    }

    // Nothing is written to the store here. The entered value is only opened as a detail key, and
    // the list refreshes if that screen reports a change.
    openUrl(url);
  }

  public boolean onRowLongClick(View v, int position) {
    showRowMenu(position, v);
    return true;
  }

  public void onRowClick(View v, int position) {
    openDetail(adapter.getItem(position));
  }

  public void onRowMenuItemClick(
      int position, AdapterView<?> parent, View view, int pos, long id) {
    removeItem(position);
  }

  public ItemAdapter<String> adapter;
}
