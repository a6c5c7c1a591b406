/*
 * Settings list of seven action slots: four buttons, the counter text and two swipes. buildItems
 * makes one ChoiceItem per slot, with the slot index as its id and the title of the slot's stored
 * action as its summary. getAction and setAction map a slot index to the matching PreferenceStore
 * getter and setter. A click opens ItemPickerFragment with the current action, and its fragment
 * result is written back through setAction before the list is rebuilt.
 */
package app.update2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.List;

import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings.ActionTitles;
import app.settings.ItemPickerFragment;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;
import util.FragmentNav;

/**
 * The toolbar buttons and swipe gestures one per row, each with the action it runs; a tap opens
 * the action picker for that slot and saves the picked action.
 */
public class ExtraActionSettingsFragment extends RecyclerFragment {
    /**
     * Slot numbers serve both as indexes into SLOT_TITLES and as the ChoiceItem ids the click
     * handler receives, so they must stay zero-based, contiguous and in the same order.
     */
    public static final int SLOT_LEFT = 0;
    public static final int SLOT_RIGHT = 1;
    public static final int SLOT_THIRD = 2;
    public static final int SLOT_COUNTER = 3;
    public static final int SLOT_FOURTH = 4;
    public static final int SLOT_SWIPE_RIGHT = 5;
    public static final int SLOT_SWIPE_LEFT = 6;

    /**
     * Order must match the SLOT_ constants. A title added here without a matching case in
     * getAction and setAction shows action 0 and ignores every pick.
     */
    public static final int[] SLOT_TITLES = {
            com.zennolix.fingerprint.protector.master.R.string.slot_left_button,
            com.zennolix.fingerprint.protector.master.R.string.slot_right_button,
            com.zennolix.fingerprint.protector.master.R.string.slot_third_button,
            com.zennolix.fingerprint.protector.master.R.string.slot_counter_button,
            com.zennolix.fingerprint.protector.master.R.string.slot_fourth_button,
            com.zennolix.fingerprint.protector.master.R.string.slot_swipe_right,
            com.zennolix.fingerprint.protector.master.R.string.slot_swipe_left,
    };

    /**
     * Fetched when the fragment is constructed, so ComponentLocator must already be ready at that
     * point.
     */
    public final PreferenceStore settings = ComponentLocator.getSettings();
    public ChoiceAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ChoiceAdapter(buildItems());
        adapter.setClickListener((row, position, item) -> pickAction(item.getId()));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, replacing all items after a pick redraws without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitleRes(actionBar, res.StringRes.P4);
    }

    public final List<ChoiceItem> buildItems() {
        List<ChoiceItem> items = new ArrayList<>();
        // For example, slot 3 becomes an item with id 3, the slot_counter_button title and the
        // title of getCounterTextAction's value.
        for (int slot = 0; slot < SLOT_TITLES.length; slot++) {
            items.add(new ChoiceItem(slot, getString(SLOT_TITLES[slot]),
                    ActionTitles.getActionTitle(requireContext(), getAction(slot))));
        }
        return items;
    }

    public final int getAction(int slot) {
        switch (slot) {
            case SLOT_LEFT: return settings.getLeftButtonAction();
            case SLOT_RIGHT: return settings.getRightButtonAction();
            case SLOT_THIRD: return settings.getThirdButtonAction();
            case SLOT_COUNTER: return settings.getCounterTextAction();
            case SLOT_FOURTH: return settings.getFourthButtonAction();
            case SLOT_SWIPE_RIGHT: return settings.getSwipeRightAction();
            case SLOT_SWIPE_LEFT: return settings.getSwipeLeftAction();
            default: return 0;
        }
    }

    public final void setAction(int slot, int action) {
        switch (slot) {
            case SLOT_LEFT: settings.setLeftButtonAction(action); break;
            case SLOT_RIGHT: settings.setRightButtonAction(action); break;
            case SLOT_THIRD: settings.setThirdButtonAction(action); break;
            case SLOT_COUNTER: settings.setCounterTextAction(action); break;
            case SLOT_FOURTH: settings.setFourthButtonAction(action); break;
            case SLOT_SWIPE_RIGHT: settings.setSwipeRightAction(action); break;
            case SLOT_SWIPE_LEFT: settings.setSwipeLeftAction(action); break;
            default: break;
        }
    }

    /** Opens the picker with the slot's action selected; the picked id is saved for the slot. */
    public void pickAction(final int slot) {
        // The listener is registered before the picker opens and is tied to this fragment's
        // lifecycle. Registering again for the same key replaces the earlier listener, so a result
        // only updates the latest slot picked.
        getParentFragmentManager().setFragmentResultListener(ItemPickerFragment.fragmentTag, this,
                (requestKey, bundle) -> {
                    // A result without an id gives 0, and that 0 is stored as the slot's action.
                    setAction(slot, bundle.getInt("id", 0));
                    // Clearing the result stops it from being delivered again to a later listener
                    // on the same key.
                    getParentFragmentManager().clearFragmentResult(ItemPickerFragment.fragmentTag);
                    adapter.setItems(buildItems());
                });
        // The slot's current action is passed so the picker opens with it selected.
        FragmentNav.openWithArgs(this, ItemPickerFragment.class, ItemPickerFragment.newArgs(getAction(slot), true));
    }
}
