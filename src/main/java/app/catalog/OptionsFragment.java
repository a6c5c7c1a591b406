/*
 * Shows the selected script's name above a list of actions and forwards each tapped action to the
 * activity-scoped ItemsViewModel as an event. The first three rows are fixed by id: toggle (2),
 * edit (1) and script list (3); any current values from the view model follow as rows with id -1.
 * The rows are rebuilt from scratch when the selection or the results change, while a change of
 * the favorite flag only relabels the first row. The header icon asks the view model for page 0.
 */
package app.catalog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.userscript.ScriptMeta;

import fragment.BaseFragment;

import jose.applock.common.widget.SizedLinearLayoutManager;

import layout.ViewConfigurator;

import res.ColorIds;
import res.DrawableRes;
import res.StringRes;

import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import ui.style.ThemeValues;

import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

import recycler.RecyclerAdapter;
import recycler.TextItemLayout;
import viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptionsFragment extends BaseFragment {
    /**
     * Taken from the activity's ViewModelProvider in onCreate; null if no activity was attached
     * then.
     */
    public ItemsViewModel viewModel;
    public TextView titleView;
    /**
     * Holds the back icon drawn by styleIcon; tapping it sets page 0.
     */
    public ImageView addButton;
    public RecyclerView listView;
    public RecyclerAdapter<DialogBuilder.Item> adapter;

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (null != v) {
            v.requestLayout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton.setOnClickListener(this::onAddClicked);
        // item indexes: 2 toggles, 1 edits, 3 opens the script list
        List<DialogBuilder.Item> items = new ArrayList<>();
        items.add(new DialogBuilder.Item(2, getString(StringRes.disable)));
        items.add(new DialogBuilder.Item(1, getString(StringRes.edit)));
        items.add(new DialogBuilder.Item(3, getString(StringRes.explore)));

        // These rows stand in until the selection observer calls rebuildOptions, which replaces
        // them with the same three rows and a toggle label chosen from the script's state.
        adapter = new OptionAdapter(TextItemLayout.create(), items);
        adapter.setOnItemClickListener(this::onItemClicked);

        listView.setAdapter(adapter);

        // All three observers follow the view lifecycle; selection and results rebuild every row,
        // and the favorite flag relabels row 0 only.
        viewModel.selected.observe(getViewLifecycleOwner(), this::showItem);

        viewModel.favorite.observe(getViewLifecycleOwner(), this::updateFirstItem);

        viewModel.getResults().observe(getViewLifecycleOwner(), this::onStatusChanged);
    }

    /**
     * Relies on every list built here putting the toggle item at position 0. Example: checked true
     * gives the disable label, false the enable label; the row keeps id 2 and only that row is
     * redrawn.
     */
    public final void updateFirstItem(boolean checked) {
        final int resId;
        if (checked) {
            resId = StringRes.disable;
        } else {
            resId = StringRes.enable;
        }

        adapter.getItem(0).setText(getString(resId));
        adapter.notifyItemChanged(0);
    }

    /**
     * Shows the script's name in the header, then rebuilds the rows with the view model's current
     * values.
     */
    public void showItem(ScriptMeta scriptMeta) {
        titleView.setText(scriptMeta.getName());

        rebuildOptions(scriptMeta, viewModel.getCurrentValues());
    }

    /**
     * Same height cap as the checklist page, min(screen width / 2, 600dp), e.g. 540px on a
     * 1080px-wide screen at density 3.
     */
    public void setupRecyclerView(RecyclerView listView) {
        SizedLinearLayoutManager layoutManager = new SizedLinearLayoutManager(
                requireContext());
        layoutManager.setMaxHeight(Math.min(ViewUtils.getScreenWidth(requireContext()) / 2,
                ViewUtils.dpToPx(requireContext(), 600f)));
        listView.setLayoutManager(layoutManager);
        app.files.ViewUtils.disableEdgeEffect(listView);
    }

    /**
     * The header icon is a back arrow with a spoken label, tinted with the theme icon color.
     */
    public void styleIcon(ImageView iconView) {
        iconView.setImageDrawable(IconLoader.getDrawableByResId(requireContext(),
                DrawableRes.ic_back, StringRes.back_icon));
        iconView.setContentDescription(getString(StringRes.back));
        iconView.setColorFilter(ColorUtils.resolveColor(requireContext(),
                ColorIds.icon_tint));
    }

    /**
     * One bold ellipsized line; the generic title set here is replaced by the script name in
     * showItem.
     */
    public void styleTitle(TextView titleView) {
        titleView.setMaxLines(1);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float paddingXLarge = ThemeValues.getPaddingXLarge(requireContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingXLarge);
        titleView.setTextColor(ColorUtils.resolveColor(requireContext(),
                ColorIds.text_primary));
        titleView.setText(StringRes.list_title);
    }

    /**
     * A null script counts as disabled, so its toggle reads enable. Example: an enabled script
     * with values ["a", "b"] gives five rows, disable (2), edit (1), explore (3), a (-1) and b
     * (-1); null or empty values give only the first three.
     */
    public final void rebuildOptions(ScriptMeta scriptMeta, List<String> values) {
        final List<DialogBuilder.Item> items = new ArrayList<>();
        final int textId;
        if (scriptMeta == null || (!scriptMeta.isEnabled())) {
            textId = StringRes.enable;

        } else {
            textId = StringRes.disable;
        }
        items.add(new DialogBuilder.Item(2, getString(textId)));
        items.add(new DialogBuilder.Item(1, getString(StringRes.edit)));
        items.add(new DialogBuilder.Item(3, getString(StringRes.explore)));
        if (values != null && !values.isEmpty()) {
            for (String v : values) {
                // Id -1 marks a value row; PagerFragment.onActionSelected pairs its text with the
                // view model's current key.
                items.add(new DialogBuilder.Item(-1, v));
            }
        }
        adapter.setItems(items);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // The activity is the owner here, as in CheckListFragment.
            viewModel = new ViewModelProvider(getActivity()).get(ItemsViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        titleView = new ViewConfigurator<>(new TextView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setPadding(6, 16, 6, 16, TypedValue.COMPLEX_UNIT_DIP)
                .setCallback(this::styleTitle)
                .getView();

        addButton = new ViewConfigurator<>(new ImageView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setWidth(48, TypedValue.COMPLEX_UNIT_DIP)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackground(ResourceUtils.getDrawable(requireContext(),
                        DrawableRes.bg_selectable))
                .setPaddingAll(14, TypedValue.COMPLEX_UNIT_DIP)
                .setCallback(this::styleIcon)
                .getView();

        listView = new ViewConfigurator<>(new RecyclerView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCallback(this::setupRecyclerView)
                .getView();

        RelativeLayout rootView = new ViewConfigurator<>(
                new RelativeLayout(requireContext())).getView();
        rootView.addView(titleView);
        rootView.addView(listView);
        rootView.addView(addButton);

        // The icon has no horizontal rule, so it stays at the parent's start, and it spans the
        // title's top to bottom to share its row.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                addButton.getLayoutParams());
        lp1.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        lp1.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        addButton.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                titleView.getLayoutParams());
        // The title begins at the icon's end and fills the rest of the width.
        lp2.addRule(RelativeLayout.END_OF, addButton.getId());
        titleView.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                listView.getLayoutParams());
        lp3.addRule(RelativeLayout.BELOW, titleView.getId());
        listView.setLayoutParams(lp3);

        return rootView;
    }

    /**
     * The map from the results observer is not read; rows are rebuilt from the view model's
     * current selection and values.
     */
    public void onStatusChanged(Map entries) {
        rebuildOptions(viewModel.getSelected(), viewModel.getCurrentValues());
    }

    public void onItemClicked(View view, int position) {
        // Posts the tapped row's item as it is, so its id alone picks the action taken by the
        // event observer.
        viewModel.setEvent(adapter.getItem(position));
    }

    public void onAddClicked(View view) {
        // Page 0 is where PagerFragment.PageAdapter places CheckListFragment.
        this.viewModel.setPageNumber(0);
    }

    /**
     * Writes each item's text into the text view of TextItemLayout; the id is not shown.
     */
    public class OptionAdapter extends RecyclerAdapter<DialogBuilder.Item> {
        public OptionAdapter(TextItemLayout config, List<DialogBuilder.Item> items) {
            super(config, items);
        }

        @Override
        public void bindItem(ViewHolder holder, DialogBuilder.Item item, int position) {
            holder.setText(TextItemLayout.textId, item.getText());
        }
    }
}
