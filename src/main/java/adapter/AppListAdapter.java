/*
 * Builds a two-type list from one flat list of AppInfo, where the isHeader flag picks the header
 * or the app layout. Header rows show only a category title. App rows show label, icon and a
 * checkbox image, and taps on them are reported through clickListener, which the owner sets and
 * may leave null.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.List;

import model.AppInfo;

/**
 * The app picker's grid: category header rows (AppInfo.isHeader) over the apps, each app showing
 * whether it is selected for locking.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type values are returned by getItemViewType and tested in onCreateViewHolder, so
     * the two must stay in step.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_APP = 1;

    /** Receives a tap on an app row. */
    public interface ItemClickListener {
        void onItemClick(AppListAdapter adapter, int position, AppInfo app);
    }

    public final Context context;
    public final List<AppInfo> items;
    /**
     * Read when a tap happens rather than at bind time, so it can be set or replaced after rows
     * are bound. A null listener makes taps do nothing.
     */
    public ItemClickListener clickListener;

    public AppListAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Maps a category to its title string. Null and any category without a case fall back to the
     * general title: Games gives R.string.games, while a null category gives
     * R.string.category_general.
     */
    public static int categoryName(AppInfo.AppCategory category) {
        if (category == null) {
            return R.string.category_general;
        }
        switch (category) {
            case Hot:
                return R.string.explore_tag_hot;
            case Social:
                return R.string.social;
            case System:
                return R.string.system;
            case Payment:
                return R.string.payment;
            case Player:
                return R.string.d1_player;
            case Games:
                return R.string.games;
            default:
                return R.string.category_general;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_APP;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any view type other than TYPE_HEADER gets the app row layout.
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_category, parent, false));
        }
        return new AppHolder(inflater.inflate(R.layout.item_lock_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppInfo app = items.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(categoryName(app.category));
            return;
        }
        AppHolder vh = (AppHolder) holder;
        vh.name.setText(app.getLabel());
        // getApplicationIcon throws when the package cannot be found. The launcher icon is then
        // set instead, so a recycled row does not keep the previous app's icon.
        try {
            vh.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (Exception e) {
            vh.icon.setImageResource(R.mipmap.ic_launcher);
        }
        // The checkbox image mirrors isSelected, so a change to the flag shows only after the row
        // is bound again.
        vh.lock.setImageResource(app.isSelected ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked);
        // The position is captured at bind time, so a tap reports where the row was when it was
        // last bound, together with the same AppInfo object.
        final int adapterPosition = position;
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(AppListAdapter.this, adapterPosition, app);
                }
            }
        });
    }

    /**
     * Holds the title view of a header row, looked up once when the holder is created.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.app_category);
        }
    }

    /**
     * Holds the icon, label and checkbox views of an app row, looked up once per holder.
     */
    public static class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final ImageView lock;

        public AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            lock = itemView.findViewById(R.id.app_lock);
        }
    }
}
