/*
 * Binds a list of Directory entries to folder grid cells, showing each folder's name, its media
 * count and a thumbnail loaded through Glide. Each bound cell's container carries its Directory as
 * a view tag and uses this adapter as its click listener, so onClick recovers the folder from the
 * tag. While selectionMode is true, a tap toggles the folder's path hash in selectedKeys, reports
 * the media total and an all-selected flag to the FolderActionListener, and rebinds that cell.
 * Otherwise the tap is passed on as onItemClick. Check overlays are drawn from selectedKeys on
 * every bind, so changing the set shows only after a rebind.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import app.config.LocaleUtils;
import holders.FolderViewHolder;
import model.Directory;

public class FolderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public List<Directory> items;
    public FolderActionListener listener;
    // Keys are the hash codes of the selected folders' paths
    public HashSet<Integer> selectedKeys = new LinkedHashSet<>();
    public Context context;
    public boolean rtl;
    /**
     * When true, taps toggle selection and cells show the check or uncheck overlay. When false,
     * all overlays are hidden and taps open the folder. Nothing in this class sets it, so whoever
     * flips it has to rebind the cells to update them.
     */
    public boolean selectionMode;

    public interface FolderActionListener {
        void onItemClick(Directory directory);
        void onSelectionChanged(int selectedCount, boolean isAllSelected);
    }

    public FolderGridAdapter(Context context, List<Directory> items, FolderActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        // Read once here; it picks the mirrored check icon on every later bind.
        this.rtl = LocaleUtils.isRtlLayout(this.context);
    }

    // Total number of media files inside the selected folders
    public final int getSelectedCount() {
        // Walks items rather than selectedKeys, so keys for folders no longer in the list add
        // nothing. For example, two selected folders with 12 and 3 media give 15.
        int total = 0;
        for (Directory directory : this.items) {
            if (isSelected(directory)) {
                total += directory.mediaCount;
            }
        }
        return total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder_grid, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        // Past the end of the list the recycled holder keeps its previous content.
        if (position >= getItemCount()) {
            return;
        }
        Directory directory = this.items.get(position);
        holder.container.setTag(directory);
        holder.nameText.setText(directory.filename);
        holder.countText.setText(String.valueOf(directory.mediaCount));
        // With a thumbnail path, the error drawable depends on mediaTypes: 2 selects the video
        // error icon and any other value the generic media one. With no path, the default folder
        // drawable is loaded instead.
        if (!TextUtils.isEmpty(directory.thumbnail)) {
            RequestBuilder<Drawable> request = Glide.with(this.context).load(directory.thumbnail).c().i(directory.mediaTypes == 2 ? R.drawable.ic_video_list_error : R.drawable.ic_media_thumb_error).j0(false);
            request.into(holder.thumbnail);
        } else {
            Glide.with(this.context).load(R.drawable.ic_vault_folder_with_bg).c().j0(false).into(holder.thumbnail);
        }
        // All three overlays are set in every branch because holders are reused and would
        // otherwise keep the previous row's state.
        if (this.selectionMode) {
            if (isSelected(directory)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkIcon.setImageResource(this.rtl ? R.drawable.ic_vault_ok_rtl : R.drawable.ic_vault_ok);
                holder.checkBackground.setVisibility(View.VISIBLE);
                holder.uncheckIcon.setVisibility(View.GONE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkBackground.setVisibility(View.GONE);
                holder.uncheckIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkBackground.setVisibility(View.GONE);
            holder.uncheckIcon.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(this);
    }

    public final boolean isSelected(Directory directory) {
        // Requires a non-null path, since hashCode is called on it directly.
        return this.selectedKeys.contains(Integer.valueOf(directory.path.hashCode()));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    }

    @Override
    public void onClick(View v) {
        Directory directory = (Directory) v.getTag();
        if (this.selectionMode) {
            if (isSelected(directory)) {
                this.selectedKeys.remove(Integer.valueOf(directory.path.hashCode()));
            } else {
                this.selectedKeys.add(Integer.valueOf(directory.path.hashCode()));
            }
            // The all-selected flag compares the number of keys with the number of items, so 4
            // keys for 4 folders report true.
            this.listener.onSelectionChanged(getSelectedCount(), getItemCount() == this.selectedKeys.size());
            // Only the tapped cell is rebound, located with indexOf in the list.
            notifyItemChanged(this.items.indexOf(directory));
            return;
        }
        this.listener.onItemClick(directory);
    }
}
