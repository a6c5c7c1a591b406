/*
 * Shows two checkable rows backed by PreferenceStore flags and writes each change back. T1 sets up
 * the list and its click binder, then rebuildItems reads both flags and diffs the new rows into
 * the adapter. A click on row 1 flips the primary flag and rebuilds, because row 2's enabled state
 * depends on it. A click on row 2 flips only its own checkbox and stores the inverted secondary
 * flag, and each write also marks AppSettings as changed.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Collections;

import adapter2.MultiTypeAdapter;
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.ItemBinder;
import app.list.ItemClickListener;
import app.list.ItemDiffCallback;
import app.list.LabelItem;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;
import res.StringRes;

/**
 * AppSettingsFragment shows two toggle settings; the second one is only enabled while the first is off.
 */
public class AppSettingsFragment extends RecyclerFragment {

    public MultiTypeAdapter adapter;
    public PreferenceStore settings;

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);

        // Must be set before rebuildItems runs, since that method reads both flags from this
        // store.
        this.settings = ComponentLocator.getSettings();

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.z2()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new MultiTypeAdapter(Collections.emptyList());

        ItemBinder binder = new CheckableItemDelegate();
        binder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LabelItem item) {
                AppSettingsFragment.this.onItemClick(view, position, (CheckableActionItem) item);
            }
        });
        this.adapter.i(CheckableActionItem.class, binder);

        this.recyclerView.setAdapter(this.adapter);

        rebuildItems();
    }

    @Override
    public void onActionBarCreated(TYFActionBar bar) {
        super.onActionBarCreated(bar);

        // update title
        ActionBarUtils.setTitle(bar, V0(StringRes.main_option_title));
    }

    public final void setHideAppBadge(boolean skip) {
        AppSettings2 res = settings.loadSettings();
        // The stored flag is the inverse of the checkbox: checked (skip true) saves secondaryFlag
        // false, which isFlagDisabled then reports as true, so the row shows checked again after a
        // rebuild.
        res.setSecondaryFlag(!skip);
        settings.saveSettings(res);
        AppSettings.getInstance().setChanged(true);
    }

    public final void setCompactMode(boolean compact) {
        AppSettings2 res = settings.loadSettings();
        res.setPrimaryFlag(compact);
        settings.saveSettings(res);
        AppSettings.getInstance().setChanged(true);
    }

    public final void rebuildItems() {
        final ArrayList<Object> items = new ArrayList<>();
        // Read once and used for both rows: it is row 1's checked state and, negated, the last
        // argument of row 2.
        final boolean checked = isFlagEnabled();
        items.add(new CheckableActionItem(1,
                V0(StringRes.main_option_title),
                getStatusText(checked),
                checked));
        items.add(new CheckableActionItem(2,
                V0(StringRes.secondary_option_title),
                null,
                isFlagDisabled(),
                !checked));

        // The diff is computed from adapter.t() and the new items before adapter.f receives them,
        // and only then dispatched to the adapter.
        final ItemDiffCallback cb = new ItemDiffCallback(this.adapter.t(), items);
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(cb);
        this.adapter.f(items);
        result.dispatchUpdatesTo(this.adapter);
    }

    public void onItemClick(View view, int position, CheckableActionItem info) {
        final int id = info.getId();
        if (1 == id) {
            // The new value comes from the clicked item rather than from storage; rebuildItems
            // then rereads storage to redraw both rows.
            boolean next = !info.isChecked();
            setCompactMode(next);
            rebuildItems();
        } else if (2 == id) {
            // toggle checkbox state
            info.setChecked(!info.isChecked());
            // notify adapter to refresh the item visually
            this.adapter.notifyItemChanged(position);

            // update app settings
            boolean skip = info.isChecked();
            // Row 2 is refreshed in place without rebuildItems, so the value saved is read from
            // the item after its checkbox was flipped.
            setHideAppBadge(skip);
        }
    }

    public final boolean isFlagDisabled() {
        return !this.settings.loadSettings().isSecondaryFlag();
    }

    public final boolean isFlagEnabled() {
        return this.settings.loadSettings().isPrimaryFlag();
    }

    public final String getStatusText(boolean checked) {
        return V0(checked ? StringRes.status_on : StringRes.status_off);
    }
}
