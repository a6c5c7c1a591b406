/*
 * Binds recycle-bin VaultFile entries into list cells through BaseListAdapter, drawing the
 * thumbnail, a video flag, and either the file name or the days left before removal. Selection is
 * held in the shared AppConstants.selectedPaths map, keyed by path with hiddenPath as value,
 * rather than in the adapter. A long press turns on selectionMode, adds the item and drives the
 * owning activity's select-mode UI. Later taps toggle entries and refresh the select-all check,
 * the buttons and the title. Outside selection mode a tap opens ViewPagerActivity on the file, and
 * the uncheck icon opens it for a result. Every handler casts the listener to RecycleItemCallback
 * to reach that activity.
 */
package app.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p136ss.views.MySquareImageView;

import java.util.List;
import java.util.Objects;

import adapter.BaseListAdapter;
import adapter.ItemViewHolder;

import app.privatefolder.AppConstants;
import app.privatefolder.VaultFile;

import app.config.LocaleUtils;

import app.helpers.ViewUtils;

import recycle.RecycleItemCallback;

import collections.ListUtils;

public class RecycleFolderAdapter extends BaseListAdapter<VaultFile> {
    public Context context;
    public List<VaultFile> files;
    /**
     * Typed as the empty RecycleListener but cast to RecycleItemCallback wherever it is used.
     * While it is null, a long press still sets selectionMode but no activity UI is updated, and
     * the uncheck icon does nothing.
     */
    public RecycleListener listener;
    public boolean rtl;
    /**
     * Starts false and is set true by the first long press. No method in this class sets it back
     * to false.
     */
    public boolean selectionMode = false;
    /**
     * Chooses the caption: the file name when true, otherwise the remaining days.
     */
    public boolean showTitle = false;

    public interface RecycleListener {
    }

    public RecycleFolderAdapter(Context context2, List<VaultFile> items) {
        super(context2, items, R.layout.recycle_folder_list_item);
        this.files = items;
        this.context = context2;
        this.rtl = LocaleUtils.isRtlLayout(context2);
    }

