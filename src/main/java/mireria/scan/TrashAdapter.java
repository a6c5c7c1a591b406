/*
 * Drives an expandable, checkable list of TrashGroup rows and their JunkFile children. All
 * selection lives in the shared selectedItems set. Group checkbox clicks add or remove a whole
 * group's items, child check changes add or remove one item, and the bind methods derive every
 * checkbox state from that set. After each change the affected rows are refreshed, and the
 * listener, cast to TrashCleanCallback, receives a copy of the set. Groups flagged for usage
 * access open a usage-access dialog instead of toggling selection, and long-pressing a child can
 * list its file paths in a dialog.
 */
package mireria.scan;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.CleanTrashPartialCheckBox;
import com.adapter.PartialCheckBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mireria.ui.activity.ScanTrashActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callback.TrashCleanCallback;

import expandable.CheckableChildHolder;
import expandable.CheckableGroup;
import expandable.ChildCheckListener;
import expandable.ExpandableCheckAdapter;
import expandable.GroupHolder;
import expandable.ItemGroup;
import expandable.ListPosition;

import junk.ApkJunk;
import junk.AppJunk;
import junk.CacheJunk;
import junk.JunkFile;
import junk.MiscJunk;
import junk.ResidueJunk;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import util.IntentHelper;
import util.ThreadUtils;

public final class TrashAdapter extends ExpandableCheckAdapter<TrashAdapter.GroupViewHolder, TrashAdapter.ChildViewHolder, JunkFile> implements ChildCheckListener<JunkFile> {
    /**
     * This set is not created here; callers must assign it before any bind or selection call,
     * because all of those read or modify it.
     */
    public Set<JunkFile> selectedItems;
    /**
     * Optional, and every path that uses it checks for null first. It is always cast to
     * TrashCleanCallback, so any listener assigned here must be of that type.
     */
    public SelectionListener listener;

    /**
     * Maps levels 0 through 4 to their drawables. Any other level leaves the view showing whatever
     * image it already had, which on a recycled holder is the previous group's icon.
     */
    public final void bindIcon(ImageView iconView, TrashGroup item) {
        switch (item.getLevel()) {
            case 0:
                iconView.setImageResource(DrawableIds.levelZeroIcon);
                break;
            case 1:
                iconView.setImageResource(DrawableIds.levelOneIcon);
                break;
            case 2:
                iconView.setImageResource(DrawableIds.levelTwoIcon);
                break;
            case 3:
                iconView.setImageResource(DrawableIds.levelThreeIcon);
                break;
            case 4:
                iconView.setImageResource(DrawableIds.levelFourIcon);
                break;
        }
    }

    public final void setGroupSelected(TrashGroup group, boolean b) {
        final List<JunkFile> junkFiles = group.items;
        if (b) {
            selectedItems.addAll(junkFiles);
        } else {
            selectedItems.removeAll(junkFiles);
        }
        if (isGroupExpanded(group) && group.items.size() > 0) {
            // children follow the group row
            final int start = expandableList.getFlatGroupIndex(group) + 1;
            // Refreshes only the child rows, so they redraw their checkboxes from the updated set.
            // For example, a group at flat index 4 with 3 items refreshes positions 5 to 7. The
            // group row itself is not refreshed here, so the click handler sets the group checkbox
            // itself.
            notifyItemRangeChanged(start, group.items.size());
        }
        // The listener gets a copy, so later changes to selectedItems do not alter the set it was
        // handed.
        if (listener != null) {
            ((TrashCleanCallback) listener).onSelectionChanged(new HashSet<>(selectedItems));
        }
    }

    @Override
    public GroupHolder createGroupHolder(ViewGroup viewGroup) {
        final View item = IntentHelper.inflate(viewGroup, LayoutIds.trashGroupItem, viewGroup, false);
        final GroupViewHolder groupviewholder = new GroupViewHolder(item);
        return groupviewholder;
    }

