/*
 * Shows MediaItem entries in a grid, binding only those that are FileInfo. Each cell gets a
 * thumbnail, a check or zoom overlay, and for videos a duration label. A tap on a cell toggles its
 * FileInfo in AppConstants.selectedMedia, reports the new size and whether every item is covered,
 * and rebinds the whole list. The zoom icon hands the item to the listener's onItemClick instead.
 * When a video's duration is unknown, a DurationLoader runs on BackgroundExecutor, stores the
 * value on the FileInfo, and posts a ViewUpdateTask to the activity's UI thread.
 */
package app.gallery.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.misc.AppUtils;

import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;

import java.util.List;

import app.privatefolder.AppConstants;

import app.config.LocaleUtils;
import app.config.BackgroundExecutor;


import runnable.ViewUpdateTask;

import model.FileInfo;
import model.MediaItem;

/**
 * List of media items where every tap toggles selection; there is no separate browsing mode.
 * Selection is kept in the shared AppConstants.selectedMedia.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used for Glide and runOnUiThread, so the loader posts its update through it.
     */
    public Activity activity;
    public List<MediaItem> items;
    /**
     * onItemClick serves the zoom icon, and onSelectionChanged receives every toggle from row
     * taps.
     */
    public VideoListListener listener;
    /**
     * Read once here; it picks the mirrored check icon on each bind.
     */
    public boolean rtl;

    public interface VideoListListener {
        void onItemClick(FileInfo fileInfo);

        void onSelectionChanged(int selectedCount, boolean isAllSelected);
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public final View checkBackground;
        public final ImageView checkIcon;
        public final TextView durationText;
        public final ImageView thumbnail;
        public final ImageView zoomIcon;

        public MediaViewHolder(VideoListAdapter videoListAdapter, View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(com.inmobi.ads.R.id.icon);
            this.durationText = itemView.findViewById(R.id.duration);
            this.checkIcon = itemView.findViewById(R.id.medium_check);
            this.checkBackground = itemView.findViewById(R.id.medium_check_bg);
            this.zoomIcon = itemView.findViewById(R.id.medium_zoom);
        }
    }

    // Reads a video's duration off the main thread, then updates the row on the UI thread
    public class DurationLoader implements Runnable {
        public final FileInfo item;
        public final MediaViewHolder holder;

        public DurationLoader(FileInfo item, MediaViewHolder holder) {
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void run() {
            // The duration is stored on the FileInfo itself, so later binds take the duration > 0
            // branch and start no new load. A result of 0 or less leads to another load on the
            // next bind.
            this.item.duration = app.common.utils.AppUtils.getVideoDuration(this.item.path);
            // View changes must happen on the UI thread, hence runOnUiThread instead of touching
            // the holder here.
            VideoListAdapter.this.activity.runOnUiThread(new ViewUpdateTask(this, this.holder, this.item, 4));
        }
    }

    public VideoListAdapter(Activity activity, List<MediaItem> items, VideoListListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.rtl = LocaleUtils.isRtlLayout(activity);
    }

    @Override
    public int getItemCount() {
        List<MediaItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MediaViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid_black, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        MediaItem mediaItem = this.items.get(position);
        // Items that are not FileInfo are skipped, so their holder keeps whatever it showed last.
        if (mediaItem instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) mediaItem;
            MediaViewHolder itemViewHolder = (MediaViewHolder) baseHolder;
            if (fileInfo.isVideo()) {
                // The label becomes visible before any value is known. When duration is 0 or less,
                // the text set earlier stays until the loader posts, and with an empty path no
                // load starts.
                itemViewHolder.durationText.setVisibility(View.VISIBLE);
                if (fileInfo.duration > 0) {
                    itemViewHolder.durationText.setText(AppUtils.formatTime(Integer.parseInt(String.valueOf(fileInfo.duration))));
                } else if (!TextUtils.isEmpty(fileInfo.path)) {
                    BackgroundExecutor.get(10).execute(new DurationLoader(fileInfo, itemViewHolder));
                }
            } else {
                itemViewHolder.durationText.setVisibility(View.GONE);
            }
            // Membership depends on FileInfo's equals, so a different instance for the same file
            // matches only if equals says so.
            if (AppConstants.selectedMedia.contains(fileInfo)) {
                itemViewHolder.checkIcon.setVisibility(View.VISIBLE);
                itemViewHolder.checkIcon.setImageResource(this.rtl ? R.drawable.ic_vault_ok_rtl : R.drawable.ic_vault_ok);
                itemViewHolder.checkBackground.setVisibility(View.VISIBLE);
                itemViewHolder.zoomIcon.setVisibility(View.GONE);
            } else {
                itemViewHolder.checkIcon.setVisibility(View.GONE);
                itemViewHolder.checkBackground.setVisibility(View.GONE);
                itemViewHolder.zoomIcon.setVisibility(View.VISIBLE);
            }
            itemViewHolder.thumbnail.setTag(itemViewHolder.thumbnail.getId(), fileInfo.path);
            Glide.with(this.activity).load(fileInfo.path).c().i(fileInfo.isVideo() ? R.drawable.ic_video_list_error : R.drawable.ic_media_thumb_error).j0(false).into(itemViewHolder.thumbnail);
            // This listener captures mediaItem directly, while row taps recover the item from the
            // view tag.
            itemViewHolder.zoomIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoListAdapter.this.listener.onItemClick((FileInfo) mediaItem);
                }
            });
            itemViewHolder.itemView.setTag(fileInfo);
            itemViewHolder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof FileInfo) {
            FileInfo info = (FileInfo) view.getTag();
            if (AppConstants.selectedMedia.contains(info)) {
                AppConstants.selectedMedia.remove(info);
            } else {
                AppConstants.selectedMedia.add(info);
            }
            // Compares the size of the shared collection with getItemCount, so 3 entries for 3
            // items report all selected.
            this.listener.onSelectionChanged(AppConstants.selectedMedia.size(), getSelectedCount() >= getItemCount());
            // Rebinds every cell so the check overlays match the collection.
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return AppConstants.selectedMedia.size();
    }
}