    @Override
    public void bindItem(ItemViewHolder holder, VaultFile vaultFile, int position) {
        ImageView uncheckIcon = (ImageView) holder.getView(R.id.recycle_medium_uncheck);
        ImageView checkIcon = (ImageView) holder.getView(R.id.recycle_medium_check);
        ImageView videosBg = (ImageView) holder.getView(R.id.video_flag);
        TextView messages = (TextView) holder.getView(R.id.recycle_message_tip);
        View recycleMediumCheckBg = holder.getView(R.id.recycle_medium_check_bg);
        Glide.with(this.context).load(vaultFile.path).c().j0(false).into((MySquareImageView) holder.getView(R.id.recycle_icon));
        // Taken from files by position instead of from the vaultFile argument. Both come from the
        // list given to the constructor, and the click listener below captures it.
        VaultFile current = this.files.get(position);
        // Every visibility is assigned in each branch because holders are recycled between
        // positions.
        if (this.selectionMode) {
            if (AppConstants.selectedPaths.containsKey(current.path)) {
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(this.rtl ? R.drawable.ic_vault_ok_rtl : R.drawable.ic_vault_ok);
                uncheckIcon.setVisibility(View.GONE);
                recycleMediumCheckBg.setVisibility(View.VISIBLE);
            } else {
                recycleMediumCheckBg.setVisibility(View.GONE);
                uncheckIcon.setVisibility(View.VISIBLE);
                checkIcon.setVisibility(View.GONE);
            }
        } else {
            recycleMediumCheckBg.setVisibility(View.GONE);
            uncheckIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.GONE);
        }
        if (this.showTitle) {
            messages.setText(this.files.get(position).name);
        } else {
            // Items stay in the recycle bin for 30 days
            int days = 30 - ListUtils.daysSince(this.files.get(position).deletedTime);
            // If daysSince returns 28, days is 2 and achievement_combo is used. A result of 29
            // gives 1, and 30 or more gives zero or less; all of these use count_day.
            if (days > 1) {
                messages.setText(this.context.getResources().getString(R.string.achievement_combo, new Object[]{String.valueOf(days)}));
            } else {
                messages.setText(this.context.getResources().getString(R.string.count_day, new Object[]{String.valueOf(days)}));
            }
        }
        // The video flag is shown only for mediaType 2 and is hidden explicitly otherwise, to
        // clear recycled state.
        if (this.files.get(position).mediaType == 2) {
            videosBg.setVisibility(View.VISIBLE);
        } else {
            videosBg.setVisibility(View.GONE);
        }
        // Copied into a final local so the anonymous listeners can capture it. They read files at
        // this bind-time index, so the list must be rebound after it changes or they point at
        // another entry.
        final int i = position;
        uncheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the pager for a result with request code 52130 and select_enter_detail
                // set. The result returns to the activity taken from RecycleItemCallback, not to
                // this adapter.
                if (RecycleFolderAdapter.this.listener != null) {
                    ComponentActivity activity = ((RecycleItemCallback) RecycleFolderAdapter.this.listener).activity;
                    Objects.requireNonNull(activity);
                    Intent intent = new Intent(activity, ViewPagerActivity.class);
                    intent.putExtra("path", RecycleFolderAdapter.this.files.get(i).path);
                    intent.putExtra("show_all", false);
                    intent.putExtra("show_private", true);
                    intent.putExtra("show_recycle_bin", true);
                    intent.putExtra("frome_recycle_folder", true);
                    intent.putExtra("select_enter_detail", true);
                    activity.startActivityForResult(intent, 52130);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode a tap toggles current.path in the shared map, storing
                // hiddenPath as the value.
                if (RecycleFolderAdapter.this.selectionMode) {
                    if (AppConstants.selectedPaths.containsKey(current.path)) {
                        AppConstants.selectedPaths.remove(current.path);
                    } else {
                        AppConstants.selectedPaths.put(current.path, current.hiddenPath);
                    }
                    if (RecycleFolderAdapter.this.listener != null) {
                        RecycleFolderAdapter.this.files.get(i);
                        RecycleItemCallback recycleHomeFragment = (RecycleItemCallback) RecycleFolderAdapter.this.listener;
                        // Select-all is checked once the map holds at least as many entries as the
                        // activity's visibleItems, for example 5 entries for 5 visible items.
                        ViewUtils.setChecked(recycleHomeFragment.activity.selectAllText, AppConstants.selectedPaths.size() >= recycleHomeFragment.activity.visibleItems.size());
                        recycleHomeFragment.activity.updateButtons();
                        recycleHomeFragment.activity.updateSelectedTitle(String.valueOf(AppConstants.selectedPaths.size()));
                    }
                    // Rebinds every cell, not just this one.
                    RecycleFolderAdapter.this.notifyDataSetChanged();
                    return;
                }
                // Outside selection mode the pager starts without a result and with
                // show_viewpage_from_file_click instead of select_enter_detail.
                Intent intent = new Intent(RecycleFolderAdapter.this.context, ViewPagerActivity.class);
                intent.putExtra("path", RecycleFolderAdapter.this.files.get(i).path);
                intent.putExtra("show_all", false);
                intent.putExtra("show_private", true);
                intent.putExtra("show_recycle_bin", true);
                intent.putExtra("frome_recycle_folder", true);
                intent.putExtra("show_viewpage_from_file_click", true);
                RecycleFolderAdapter.this.context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (RecycleFolderAdapter.this.selectionMode) {
                    // The long press is not consumed once selection is already active.
                    return false;
                }
                // Set before the listener check, so the mode turns on even with no listener. The
                // pressed item is added without clearing the map, so earlier entries stay
                // selected.
                RecycleFolderAdapter.this.selectionMode = true;
                if (RecycleFolderAdapter.this.listener != null) {
                    VaultFile data = RecycleFolderAdapter.this.files.get(i);
                    RecycleItemCallback listener = (RecycleItemCallback) RecycleFolderAdapter.this.listener;
                    listener.activity.setSelectMode(true);
                    listener.activity.invalidateOptionsMenu();
                    AppConstants.selectedPaths.put(data.path, data.hiddenPath);
                    ViewUtils.setChecked(listener.activity.selectAllText, AppConstants.selectedPaths.size() >= listener.activity.visibleItems.size());
                    listener.activity.updateButtons();
                    listener.activity.updateSelectedTitle(String.valueOf(AppConstants.selectedPaths.size()));
                    // Refreshes through the activity's adapter field rather than through this
                    // instance.
                    listener.activity.adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }
}
