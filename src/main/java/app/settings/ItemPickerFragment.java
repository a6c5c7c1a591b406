/*
 * Shows a single-choice list of every action, grouped under headers, and sends the chosen id back
 * to the screen that opened it. Setup builds the list and preselects the id passed in the
 * arguments, defaulting to 0. A click moves the check mark through selectItem, which tracks one
 * adapter position in selectedIndex. The action-bar button added in loadItems calls goBack. goBack
 * sends the result only when the selected row is an action, and only then closes the screen.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Collections;

import adapter2.MultiTypeAdapter;
import app.files.ActionBarUtils;
import app.list.CheckItem;
import app.list.CheckItemBinder;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.view.BundleBuilder;
import fragment.RecyclerFragment;

public class ItemPickerFragment extends RecyclerFragment {
	public static final String fragmentTag = ItemPickerFragment.class.getName();
	/**
	 * loadItems resets this to false, so item clicks only move the check mark and leave the screen
	 * open.
	 */
	public boolean closeOnBack = false;
	public TYFActionBar actionBar;
	/**
	 * Adapter position of the checked row; -1 means nothing is checked yet, so the first
	 * selectItem call always goes through.
	 */
	public int selectedIndex = -1;
	public MultiTypeAdapter adapter;

	/**
	 * A negative id leaves out "id", so the reader falls back to action 0. A false flag leaves out
	 * "disposable".
	 */
	public static Bundle newArgs(int id, boolean closeOnBack) {
		Bundle bundle = new Bundle();
		if (id >= 0) {
			bundle.putInt("id", id);
		}
		if (closeOnBack) {
			bundle.putBoolean("disposable", true);
		}
		return bundle;
	}

	@Override
	public void T1(View view, Bundle savedInstanceState) {
		super.T1(view, savedInstanceState);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		this.adapter = new MultiTypeAdapter(Collections.emptyList());

		var itemBinder = new CheckItemBinder();
		itemBinder.setListener((view1, position, item) -> onItemClick(view1, position, (CheckItem) item));
		adapter.register(CheckItem.class, itemBinder);
		adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

		recyclerView.setAdapter(adapter);
		loadItems();
	}

	@Override
	public void onActionBarCreated(TYFActionBar actionBar) {
		super.onActionBarCreated(actionBar);
		ActionBarUtils.setTitle(actionBar, V0(res.StringRes.L7));
		this.actionBar = actionBar;
	}

	public final void selectItem(int selectedIndex) {
		// Ignores reselecting the current row and any position outside the list.
		if (this.selectedIndex == selectedIndex || selectedIndex < 0 || selectedIndex >= adapter.getItemCount()) {
			return;
		}
		int prevSelected = this.selectedIndex;
		// selectedIndex is updated even when the target is a header. In that case no row shows a
		// check, and tryOpenSelected later returns false.
		this.selectedIndex = selectedIndex;
		if (prevSelected >= 0) {
			var item = adapter.getItems().get(prevSelected);
			if (item instanceof CheckItem) {
				((CheckItem) item).setChecked(false);
				this.adapter.notifyItemChanged(prevSelected);
			}
		}
		var item = adapter.getItems().get(selectedIndex);
		if (item instanceof CheckItem) {
			((CheckItem) item).setChecked(true);
			adapter.notifyItemChanged(selectedIndex);
		}
	}

	public final void goBack() {
		// The screen closes only after a result was actually sent.
		if (tryOpenSelected()) x2().onBackPressed();
	}

	public final boolean tryOpenSelected() {
		if (selectedIndex < 0 || selectedIndex >= adapter.getItemCount()) return false;
		var item = adapter.getItems().get(this.selectedIndex);
		if (item instanceof CheckItem) {
			int id = ((CheckItem) item).getId();
			// Sends the chosen action under "id", which ActionListFragment.applyResult reads.
			J0().m1(fragmentTag, BundleBuilder.create().withInt("id", id).build());
			return true;
		}
		return false;
	}

	public final void loadItems() {
		var items = new ArrayList<Object>();
		// Action 0 sits alone at position 0 with no header above it.
		items.add(new CheckItem(0, V0(res.StringRes.q6), false));

		items.add(new HeaderItem(V0(res.StringRes.h9)));
		// Together the groups list every id from 0 to 20 exactly once, at 25 positions counting
		// the headers.
		int[] actions = {5, 10, 11, 12, 13, 9, 16};
		for (int id : actions) {
			var label = ActionTitles.getActionTitle(z2(), id);
			items.add(new CheckItem(id, label, false));
		}

		items.add(new HeaderItem(V0(res.StringRes.u3)));
		int[] navActions = {7, 8, 14, 15};
		for (int id : navActions) {
			var label = ActionTitles.getActionTitle(z2(), id);
			items.add(new CheckItem(id, label, false));
		}

		items.add(new HeaderItem(V0(res.StringRes.R)));
		int[] recordActions = {4};
		for (int id : recordActions) {
			var label = ActionTitles.getActionTitle(z2(), id);
			items.add(new CheckItem(id, label, false));
		}

		items.add(new HeaderItem(V0(res.StringRes.Xb)));
		int[] playbackActions = {19, 1, 20, 6, 18, 17, 2, 3};
		for (int id : playbackActions) {
			String label = ActionTitles.getActionTitle(z2(), id);
			items.add(new CheckItem(id, label, false));
		}
		this.adapter.setItems(items);
		adapter.notifyDataSetChanged();

		// Without arguments, action 0 is preselected.
		int selectedId = t0() == null ? 0 : t0().getInt("id", 0);
		if (t0() != null) {
			// The "disposable" argument is read but not applied
			t0().getBoolean("disposable", false);
		}
		this.closeOnBack = false;
		int selectedPos = 0;

		// Finds the position of the preselected id. For example, id 7 is at position 10: after
		// action 0, the first header and seven actions come the second header at 9 and then 7. An
		// id that is not found leaves position 0.
		for (int i = 0; i < items.size(); i++) {
			var item = items.get(i);
			if (item instanceof CheckItem && ((CheckItem) item).getId() == selectedId) {
				selectedPos = i;
				break;
			}
		}

		selectItem(selectedPos);
		recyclerView.t1(selectedPos);
		if (closeOnBack) return;
		// Relies on onActionBarCreated having stored actionBar before this runs. The added button
		// is the only path to goBack while closeOnBack is false.
		var action = new TYFActionBar.a_2(0, 0, null, V0(res.StringRes.t));
		actionBar.i(action, view -> onBackClick(view));
	}

	public void onItemClick(View view, int position, CheckItem item) {
		// Only moves the check mark; goBack runs here just when closeOnBack is true.
		selectItem(position);
		if (closeOnBack) goBack();
	}

	public void onBackClick(View view) {
		goBack();
	}
}
