/*
 * Lists the folder tree from ShortcutViewModel so one folder can be selected, optionally followed
 * by a "new folder" row. The Bundle from createArguments supplies the initial "selected_id" passed
 * to search and the "creation_enabled" flag that submitItems reads. Folder clicks move the
 * selection and store it in the view model. The new-folder row opens FolderFragment, and a
 * returned id reloads the tree with that id. The action-bar confirm calls returnSelection, which
 * publishes the id under TAG as "result_id".
 */
package app.bookmark;

import android.os.Bundle;
import android.view.View;

import app.R;
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.ui.adapter.ClickableListAdapter;
import app.view.BundleBuilder;
import app.view.DebouncedClickListener;
import fragment.RecyclerFragment;
import ui.drawable.IconLoader;
import util.FragmentNav;
import util.ViewUtils;

import androidx.lifecycle.h0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.g_2;
import androidx.recyclerview.widget.h_2;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutListFragment extends RecyclerFragment {
  public static final String TAG = ShortcutListFragment.class.getName();
  public adapter2.MultiTypeAdapter adapter;
  public boolean creationEnabled;

  public ShortcutViewModel viewModel;

  /**
   * A null id or a false flag leaves its key out, and T1 then falls back to null and false.
   */
  public static Bundle createArguments(String selectedId, boolean creationEnabled) {
    Bundle b = new Bundle();
    if (selectedId != null) {
      b.putString("selected_id", selectedId);
    }
    if (creationEnabled) {
      b.putBoolean("creation_enabled", true);
    }
    return b;
  }

  @Override
  public void T1(View view, Bundle savedInstanceState) {
    super.T1(view, savedInstanceState);
    recyclerView.setItemAnimator(new g_2());
    recyclerView.setLayoutManager(new LinearLayoutManager(z2()));

    // Rows are dispatched by class: BookmarkFolderWrapper rows go to BookmarkFolderAdapter and the
    // TitledIcon row goes to TitledIconAdapter.
    adapter = new adapter2.MultiTypeAdapter(Collections.emptyList());
    ClickableListAdapter inner = new BookmarkFolderAdapter();

    inner.setOnItemClickListener((View v, int position, Object wrapped) -> {
      onShortcutClicked(v, position, (BookmarkFolderWrapper) wrapped);
    });
    adapter.i(BookmarkFolderWrapper.class, inner);

    inner = new TitledIconAdapter(true);
    inner.setOnItemClickListener((v, pos, item) -> {
      onCreateItemClicked(v, pos, (TitledIcon) item);
    });
    adapter.i(TitledIcon.class, inner);

    recyclerView.setAdapter(adapter);

    this.viewModel.getResults().h(Z0(), this::submitItems);
    // creationEnabled is set before search starts the query whose result reaches submitItems.
    creationEnabled = t0() == null ? false : t0().getBoolean("creation_enabled", false);
    this.viewModel.search(t0() == null ? null : t0().getString("selected_id"));
  }

  @Override
  public void onActionBarCreated(TYFActionBar actionBar) {
    super.onActionBarCreated(actionBar);
    ActionBarUtils.setTitle(actionBar, V0(R.string.folder_picker_title));
    actionBar.i(new TYFActionBar.a_2(ViewUtils.actionIcon(), 0, null,
        V0(R.string.confirm)), new BackListener());
  }

  /**
   * The id is null if nothing was selected or searched for; the result is set under TAG before
   * x2().onBackPressed() is called.
   */
  public final void returnSelection() {
    this.J0().m1(
        ShortcutListFragment.TAG,
        BundleBuilder.create().withString("result_id", this.viewModel.getSelectedId()).
            build());
    this.x2().onBackPressed();
  }

  /**
   * The diff compares the adapter's current list t() with the new entries, so it is computed
   * before f() replaces that list and dispatched after. When enabled, the create row is always
   * last.
   */
  public void submitItems(List<BookmarkFolderWrapper> data) {
    List<Object> entries = new ArrayList<>(data);
    if (creationEnabled) {
      TitledIcon create = new TitledIcon(IconLoader.getDrawableByResId(z2(), R.drawable.ic_add, R.string.new_folder_description),
          V0(R.string.new_folder));
      entries.add(create);
    }
    h_2.e_2 diff = h_2.b(new BookmarkDiffCallback(adapter.t(), entries));
    adapter.f(entries);
    diff.c(adapter);
  }

  /**
   * Clicks on an already selected folder are ignored. Otherwise the loop clears the first other
   * selected folder and stops, relying on at most one being selected. Example: A is selected at 0
   * and B at 1 is clicked, so row 0 is cleared and refreshed, B becomes selected, row 1 is
   * refreshed, and B's folder id is stored.
   */
  public void onShortcutClicked(View view, int position, BookmarkFolderWrapper wrapped) {
    if (wrapped == null || wrapped.isSelected()) {
      return;
    }
    // deselect others
    int size = adapter.t().size();
    for (int i = 0; i < size; i++) {
      Object item = adapter.t().get(i);
      if (i == position || !(item instanceof BookmarkFolderWrapper)) {
        continue;
      }
      BookmarkFolderWrapper wrapper = (BookmarkFolderWrapper) item;
      if (wrapper.isSelected()) {
        wrapper.setSelected(false);
        this.adapter.notifyItemChanged(i);
        break;
      }
    }
    // wrapped is known to be unselected here, so this always selects it.
    wrapped.setSelected(!wrapped.isSelected());
    this.adapter.notifyItemChanged(position);
    this.viewModel.setSelectedId(wrapped.getFolder().getId());
  }

  public void onCreateItemClicked(View view, int which, TitledIcon item) {
    this.openPicker();
  }

  /**
   * A null id leaves the list as it is; q(FolderFragment.TAG) is called either way.
   */
  public void onPickerResult(String key, Bundle value) {
    String id = value.getString("id");
    if (id != null) {
      this.viewModel.search(id);
    }
    this.J0().q(FolderFragment.TAG);
  }

  /**
   * The result listener is registered before FolderFragment opens; the picker receives the current
   * selection and true.
   */
  public final void openPicker() {
    this.J0().n1(FolderFragment.TAG, this, (k, v) -> {
      this.onPickerResult(k, v);
    });
    FragmentNav.open(this, FolderFragment.class, FolderFragment.createArgs(null, this.viewModel.getSelectedId(), true));
  }

  @Override
  public void u1(Bundle savedInstanceState) {
    super.u1(savedInstanceState);
    // T1 dereferences viewModel, so it depends on this assignment having run first.
    this.viewModel = new h0_2(this, ComponentLocator.getViewModelFactory()).a(ShortcutViewModel.class);
  }

  public class BackListener extends DebouncedClickListener {

    @Override
    public void onDebouncedClick(View v) {
      returnSelection();
    }
  }

}
