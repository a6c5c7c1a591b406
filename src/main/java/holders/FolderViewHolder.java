/*
 * Looks up the grid cell's subviews once by id and keeps them in final fields. Only the item
 * layout falls back to the root view; any other id missing from the inflated layout leaves its
 * field null.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

/**
 * One cell of a folder grid (layout item_folder_grid): cover, pin mark, selection marks, name and
 * count.
 */
public class FolderViewHolder extends RecyclerView.ViewHolder {
    public final View itemLayout;
    public final View container;
    public final ImageView thumbView;
    /** Same view as thumbView. */
    public final ImageView thumbnail;
    public final ImageView pinIcon;
    public final View checkBackground;
    public final ImageView uncheckIcon;
    public final ImageView checkIcon;
    public final TextView nameText;
    public final TextView countText;

    public FolderViewHolder(View itemView) {
        super(itemView);
        // Falls back to the item view itself when the layout has no folder_item_layout.
        itemLayout = itemView.findViewById(R.id.folder_item_layout) != null
                ? itemView.findViewById(R.id.folder_item_layout) : itemView;
        container = itemView.findViewById(R.id.folder_container);
        thumbView = itemView.findViewById(R.id.folder_thumbnail);
        // An alias of thumbView, so code using either name reaches the same ImageView.
        thumbnail = thumbView;
        pinIcon = itemView.findViewById(R.id.folder_pin);
        checkBackground = itemView.findViewById(R.id.medium_check_bg);
        uncheckIcon = itemView.findViewById(R.id.medium_uncheck);
        checkIcon = itemView.findViewById(R.id.medium_check);
        nameText = itemView.findViewById(R.id.folder_name);
        countText = itemView.findViewById(R.id.folder_count);
    }
}
