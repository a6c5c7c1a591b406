/*
 * Shows a scale slider and one checkable option in a MultiTypeAdapter, which picks a binder by
 * each item's registered class. Slider changes store the value as the scale percent and mark
 * AppSettings as changed. Toggling the option flips its check mark, redraws the row and saves the
 * new state into AppSettings2. Preferences are fetched only when the view is created, and both
 * handlers depend on them.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.FeatureFlags;
import app.inject.ComponentLocator;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.ItemBinder;
import app.list.ItemClickListener;
import app.list.LabelItem;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import app.ui.adapter.SliderAdapter;
import app.ui.adapter.SliderItem;
import adapter2.MultiTypeAdapter;
import fragment.RecyclerFragment;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class ToggleSettingsFragment extends RecyclerFragment {

    public PreferenceStore preferences;

    public MultiTypeAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here rather than in a constructor, so preferences stays null until the view is
        // created.
        this.preferences = ComponentLocator.getSettings();

        LinearLayoutManager lm = new LinearLayoutManager(z2());
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A raw list holds both item types; each must have a binder registered below before the
        // adapter binds.
        List items = new ArrayList<>();

        // Id 1, with the stored scale percent and the bounds 50, 200 and 5 passed to the slider
        // item.
        items.add(new SliderItem(1,
                V0(StringRes.scale), "%d%%", FeatureFlags.isEnabled(),
                preferences.getScalePercent(), 50, 200, 5));

        items.add(new CheckableActionItem(2,
                V0(StringRes.toggle_option), preferences.getAppSettings2().isEnabled()));

        adapter = new MultiTypeAdapter(items);
        ItemBinder binder = new CheckableItemDelegate();
        binder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LabelItem item) {
                onToggleItem(view, position, (CheckableActionItem) item);
            }
        });
        // Binders are keyed by item class, so every CheckableActionItem is drawn and clicked
        // through this delegate.
        adapter.register(CheckableActionItem.class, binder);

        SliderAdapter sliderAdapter = new SliderAdapter();
        sliderAdapter.setListener(new SliderAdapter.SliderListener() {
            @Override
            public void onValueChanged(int value) {
                // The slider's value is passed on as the new scale percent.
                onIndexSelected(value);
            }
        });
        adapter.register(SliderItem.class, sliderAdapter);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, StringRes.scale);
    }

    public void onIndexSelected(int index) {
        // Stored as received, with no range check here.
        preferences.setScalePercent(index);
        AppSettings.getInstance().setChanged(true);
    }

    public void onToggleItem(View view, int position, CheckableActionItem item) {
        // The check mark is flipped before the redraw so the rebind shows the new state, and the
        // saved value is read back from the item.
        item.setChecked(!item.isChecked());
        adapter.notifyItemChanged(position);
        AppSettings2 settings = preferences.getAppSettings2();
        settings.setEnabled(item.isChecked());
        preferences.saveSettings2(settings);
    }

}