    @Override
    public void bindGroupHolder(final GroupViewHolder holder, final int position, final ItemGroup<JunkFile> cursorSection) {
        // This cast assumes every group given to this adapter is a TrashGroup.
        final TrashGroup item = (TrashGroup) cursorSection;
        bindIcon(holder.iconView, item);
        // The arrow only shows for groups with a nonzero total size. A flagged group's checkbox
        // stays enabled even when it is empty, so clicking it can still open the usage-access
        // dialog.
        final boolean hasContent = item.totalSize > 0L;
        final boolean flagged = item.flagged;
        holder.arrowView.setVisibility(hasContent ? View.VISIBLE : View.INVISIBLE);
        holder.checkBox.setEnabled(hasContent || flagged);
        // A recycled holder may still be running an expand or collapse animation, which would
        // overwrite the rotation set next. The values 180 and 360 match those that expand() and
        // collapse() animate to.
        holder.arrowView.animate().cancel();
        holder.arrowView.setRotation(isGroupExpanded(cursorSection) ? 180.0f : 360.0f);
        final String groupName = item.title;
        holder.titleView.setText(TextUtils.isEmpty(groupName) ? "" : groupName);
        // The values 0 and 8 are View.VISIBLE and View.GONE, so the usage-access panel and footer
        // appear only on flagged groups.
        holder.expandedPanel.setVisibility(flagged ? 0 : 8);
        holder.footerView.setVisibility(flagged ? 0 : 8);
        holder.sizeView.setText(IntentHelper.formatSize(1, item.totalSize));
        // Scans the children until it knows the group is neither fully selected nor unselected.
        // For example, with children [selected, unselected] it stops after the second one with
        // allSelected false and someSelected true. An empty group keeps allSelected true and so
        // shows as fully checked unless it is flagged.
        boolean allSelected = true;
        boolean someSelected = false;
        for (final JunkFile child : cursorSection.items) {
            final boolean selected = selectedItems.contains(child);
            if (!selected) {
                allSelected = false;
            } else {
                someSelected = true;
            }
            if (!allSelected && someSelected) {
                break;
            }
        }
        final PartialCheckBox checkBox = holder.checkBox;
        // State 1 means fully checked, 3 partly checked and 2 unchecked, matching the toggle in
        // the click handler. A flagged group always shows unchecked, whatever is in the set.
        if (flagged) {
            checkBox.setCheckState(2);
        } else {
            if (allSelected) {
                checkBox.setCheckState(1);
            } else if (someSelected) {
                checkBox.setCheckState(3);
            } else {
                checkBox.setCheckState(2);
            }
        }
        // A new listener is attached on every bind so that it captures this holder and this group,
        // since holders are reused for different groups.
        checkBox.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // The panel's visibility was set from the group's flagged state during bind, so
                // flagged groups open the usage-access dialog here instead of changing the
                // selection.
                if (holder.expandedPanel.getVisibility() == View.VISIBLE) {
                    final SelectionListener listener = TrashAdapter.this.listener;
                    if (listener != null) {
                        final ScanTrashActivity.UsageAccessDialogFragment dialogFragment = new ScanTrashActivity.UsageAccessDialogFragment();
                        final Bundle arguments = new Bundle();
                        arguments.putBoolean("CLOSE_TO_CLEAN", false);
                        dialogFragment.setArguments(arguments);
                        dialogFragment.showDialog(((TrashCleanCallback)listener).activity, "AskForUsageAccessDialogFragment");
                    }
                } else {
                    final PartialCheckBox checkBox = holder.checkBox;
                    final int checkState = checkBox.getCheckState();
                    // unchecked or partly checked groups become fully checked
                    final boolean select = checkState == 2 || checkState == 3;
                    // The group row is updated directly because setGroupSelected refreshes only
                    // the child rows.
                    checkBox.setCheckState(select ? 1 : 2);
                    TrashAdapter.this.setGroupSelected(item, select);
                }
            }
        });
        // Tapping the usage-access panel opens the same dialog, with the same arguments, as
        // clicking a flagged group's checkbox.
        holder.expandedPanel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                final SelectionListener listener = TrashAdapter.this.listener;
                if (listener != null) {
                    final ScanTrashActivity.UsageAccessDialogFragment dialogFragment = new ScanTrashActivity.UsageAccessDialogFragment();
                    final Bundle arguments = new Bundle();
                    arguments.putBoolean("CLOSE_TO_CLEAN", false);
                    dialogFragment.setArguments(arguments);
                    dialogFragment.showDialog(((TrashCleanCallback)listener).activity, "AskForUsageAccessDialogFragment");
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        final ListPosition itemPosition = expandableList.getPosition(position);
        // type 2 marks a group row
        if (itemPosition.type != 2) {
            return ("child://" + itemPosition.groupIndex + "/" + itemPosition.childIndex).hashCode();
        }
        return ("group://" + itemPosition.groupIndex).hashCode();
    }

    @Override
    public void onChildCheckChanged(final boolean selected, final CheckableGroup cursorSection, final int position) {
        if (position < 0) {
            return;
        }
        final JunkFile item = (JunkFile) cursorSection.items.get(position);
        if (item.locked) {
            return;
        }
        if (selected) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        // Refreshes the parent group row so that its three-state checkbox is recomputed from the
        // updated set.
        notifyItemChanged(expandableList.getFlatGroupIndex(cursorSection));
        if (listener != null) {
            ((TrashCleanCallback) listener).onSelectionChanged(new HashSet<>(selectedItems));
        }
    }

    @Override
    public void bindChildHolder(final CheckableChildHolder holder, final CheckableGroup cursorSection, final int position) {
        final ChildViewHolder childHolder = (ChildViewHolder) holder;
        final JunkFile item = (JunkFile) cursorSection.items.get(position);
        final ImageView iconView = childHolder.iconView;
        // The icon depends on the item's subtype. An AppJunk with a package name loads that
        // installed app's icon through Glide with a placeholder, and a package that is not
        // installed falls back to the default app icon. A subtype not listed here leaves the
        // recycled view's previous icon in place.
        if (item instanceof AppJunk) {
            final AppJunk apkItem = (AppJunk) item;
            if (TextUtils.isEmpty(apkItem.packageName)) {
                iconView.setImageResource(DrawableIds.appDefaultIcon);
            } else {
                try {
                    final Drawable applicationIcon = iconView.getContext().getPackageManager().getApplicationIcon(apkItem.packageName);
                    ((RequestBuilder) Glide.with(iconView.getContext()).load(applicationIcon).placeholder(DrawableIds.apkIcon)).into(iconView);
                }
                catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                    iconView.setImageResource(DrawableIds.appDefaultIcon);
                }
            }
        } else if (item instanceof CacheJunk) {
            iconView.setImageResource(DrawableIds.cacheIcon);
        } else if (item instanceof ApkJunk) {
            final ApkJunk apkItem = (ApkJunk) item;
            final PackageManager packageManager = iconView.getContext().getApplicationContext().getPackageManager();
            // Reads package info straight from the APK file. Setting sourceDir and publicSourceDir
            // to the file's path lets the package manager load the icon of an archive that is not
            // installed. A null result falls back to the generic APK icon.
            final PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkItem.path, 0);
            if (packageArchiveInfo != null) {
                packageArchiveInfo.applicationInfo.publicSourceDir = (packageArchiveInfo.applicationInfo.sourceDir = apkItem.path);
                iconView.setImageDrawable(packageManager.getApplicationIcon(packageArchiveInfo.applicationInfo));
            } else {
                iconView.setImageResource(DrawableIds.apkIcon);
            }
        } else if (item instanceof MiscJunk) {
            iconView.setImageResource(DrawableIds.miscIcon);
        } else if (item instanceof ResidueJunk) {
            iconView.setImageResource(DrawableIds.residueIcon);
        }
        childHolder.titleView.setText(item.title);
        // The sub-detail and extra-detail lines only appear when a summary exists. Without a
        // summary, all five detail views and dividers are hidden.
        if (!TextUtils.isEmpty(item.summary)) {
            childHolder.detailView.setVisibility(View.VISIBLE);
            childHolder.detailView.setText(item.summary);
            if (!TextUtils.isEmpty(item.subDetail)) {
                childHolder.subDetailView.setVisibility(View.VISIBLE);
                childHolder.subDetailDivider.setVisibility(View.VISIBLE);
                childHolder.subDetailView.setText(item.subDetail);
            } else {
                childHolder.subDetailView.setVisibility(8);
                childHolder.subDetailDivider.setVisibility(8);
            }
            if (!TextUtils.isEmpty(item.extraDetail)) {
                childHolder.extraDetailView.setVisibility(View.VISIBLE);
                childHolder.extraDetailDivider.setVisibility(View.VISIBLE);
                childHolder.extraDetailView.setText(item.extraDetail);
            } else {
                childHolder.extraDetailView.setVisibility(8);
                childHolder.extraDetailDivider.setVisibility(8);
            }
        } else {
            childHolder.detailView.setVisibility(8);
            childHolder.subDetailDivider.setVisibility(8);
            childHolder.extraDetailView.setVisibility(8);
            childHolder.extraDetailDivider.setVisibility(8);
            childHolder.subDetailView.setVisibility(8);
        }
        childHolder.sizeView.setText(IntentHelper.formatSize(1, item.size.get()));
        final CleanTrashPartialCheckBox checkBox = childHolder.checkBox;
        // Locked items get a disabled checkbox, matching onChildCheckChanged, which ignores them.
        // The checked state always comes from selectedItems.
        checkBox.setEnabled(!item.locked);
        checkBox.setChecked(selectedItems.contains(item));
    }

    @Override
    public CheckableChildHolder createChildHolder(ViewGroup viewGroup) {
        final View view = IntentHelper.inflate(viewGroup, LayoutIds.trashChildItem, viewGroup, false);
        final ChildViewHolder holder = new ChildViewHolder(view);
        // The long press only acts on child rows, when a listener is set and the
        // "show_junk_paths_enabled" preference in "trash_clean" is on; that preference defaults to
        // ThreadUtils.isDebug(). The handler returns true, consuming the press, only when it shows
        // the path dialog.
        holder.itemView.setOnLongClickListener((android.view.View.OnLongClickListener)new android.view.View.OnLongClickListener() {
            public boolean onLongClick(final View view) {
                final TrashAdapter adapter = TrashAdapter.this;
                if (adapter.listener == null) {
                    return false;
                }
                final int bindingAdapterPosition = holder.getBindingAdapterPosition();
                // The holder's current position is mapped back to a group index and child index,
                // so the right item is found even after the list has been re-laid out.
                final ListPosition itemPos = adapter.expandableList.getPosition(bindingAdapterPosition);
                if (itemPos.type == 2) {
                    return false;
                }
                final List items = adapter.expandableList.getGroup(itemPos).items;
                final SelectionListener listener = adapter.listener;
                final JunkFile item = (JunkFile) items.get(itemPos.childIndex);
                final ScanTrashActivity activity = ((TrashCleanCallback)listener).activity;
                final boolean showPathsByDefault = ThreadUtils.isDebug();
                final SharedPreferences preferences = activity.getSharedPreferences("trash_clean", 0);
                // When no preferences object is available, the debug default decides alone.
                if (preferences != null ? !preferences.getBoolean("show_junk_paths_enabled", showPathsByDefault) : !showPathsByDefault) {
                    return false;
                }
                // Collects the paths to display. An ApkJunk contributes its single path wrapped in
                // a new list, the other known subtypes pass their own lists, and an unknown
                // subtype yields an empty list.
                ArrayList<String> paths = new ArrayList<>();
                if (item instanceof CacheJunk) {
                    final CacheJunk cacheItem = (CacheJunk)item;
                    paths = cacheItem.paths;
                } else if (item instanceof ApkJunk) {
                    paths = new ArrayList<String>();
                    paths.add(((ApkJunk)item).path);
                } else if (item instanceof AppJunk) {
                    final AppJunk apkItem = (AppJunk)item;
                    paths = apkItem.paths;
                } else if (item instanceof MiscJunk) {
                    paths = ((MiscJunk)item).paths;
                } else if (item instanceof ResidueJunk) {
                    final ResidueJunk residueItem = (ResidueJunk)item;
                    paths = residueItem.paths;
                }
                final Bundle arguments = new Bundle();
                arguments.putStringArrayList("paths", paths);
                final ScanTrashActivity.PathListDialogFragment dialogFragment = new ScanTrashActivity.PathListDialogFragment();
                dialogFragment.setArguments(arguments);
                dialogFragment.showDialog(activity, "CheckPathsDebugDialogFragment");
                return true;
            }
        });
        return holder;
    }

    public TrashAdapter() {
        // The adapter registers itself as its own child-check listener, so child checkbox changes
        // reach onChildCheckChanged. Turning on stable ids makes the list use getItemId.
        super(null);
        childCheckListener = this;
        setHasStableIds(true);
    }

    /**
     * Holds the views of a child row. getCheckable hands its checkbox to the base holder class.
     */
    public static class ChildViewHolder extends CheckableChildHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView detailView;
        public final TextView subDetailView;
        public final TextView extraDetailView;
        public final View subDetailDivider;
        public final View extraDetailDivider;
        public final TextView sizeView;
        public final CleanTrashPartialCheckBox checkBox;

        @Override
        public final Checkable getCheckable() {
            return checkBox;
        }

        public ChildViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(ViewIds.icon);
            titleView = (TextView) itemView.findViewById(ViewIds.title);
            detailView = (TextView) itemView.findViewById(ViewIds.detail);
            subDetailView = (TextView) itemView.findViewById(ViewIds.subDetail);
            extraDetailView = (TextView) itemView.findViewById(ViewIds.extraDetail);
            subDetailDivider = itemView.findViewById(ViewIds.subDetailDivider);
            extraDetailDivider = itemView.findViewById(ViewIds.extraDetailDivider);
            sizeView = (TextView) itemView.findViewById(ViewIds.size);
            checkBox = (CleanTrashPartialCheckBox) itemView.findViewById(ViewIds.childCheck);
        }
    }

    public static class GroupViewHolder extends GroupHolder {
        public ImageView iconView;

        @Override
        public final void expand() {
            // Rotates the arrow to 180 degrees over 300 ms, the same angle that bindGroupHolder
            // sets for expanded groups.
            arrowView.animate().rotation(180.0f).setDuration(300L).start();
        }

        @Override
        public final void collapse() {
            // Rotates the arrow back to 360 degrees, the collapsed angle used in bindGroupHolder.
            arrowView.animate().rotation(360.0f).setDuration(300L).start();
        }

        /**
         * The final fields declared below this constructor are all assigned here.
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            arrowView = (ImageView) itemView.findViewById(ViewIds.arrow);
            titleView = (TextView) itemView.findViewById(ViewIds.title);
            sizeView = (TextView) itemView.findViewById(ViewIds.size);
            checkBox = (PartialCheckBox) itemView.findViewById(ViewIds.groupCheck);
            expandedPanel = itemView.findViewById(ViewIds.usageAccessPanel);
            footerView = itemView.findViewById(ViewIds.usageAccessFooter);
            iconView = (ImageView) itemView.findViewById(ViewIds.icon);
        }

        public final ImageView arrowView;
        public final PartialCheckBox checkBox;
        public final View expandedPanel;
        public final View footerView;
        public final TextView sizeView;
        public final TextView titleView;
    }

    /**
     * This interface has no methods. The adapter casts the listener to TrashCleanCallback to call
     * onSelectionChanged and to reach its activity.
     */
    public interface SelectionListener {
    }
}
