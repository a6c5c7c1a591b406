/*
 * Shows the VaultFile items of a private folder in a grid, with a duration label for mediaType 2,
 * a Glide thumbnail, and check or zoom overlays. Selection lives in the shared
 * AppConstants.selectedPaths map from path to hiddenPath. A long press clears that map, selects
 * the pressed file, reports to the listener and asks the fragment to enter selection mode. While
 * selectionMode is true, taps toggle entries and the zoom icon opens the file in ViewPagerActivity
 * for request 52130. Outside selection mode a tap opens the pager for request 52129 with the
 * folder id, name and folderNum. Both handlers cast the listener to
 * VideoFileListFragment.SelectionCallback.
 */
package app.gallery.adapter;

import app.filelist.VideoFileListFragment;

import imagecache.AppContextHolder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.misc.AppUtils;

import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.List;
import java.util.Objects;

import app.privatefolder.AppConstants;
import app.privatefolder.VaultFile;

import app.config.LocaleUtils;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Supplies the context, the folderInfo put into intents, and enterSelectionMode. Activities
     * are started through it, so their results return to the fragment.
     */
    private final VideoFileListFragment fragment;
    public Context context;
    public List<VaultFile> items;
    public SelectionListener listener;
    public boolean rtl;
    /**
     * Read on every bind and click. It decides the overlays, what a tap does, and whether a
     * long-click listener is attached.
     */
    public boolean selectionMode;

    public interface SelectionListener {
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final View checkBackground;
        public final ImageView checkIcon;
        public final TextView durationText;
        public final ImageView thumbnail;
        public final ImageView zoomIcon;

        public VideoViewHolder(VideoGridAdapter videoGridAdapter, View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(com.inmobi.ads.R.id.icon);
            this.durationText = itemView.findViewById(R.id.duration);
            this.checkIcon = itemView.findViewById(R.id.medium_check);
            this.checkBackground = itemView.findViewById(R.id.medium_check_bg);
            this.zoomIcon = itemView.findViewById(R.id.medium_zoom);
        }
    }

    public VideoGridAdapter(VideoFileListFragment fragment, List<VaultFile> items, SelectionListener listener) {
        this.fragment = fragment;
        // The fragment must be attached here: getContext returns null before attach, and that
        // value is kept for Glide and the layout-direction check.
        Context context = fragment.getContext();
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.rtl = LocaleUtils.isRtlLayout(context);
    }

    @Override
    public int getItemCount() {
        List<VaultFile> list = this.items;
        // A null list counts as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_black, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VaultFile item = this.items.get(position);
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        // Only mediaType 2 shows a duration, in seconds. A negative value hides it.
        if (item.mediaType == 2) {
            long duration = item.duration;
            if (duration >= 0) {
                // Converted to int through its decimal text, so a value above Integer.MAX_VALUE
                // would throw NumberFormatException.
                holder.durationText.setText(AppUtils.formatTime(Integer.parseInt(String.valueOf(duration))));
                holder.durationText.setVisibility(View.VISIBLE);
            } else {
                holder.durationText.setVisibility(View.GONE);
            }
        } else {
            holder.durationText.setVisibility(View.GONE);
        }
        // There are three overlay states: outside selection everything is hidden; a selected file
        // shows the check and its background; an unselected file in selection mode shows the zoom
        // icon so it can still be opened.
        if (!this.selectionMode) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkBackground.setVisibility(View.GONE);
            holder.zoomIcon.setVisibility(View.GONE);
        } else if (AppConstants.selectedPaths.containsKey(item.path)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(this.rtl ? R.drawable.ic_vault_ok_rtl : R.drawable.ic_vault_ok);
            holder.checkBackground.setVisibility(View.VISIBLE);
            holder.zoomIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkBackground.setVisibility(View.GONE);
            holder.zoomIcon.setVisibility(View.VISIBLE);
        }
        Glide.with(this.context).load(item.path).h0(((AppContextHolder) null).getSignature(item.path)).c().i(item.mediaType == 2 ? R.drawable.ic_media_thumb_error : R.drawable.ic_video_list_error).j0(false).into(holder.thumbnail);
        // The zoom icon is visible only for unselected files in selection mode. It opens the pager
        // for a result with select_enter_detail.
        holder.zoomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoFileListFragment videoFileListFragment = VideoGridAdapter.this.fragment;
                VaultFile file = item;
                Objects.requireNonNull(videoFileListFragment);
                Intent intent = new Intent(videoFileListFragment.requireContext(), ViewPagerActivity.class);
                intent.putExtra("path", file.path);
                intent.putExtra("show_all", false);
                intent.putExtra("private_folder_id", videoFileListFragment.folderInfo.id);
                intent.putExtra("private_folder_name", videoFileListFragment.folderInfo.name);
                intent.putExtra("select_enter_detail", true);
                videoFileListFragment.startActivityForResult(intent, 52130, null);
            }
        });
        // The tag lets the shared onClick and onLongClick recover the item.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        // The long-click listener is removed in selection mode, so a long press cannot restart
        // selection. onLongClick also returns false in that state.
        holder.itemView.setOnLongClickListener(this.selectionMode ? null : this);
    }

    @Override
    public void onClick(View view) {
        // Views without a VaultFile tag are ignored.
        if (view.getTag() instanceof VaultFile) {
            VaultFile item = (VaultFile) view.getTag();
            if (this.selectionMode) {
                if (AppConstants.selectedPaths.containsKey(item.path)) {
                    AppConstants.selectedPaths.remove(item.path);
                } else {
                    AppConstants.selectedPaths.put(item.path, item.hiddenPath);
                }
                ((VideoFileListFragment.SelectionCallback) this.listener).onSelectionChanged(AppConstants.selectedPaths.size(), isAllSelected());
                notifyDataSetChanged();
                return;
            }
            VideoFileListFragment videoFileListFragment = this.fragment;
            Objects.requireNonNull(videoFileListFragment);
            Intent intent = new Intent(videoFileListFragment.requireContext(), ViewPagerActivity.class);
            intent.putExtra("path", item.path);
            intent.putExtra("show_all", false);
            intent.putExtra("private_folder_id", videoFileListFragment.folderInfo.id);
            intent.putExtra("private_folder_name", videoFileListFragment.folderInfo.name);
            intent.putExtra("show_private", true);
            intent.putExtra("folder_num", VideoFileListFragment.folderNum);
            // Request code 52129 separates a plain open from the 52130 zoom path.
            videoFileListFragment.startActivityForResult(intent, 52129, null);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        String path;
        if (this.selectionMode) {
            return false;
        }
        if (!(view.getTag() instanceof VaultFile)) {
            path = null;
        } else {
            path = ((VaultFile) view.getTag()).path;
        }
        // Clearing first makes the pressed file the only selection, so the callback reports a
        // count of 1.
        AppConstants.selectedPaths.clear();
        AppConstants.selectedPaths.put(path, ((VaultFile) view.getTag()).hiddenPath);
        ((VideoFileListFragment.SelectionCallback) this.listener).onSelectionChanged(AppConstants.selectedPaths.size(), isAllSelected());
        // Called after the listener, so the callback runs before the fragment switches modes.
        this.fragment.enterSelectionMode();
        return true;
    }

    public boolean isAllSelected() {
        // Uses >= rather than ==, so with no items and an empty map it returns true.
        return AppConstants.selectedPaths.size() >= getItemCount();
    }
}
