/*
 * Shows permission-related toggles backed by a settings object taken from PreferenceStore. Each
 * click writes the new value into that object, saves the whole object back, marks AppSettings as
 * changed and redraws the row. When the runtime permission result arrives, a grant checks and
 * saves option 0, and a denial only shows a message.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;

import app.files.ActionBarUtils;
import app.files.FeatureFlags;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;

public class PermissionFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {
	public final PreferenceStore settings = ComponentLocator.getSettings();
	/**
	 * Results of the runtime permission request are delivered to onPermissionResult.
	 */
	public final ActivityResultLauncher<String> permissionLauncher = u2(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
	public ChoiceAdapter adapter;
	/**
	 * Copy read in T1; it must be saved back through settings.savePermissionSettings for a change
	 * to persist.
	 */
	public AppSettings2 dataStore;

	@Override
	public void T1(View view, Bundle savedInstanceState) {
		super.T1(view, savedInstanceState);
		dataStore = settings.getPermissionSettings();

		ArrayList<ChoiceItem> items = new ArrayList<>();
		items.add(new ChoiceItem(1, V0(res.StringRes.n2), dataStore.isOption1Enabled()));
		items.add(new ChoiceItem(5, V0(res.StringRes.Z6), V0(res.StringRes.a7), dataStore.isOption5Enabled()));
		items.add(new ChoiceItem(4, V0(res.StringRes.l2), V0(res.StringRes.m2), dataStore.isOption4Enabled()));

		recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
		recyclerView.setItemAnimator(null);
		adapter = new ChoiceAdapter(items);
		adapter.setClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onChoiceClick(View v, int position, ChoiceItem item) {
		var id = item.getId();
		// Only unchecking is handled for id 0; a click on an unchecked id-0 row returns without
		// saving anything.
		if (id == 0) {
			if (!item.isChecked()) return;
			dataStore.setOption0Enabled(item.toggle());
		} else if (id == 1) {
			dataStore.setOption1Enabled(item.toggle());
		} else if (id == 2) {
			// Option 2 stores the opposite of the row's new state: checking the row saves false.
			dataStore.setOption2Enabled(!item.toggle());
		} else if (id == 3) {
			dataStore.setOption3Enabled(item.toggle());
		} else if (id != 4) {
			// Ids outside 0 to 4 still reach the save below; only id 5 changes a value.
			if (id == 5) {
				dataStore.setOption5Enabled(item.toggle());
			}
			adapter.notifyItemChanged(position);
		} else {
			dataStore.setOption4Enabled(item.toggle());
		}
		// The whole object is saved and the global changed flag is set after every handled click.
		settings.savePermissionSettings(dataStore);
		AppSettings.getInstance().setChanged(true);
		adapter.notifyItemChanged(position);
	}

	public void onPermissionResult(Boolean granted) {
		if (!granted) {
			FeatureFlags.showPermissionDenied(z2());
			return;
		}
		// Looks up the id-0 row by id; if no item is found, nothing is checked or saved.
		int index = adapter.indexOfItemId(0);
		ChoiceItem item = adapter.getItem(index);
		if (item == null) return;
		item.setChecked(true);
		dataStore.setOption0Enabled(true);
		settings.savePermissionSettings(dataStore);
		adapter.notifyItemChanged(index);
	}

	@Override
	public void onActionBarCreated(TYFActionBar actionBar) {
		ActionBarUtils.setTitleRes(actionBar, res.StringRes.Y7);
	}
}
