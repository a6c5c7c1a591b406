/*
 * Shows a settings screen with one checkable row that toggles whether multiple items are allowed,
 * and persists the choice to the preference store on each tap. onViewCreated fetches the store,
 * builds the row from the stored value and routes clicks through a delegate to onItemClick.
 * onItemClick flips the row, refreshes its label and writes the inverted restricted flag back.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;

import adapter2.MultiTypeAdapter;
import fragment.RecyclerFragment;
import app.inject.ComponentLocator;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.ItemBinder;
import app.list.ItemClickListener;
import app.list.LabelItem;
import res.StringRes;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import app.files.ActionBarUtils;

public class ToggleListFragment extends RecyclerFragment {

    public MultiTypeAdapter adapter;
    public PreferenceStore settings;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before isAllowed() runs below, since that method reads from it.
        settings = ComponentLocator.getSettings();

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(z2());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        final ArrayList listItems = new ArrayList<>();

        final boolean isAllowed = isAllowed();
        // Row id 1. Its label and checked state both come from the current stored value, e.g.
        // restricted=false gives a checked row with the multiple_allowed text.
        listItems.add(new CheckableActionItem(1, getString(StringRes.allow_multiple), labelFor(isAllowed), isAllowed));

        adapter = new MultiTypeAdapter(listItems);
        final ItemBinder checkBinder = new CheckableItemDelegate();
        // The cast in the callback holds because CheckableActionItem is the only type registered
        // with this binder.
        checkBinder.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(final View view, final int position, final LabelItem item) {
                ToggleListFragment.this.onItemClick(view, position, (CheckableActionItem)item);
            }
        });

        adapter.register(CheckableActionItem.class, checkBinder);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(final TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, getString(StringRes.allow_multiple));
    }

    // The stored flag is the inverse of the toggle.
    public final void persistToggle(final boolean value) {
        final AppSettings2 settings2 = settings.read();
        settings2.setRestricted(!value);
        settings.write(settings2);
    }

    public void onItemClick(final View view, final int position, final CheckableActionItem itemAtPosition) {
        // The flipped state is stored on the item first, so the label and the persisted value both
        // read from it.
        final boolean toggle = !itemAtPosition.isChecked();
        itemAtPosition.setChecked(toggle);
        itemAtPosition.setTitle(labelFor(itemAtPosition.isChecked()));
        // Rebinds only this row so it shows the new check and label.
        adapter.notifyItemChanged(position);
        persistToggle(itemAtPosition.isChecked());
    }

    /**
     * Reads the preferences on every call instead of caching; allowed means not restricted.
     */
    public final boolean isAllowed() {
        return !settings.read().isRestricted();
    }

    public final String labelFor(final boolean allow) {
        return getString(allow ? StringRes.multiple_allowed : StringRes.only_one);
    }
}
