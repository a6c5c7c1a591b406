/*
 * Binds intruder records into item_intruder rows through BaseListAdapter. Each row shows a preview
 * photo, the protected app's icon and name, and the time of the record. The mode field switches
 * between browsing (mode 0), where the selection markers are hidden, and selection mode, where the
 * row shows either the selected or the unselected marker. Click and long-click handlers are
 * attached on each bind, and they act on this adapter's mode and listener.
 */
package app.lock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;

import java.util.List;

import adapter.BaseListAdapter;
import adapter.ItemViewHolder;
import app.config.LocaleUtils;
import app.util.AppUtils;
import model.IntruderRecord;

public class IntruderAdapter extends BaseListAdapter<IntruderRecord> {

    public List<IntruderRecord> intruders;
    public boolean rtl;

    public IntruderSelectionListener listener;
    /**
     * 0 means browsing mode, in which a tap opens the record. Any other value means selection
     * mode, in which a tap toggles the record's selected flag.
     */
    public int mode = 0;

    public Context context;

    public IntruderAdapter(Context context, List<IntruderRecord> intruders) {
        super(context, intruders, R.layout.item_intruder);
        this.context = context;
        this.intruders = intruders;
        this.rtl = LocaleUtils.isRtlLayout(context);
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final IntruderRecord item, int position) {
        ImageView ivAppIcon = (ImageView) holder.getView(R.id.intruder_app_icon);
        View previewRl = holder.getView(R.id.preview_layout);
        View selectedLayout = holder.getView(R.id.selected_layout);
        View selectedFlag = holder.getView(R.id.selected_flag_layout);
        View selectedUnFlag = holder.getView(R.id.unselected_layout);
        TextView tvAppName = (TextView) holder.getView(R.id.intruder_app_name);
        TextView tvTime = (TextView) holder.getView(R.id.intruder_app_time);
        // Reads the record from the intruders list at this position, and does not use the item
        // parameter.
        final IntruderRecord intruder = intruders.get(position);
        previewRl.setClipToOutline(true);

        // Glide loads the captured photo from its stored path asynchronously.
        Glide.with(context).load(intruders.get(position).photoPath).into((ImageView) holder.getView(R.id.preview_image));
        try {
            // Falls back to the generic intruder icon when the package manager cannot supply the
            // app's icon, for example because the package is no longer installed.
            ivAppIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(intruder.packageName));
        } catch (Exception e) {
            ivAppIcon.setImageResource(R.drawable.ic_intruder);
        }
        tvAppName.setText(intruder.label);
        tvTime.setText(AppUtils.formatDateTimeDayFirst(intruder.time));
        if (rtl) {
            selectedFlag.setBackgroundResource(R.drawable.shape_lock_selected_flag_rtl);
        }

        if (mode == 0) {
            selectedLayout.setVisibility(View.GONE);
            selectedUnFlag.setVisibility(View.GONE);
        } else if (intruder.selected) {
            selectedLayout.setVisibility(View.VISIBLE);
            selectedUnFlag.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.GONE);
            selectedUnFlag.setVisibility(View.VISIBLE);
        }

        // The click listener captures this bind's position, which it later uses for
        // notifyItemChanged and for opening the detail screen.
        holder.itemView.setOnClickListener(new IntruderClickListener(this, position, intruder));
        holder.itemView.setOnLongClickListener(new IterableOps(this, intruder));
    }

    /**
     * Counts the records whose selected flag is set; an empty list gives 0.
     */
    public int getSelectedCount() {
        int total = 0;
        for(IntruderRecord r : intruders) {
            if(r.selected) {
                total++;
            }
        }
        return total;
    }

    public interface IntruderSelectionListener {

    }
}
