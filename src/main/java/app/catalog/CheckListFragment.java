/*
 * Lists the scripts held by an activity-scoped ItemsViewModel as rows with a checkbox each, under
 * a title built from the host of the view model's query. onCreateView builds every view in code
 * and stores it in a public field, and onViewCreated wires those fields up afterwards, so the
 * views must exist before onViewCreated runs. Data comes in through two observers: the items list
 * replaces the adapter's rows and decides whether the list or the empty text shows, and the
 * favorite flag updates the selected script's row. User actions go out through the view model: a
 * checkbox calls setFavorite, a row tap stores the selection and asks for page 1, and the add
 * button posts an event with id 0.
 */
package app.catalog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import fragment.BaseFragment;

import jose.applock.common.widget.SizedLinearLayoutManager;

import app.userscript.ScriptMeta;
import app.util2.UrlUtils;

import layout.ViewAnchor;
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

import app.list.ChoiceRowView;

import recycler.RecyclerAdapter;
import viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckListFragment extends BaseFragment {
    /**
     * Set in onCreate from the activity's ViewModelProvider; it stays null if no activity was
     * attached then, yet onViewCreated and the handlers dereference it.
     */
    public ItemsViewModel viewModel;
    /**
     * Created in onViewCreated as an empty CheckAdapter; indexOfId and setItemChecked read rows
     * from it.
     */
    public RecyclerAdapter<ScriptMeta> adapter;
    /**
     * This and the three view fields below are null until onCreateView assigns them.
     */
    public RecyclerView recyclerView;
    public ImageView addButton;
    public TextView titleView;
    public TextView emptyView;

    /**
     * Forces a new measure and layout pass of the fragment view on every resume, so the
     * wrap-content list and its capped height are measured again; before the view exists getView
     * gives null and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (null != view) {
            view.requestLayout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with no rows; they arrive only through the items observer registered
        // below.
        adapter = new CheckAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this::onItemClicked);
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(this::onAddClicked);

        String query = viewModel.getQuery();
        String name = UrlUtils.getHostName(query);
        // An empty host name keeps the generic title; otherwise the host is passed as the format
        // argument of the site-specific title.
        if (name.isEmpty()) {
            this.titleView.setText(getString(StringRes.list_title));
        } else {
            this.titleView.setText(getString(StringRes.list_title_for_site, name));
        }

        // Both observers are tied to the view lifecycle owner, so they detach when the view is
        // destroyed and are not added twice when it is recreated.
        viewModel.items.observe(getViewLifecycleOwner(), this::onItemsLoaded);

        this.viewModel.favorite.observe(getViewLifecycleOwner(), this::onEnabledChanged);
    }

    /**
     * Linear scan of the adapter's current rows by script id, returning the first matching
     * position or -1 when nothing matches or the adapter is empty. Example: rows with ids [7, 3,
     * 9] and id 3 give 1.
     */
    public final int indexOfId(int id) {
        final int size = this.adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            if (this.adapter.getItem(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When the id is absent, indexOfId gives -1 and that index goes straight to getItem; the
     * method returns early only if getItem yields null.
     */
    public final void setItemChecked(int id, boolean checked) {
        final int index = indexOfId(id);
        ScriptMeta item = this.adapter.getItem(index);
        if (null == item) {
            return;
        }
        // The item is changed in place, and notifyItemChanged rebinds just that row so bindItem
        // reads the new isEnabled value.
        item.setEnabled(checked);
        this.adapter.notifyItemChanged(index);
    }

    /**
     * Applies the view model's favorite flag to whichever script id is selected at that moment,
     * keeping that row's checkbox in step with the flag.
     */
    public void onEnabledChanged(Boolean enable) {
        int id = viewModel.getSelectedId();
        setItemChecked(id, enable);
    }

    /**
     * Replaces every row, then shows exactly one of the empty text and the list, which occupy the
     * same area below the title. Example: an empty list makes the list GONE and the empty text
     * VISIBLE.
     */
    public void onItemsLoaded(List items) {
        this.adapter.setItems(items);
        this.emptyView.setVisibility(items.isEmpty() ? TextView.VISIBLE : TextView.GONE);
        this.recyclerView.setVisibility(items.isEmpty() ? TextView.GONE : TextView.VISIBLE);
    }

    /**
     * The selection is stored before asking for page 1, the position where
     * PagerFragment.PageAdapter places OptionsFragment, which shows the selected script.
     */
    public void onItemClicked(View view, int position) {
        this.viewModel.setSelected(adapter.getItem(position));
        this.viewModel.setPageNumber(1);
    }

    /**
     * PagerFragment.onActionSelected reads only the id of this item, so the text may be null; for
     * id 0 it builds the editor arguments from the view model's query, not from a script id.
     */
    public void onAddClicked(View view) {
        // index 0 opens the editor for a new script
        viewModel.setEvent(new DialogBuilder.Item(0, null));
    }

    /**
     * Uses the large padding dimension as a pixel text size, and starts hidden so nothing shows
     * until onItemsLoaded picks between it and the list.
     */
    public void styleEmptyView(TextView emptyView) {
        app.files.ViewUtils.setShrugText(emptyView);
        float paddingLarge = ThemeValues.getPaddingLarge(requireContext());
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingLarge);
        emptyView.setTextColor(ColorUtils.resolveColor(requireContext(),
                ColorIds.text_primary));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * Caps the list height at the smaller of half the screen width and 600dp. Example: a
     * 1080px-wide screen at density 3 gives min(540, 1800) = 540px.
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
     * Draws the add icon tinted with the theme icon color and gives it a spoken label.
     */
    public void styleAddButton(ImageView addButton) {
        addButton.setImageDrawable(IconLoader.getDrawableByResId(requireContext(),
                DrawableRes.ic_add, StringRes.add_icon));
        addButton.setColorFilter(ColorUtils.resolveColor(requireContext(),
                ColorIds.icon_tint));
        addButton.setContentDescription(getString(StringRes.add));
    }

    /**
     * One bold line, ellipsized at the end for long host names; the generic title set here is
     * replaced in onViewCreated.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the activity as owner, this fragment gets the activity's ItemsViewModel instance,
        // not one of its own.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(ItemsViewModel.class);
        }
    }

    /**
     * Gives each of the four views a fresh id first, because the RelativeLayout rules below refer
     * to views by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        titleView = new ViewConfigurator<>(new TextView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setPadding(16, 16, 16, 16, TypedValue.COMPLEX_UNIT_DIP)
                .setCallback(this::styleTitle)
                .getView();

        addButton = new ViewConfigurator<>(new ImageView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setWidth(48, TypedValue.COMPLEX_UNIT_DIP)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackground(ResourceUtils.getDrawable(requireContext(),
                        DrawableRes.bg_selectable))
                .setPaddingAll(14, TypedValue.COMPLEX_UNIT_DIP)
                .setCallback(this::styleAddButton)
                .getView();

        recyclerView = new ViewConfigurator<>(new RecyclerView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCallback(this::setupRecyclerView)
                .getView();

        emptyView = new ViewConfigurator<>(new TextView(requireContext()))
                .setId(ViewUtils.generateViewId())
                .setHeight(100, TypedValue.COMPLEX_UNIT_DIP)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCallback(this::styleEmptyView)
                .getView();

        RelativeLayout rootView = new ViewConfigurator<>(
                new RelativeLayout(requireContext())).getView();
        rootView.addView(titleView);
        rootView.addView(addButton);
        rootView.addView(recyclerView);
        rootView.addView(emptyView);

        // Each new LayoutParams copies the width and height set by ViewConfigurator and adds
        // rules; the add button sits at the end edge and spans the title's top to bottom so both
        // share one row.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                addButton.getLayoutParams());
        lp1.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp1.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        lp1.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        addButton.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                titleView.getLayoutParams());
        // The title ends where the add button starts, so long text is ellipsized instead of
        // running under the icon.
        lp2.addRule(RelativeLayout.START_OF, addButton.getId());
        titleView.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                recyclerView.getLayoutParams());
        lp3.addRule(RelativeLayout.BELOW, titleView.getId());
        recyclerView.setLayoutParams(lp3);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                emptyView.getLayoutParams());
        // The empty text uses the same BELOW rule as the list, so the two overlap and
        // onItemsLoaded shows only one.
        lp4.addRule(RelativeLayout.BELOW, titleView.getId());
        emptyView.setLayoutParams(lp4);

        return rootView;
    }

    /**
     * Binds ScriptMeta rows to ChoiceRowView items, and each checkbox writes straight to the view
     * model through onCheckChanged.
     */
    public class CheckAdapter extends RecyclerAdapter<ScriptMeta> {

        public CheckAdapter(List<ScriptMeta> items) {
            super(items);
        }

        /**
         * Hides the subtitle, sizes the title text from the theme spacing value and makes the 24dp
         * checkbox clickable and focusable so it takes its own taps.
         */
        public void styleItemView(ChoiceRowView itemView) {
            TextView t1 = itemView.findViewById(ChoiceRowView.titleViewId);
            t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(requireContext()));
            itemView.findViewById(ChoiceRowView.subtitleViewId).setVisibility(View.GONE);
            CheckBox checkBox = itemView.findViewById(ChoiceRowView.checkBoxId);
            checkBox.setClickable(true);
            checkBox.setFocusable(true);
            ViewUtils.setCompoundButtonSize(checkBox, ViewUtils.dpToPx(
                    requireContext(), 24f));
        }

        @Override
        public void bindItem(ViewHolder holder, ScriptMeta item, int position) {
            holder.setText(ChoiceRowView.titleViewId, item.getName());
            ChoiceRowView itemView = (ChoiceRowView) holder.itemView;
            CheckBox checkBox = itemView.findViewById(ChoiceRowView.checkBoxId);
            // A recycled row still carries the previous item's listener, so it is cleared before
            // setChecked; otherwise binding would fire it and write that old item's favorite
            // state.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isEnabled());
            // The new listener captures this row's item, so a tap changes that script only.
            checkBox.setOnCheckedChangeListener((__, checked) -> {
                onCheckChanged(item, __, checked);
            });
        }

        /**
         * Rows fill the width and wrap their height, and styleItemView runs once when a row is
         * created, not on every bind.
         */
        @Override
        public View createItemView(Context parent, @Nullable ViewGroup viewGroup) {
            return new ViewAnchor<>(new ChoiceRowView(parent),
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
                    .setAllPaddingDp(1, 16)
                    .applyTo(this::styleItemView)
                    .getView();
        }

        /**
         * Hands the item and its new checked state to setFavorite; the button argument is not
         * used.
         */
        public void onCheckChanged(@Nullable ScriptMeta item, CompoundButton button, boolean isChecked) {
            viewModel.setFavorite(item, isChecked);
        }
    }
}
