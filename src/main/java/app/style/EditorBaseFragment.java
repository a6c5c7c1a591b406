/*
 * Base for the style editor screens. It shows subclass-built ListItems in a horizontal strip,
 * paged five at a time, above a shared seek bar. Taps arrive through SettingsAdapter's listener
 * methods: a progress item opens the seek bar, a toggle flips in place, an option passes straight
 * through, and every route ends in onItemChanged, which subclasses override. u1 fetches the view
 * model through a ViewModelProvider over A2(), and the preference store, before the view exists,
 * so createItems can read them.
 */
package app.style;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.browser.HomepageViewModel;
import app.inject.ComponentLocator;
import app.settings.ui.SettingsAdapter;
import app.settings2.PreferenceStore;
import fragment.BaseFragment;
import jose.applock.custom.children.view.LinearLayoutPagerManager;
import listitems.ListItem;
import listitems.ProgressItem;
import listitems.TextItem;
import listitems.ToggleItem;

import java.util.List;

/**
 * Shared behaviors/UI for screens that edit decor settings (background, colors, etc.).
 */

public abstract class EditorBaseFragment extends BaseFragment implements SettingsAdapter.OnItemActionListener {

    public SettingsAdapter adapter;
    public RecyclerView recycler;
    public SeekBar seekBar;
    public HomepageViewModel viewModel;

    public PreferenceStore prefs;

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);

        viewModel = new ViewModelProvider(A2()).get(HomepageViewModel.class);
        prefs = ComponentLocator.getSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor, container, false);
    }

    public abstract List<ListItem> createItems();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler_view);
        // Change animations are off, so the many notifyItemChanged calls made while seeking redraw
        // without cross-fades.
        recycler.setItemAnimator(null);
        recycler.setLayoutManager(new LinearLayoutPagerManager(z2(), LinearLayoutManager.HORIZONTAL, 5, false));

        // createItems runs here, inside the subclass's super.onViewCreated call, before that
        // subclass sets up any of its own views.
        adapter = new SettingsAdapter(createItems());
        adapter.setListener(this);
        recycler.setAdapter(adapter);

        seekBar = view.findViewById(R.id.seek_bar);
        recycler.requestFocus();
    }

    /**
     * Called after a toggle, an option click, a key step on the seek bar or the end of a seek
     * drag, not on every drag step.
     */
    public void onItemChanged(ListItem item, int position) {
        // Default no-op.
    }

    @Override
    public void onGroupClicked(ToggleItem item, int position) {
        // Tapping any other kind of item closes an open slider first.
        if (adapter.getSelectedPosition() >= 0) {
            seekBar.setVisibility(View.GONE);
            adapter.setSelectedPosition(-1);
        }

        // The toggle is flipped before onItemChanged, so subclasses read the new state.
        item.setToggled(!item.isToggled());
        adapter.notifyItemChanged(position);
        onItemChanged(item, position);
    }

    @Override
    public void onOptionClicked(TextItem item, int position) {
        if (adapter.getSelectedPosition() >= 0) {
            seekBar.setVisibility(View.GONE);
            adapter.setSelectedPosition(-1);
        }

        onItemChanged(item, position);
    }

    @Override
    public void onEntryClicked(ProgressItem item, int position) {
        // Tapping the item that already owns the slider closes it.
        if (adapter.getSelectedPosition() == position) {
            seekBar.setVisibility(View.GONE);
            adapter.setSelectedPosition(-1);
            return;
        }

        adapter.setSelectedPosition(position);
        seekBar.setVisibility(View.VISIBLE);
        // The old listener is detached so the setMax and setProgress calls below do not write into
        // the previously selected item.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(item.getEndColor() - item.getStartColor()); // Support per-item bounds; assumes zero base to match SeekBar API.
        // Offsets onto the zero-based bar. For bounds 24 to 80 the bar runs 0 to 56, and a value
        // of 30 sits at 6. The listener adds the start back.
        seekBar.setProgress(item.getProgress() - item.getStartColor());
        seekBar.setOnSeekBarChangeListener(new ValueSeekListener(item, position));
        seekBar.requestFocus();
    }

    /**
     * Each change updates the item and its row, but subclasses hear about it only for non-drag
     * user steps or when a drag ends.
     */
    public class ValueSeekListener implements SeekBar.OnSeekBarChangeListener {

        public final ProgressItem item;
        public final int position;
        /**
         * True while a finger drags the thumb, to hold back onItemChanged until the drag stops.
         */
        private boolean tracking;

        public ValueSeekListener(ProgressItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            item.setProgress(value + item.getStartColor());
            adapter.notifyItemChanged(position);
            if (fromUser && !tracking) {
                onItemChanged(item, position);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            // A drag reports its final value once here.
            onItemChanged(item, position);
        }
    }
}
