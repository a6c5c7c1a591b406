/*
 * Shows a two-row settings list built from PreferenceStore: a theme row and an on/off option row.
 * Clicks are routed by item id. Id 1 flips the option and writes the flags back. Id 2 opens a
 * single-choice theme dialog, whose pick is saved, shown in the row and, for any index other than
 * 0, followed by a hint toast. Each change redraws only the clicked row.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings2.PreferenceStore;
import app.settings2.SettingsFlags;
import fragment.RecyclerFragment;
import res.ArrayRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import util.ColorUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsListFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {

    public final PreferenceStore preferences;

    public ChoiceAdapter adapter;

    public SettingsListFragment() {
        // Preferences are resolved at construction, so they are usable before the view exists.
        preferences = ComponentLocator.getSettings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<ChoiceItem> items = new ArrayList<>();

        // Ids 2 and 1 are the values onChoiceClick switches on; the theme row's text is the entry
        // at the stored theme index.
        items.add(new ChoiceItem(2, V0(StringRes.theme),
                ColorUtils.getArrayItem(z2(), ArrayRes.theme_entries, preferences.getThemeIndex())));
        items.add(new ChoiceItem(1, V0(StringRes.option_title), V0(StringRes.option_summary),
                preferences.getSettingsFlags().isOptionEnabled()));

        adapter = new ChoiceAdapter(items);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        // Without an item animator, notifyItemChanged redraws rows with no change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, StringRes.settings_title);
    }

    @Override
    public void onChoiceClick(View view, final int index, final ChoiceItem item) {
        // item 1 is the on/off option, item 2 opens the theme picker
        int id = item.getId();
        // Ids other than 1 and 2 are ignored.
        if (id != 2) {
            if (id == 1) {
                // The value returned by toggle is saved as the new option state, and the whole
                // flags object is written back.
                boolean enabled = item.toggle();
                SettingsFlags flags = preferences.getSettingsFlags();
                flags.setOptionEnabled(enabled);
                preferences.saveSettingsFlags(flags);
                adapter.notifyItemChanged(index);
                return;
            } else return;
        }
        // The dialog preselects the stored theme index, and a pick is handled by onPickerItemClick
        // with the clicked row's item and position.
        DialogBuilder.create(z2())
            .setMessage(StringRes.theme)
            .setChoiceItems(ArrayRes.theme_entries, preferences.getThemeIndex(),
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView parent, View itemView, int which, long rowId) {
                            onPickerItemClick(item, index, parent, itemView, which, rowId);
                        }
                    })
            .showCentered();
    }

    public void onPickerItemClick(ChoiceItem item, int position, AdapterView parent, View view, int which, long id) {
        // The index is saved before the row is updated, so the stored value changes even if the
        // redraw does not.
        preferences.setThemeIndex(which);
        item.setTitle(ColorUtils.getArrayItem(z2(), ArrayRes.theme_entries, which));
        adapter.notifyItemChanged(position);
        // Index 0 shows no toast; every other index does.
        if (which != 0) {
            ToastUtils.show(z2(), StringRes.theme_hint);
        }
    }
}
