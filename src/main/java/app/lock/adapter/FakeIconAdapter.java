/*
 * Shows a three-column grid of selectable fake icons, grouped under category header rows, and
 * reports the chosen icon to the screen that hosts it. List items whose isCategory flag is set
 * become header rows (view type 0), and all other items become icon tiles (view type 1). Tapping a
 * tile makes it the only selected tile, rebinds the whole list, and then enables or disables the
 * host activity's confirm button. The icon list is shared with the caller, so the selection
 * changes made here are visible outside the adapter.
 */
package app.lock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.FakeIconActivity;

import java.util.List;

import app.config.DisplayHelper;
import app.config.LocaleUtils;
import app.config.UiUtils;
import app.lock.misc.PatternStyleHelper;
import callbacks.FakeIconActivityListener;
import model.AppIconInfo;

public class FakeIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows; the constructor also uses it to read screen metrics and the layout
     * direction.
     */
    public Context context;
    /**
     * The adapter stores this reference rather than a copy, and click handling writes the selected
     * flags straight into these items.
     */
    public List<AppIconInfo> items;
    /**
     * Read once at construction; when true, icon tiles get the right-to-left variant of the
     * selection flag background.
     */
    public boolean rtl;
    /**
     * Horizontal padding applied to both sides of each category header row.
     */
    public int itemPadding;

    public FakeIconListener listener;

    public FakeIconAdapter(Context context, List<AppIconInfo> items) {
        this.context = context;
        this.items = items;
        // If the shared display helper has not measured the screen yet, its width is 0, so the
        // metrics are loaded before they are used.
        DisplayHelper helper = PatternStyleHelper.getInstance2();
        if (helper.screenWidth == 0) {
            helper.loadMetrics(context);
        }
        // spread three icons per row evenly over the screen width
        itemPadding = (helper.screenWidth - UiUtils.getDimensionPixels(context, R.dimen.cm_dp_60) * 3) / 6;
        // With a screen width of 1080 px and a dimension of 180 px, the padding is (1080 - 540) /
        // 6 = 90 px on each side.
        rtl = LocaleUtils.isRtlLayout(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.ViewHolder viewHolder = holder;
        // Header rows only change their title and side padding; they do not react to taps.
        if (viewHolder.getItemViewType() == 0 && viewHolder instanceof CategoryViewHolder) {
            AppIconInfo info = items.get(position);
            CategoryViewHolder vh = (CategoryViewHolder) viewHolder;
            // The padding becomes zero or negative when three icons are as wide as the screen, or
            // wider, and in that case the layout's own padding is kept.
            if (itemPadding > 0) {
                vh.root.setPadding(itemPadding, vh.root.getPaddingTop(), itemPadding, vh.root.getPaddingBottom());
            }
            vh.titleView.setText(info.getTitle());
        } else if (viewHolder instanceof FakeIconViewHolder) {
            final AppIconInfo info = items.get(position);
            FakeIconViewHolder vh = (FakeIconViewHolder) viewHolder;
            // Clips the icon to the outline of its container, so the image follows the container's
            // shape.
            vh.iconLayout.setClipToOutline(true);
            vh.iconView.setImageResource(info.iconRes);
            vh.selectedLayout.setVisibility(info.selected ? View.VISIBLE : View.GONE);
            if (rtl) {
                vh.selectedFlagLayout.setBackgroundResource(R.drawable.shape_lock_selected_flag_rtl);
            }
            // A new listener is created on each bind, and it holds the bound item rather than a
            // position.
            vh.iconLayout.setOnClickListener(new FakeIconClickListener(info));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CategoryViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
        } else {
            return new FakeIconViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_fake_icon, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers returned here must match the view types tested in onCreateViewHolder and
        // onBindViewHolder.
        return items.get(position).isCategory ? 0 : 1;
    }

    public class FakeIconClickListener implements View.OnClickListener {
        public final AppIconInfo item;

        public FakeIconClickListener(AppIconInfo item) {
            this.item = item;
        }

        public void onClick(View v) {
            // Tapping a tile that is already selected does nothing, so the confirm button keeps
            // its current state.
            if (!item.selected) {
                // Clears every icon tile before marking the tapped one, so at most one tile is
                // selected; header rows are skipped.
                for (AppIconInfo info : items) {
                    if (!info.isCategory) {
                        info.selected = false;
                    }
                }
                item.selected = true;
                notifyDataSetChanged();
                FakeIconListener fakeIconListener = listener;
                if (fakeIconListener != null) {
                    AppIconInfo selectedItem = item;
                    // The listener is expected to be a FakeIconActivityListener, because the cast
                    // is how the code reaches the activity.
                    FakeIconActivityListener activityListener = (FakeIconActivityListener) fakeIconListener;
                    String str = activityListener.activity.currentIconName;
                    // If the tapped icon's suffix equals the icon that is currently active, the
                    // confirm button is dimmed to half opacity and disabled, and
                    // activity.selectedIcon is left unchanged.
                    if (TextUtils.equals(str, selectedItem.suffix)) {
                        activityListener.activity.confirmButton.setAlpha(0.5f);
                        activityListener.activity.confirmButton.setEnabled(false);
                        return;
                    }
                    FakeIconActivity activity = activityListener.activity;
                    activity.selectedIcon = selectedItem;
                    activity.confirmButton.setAlpha(1.0f);
                    activityListener.activity.confirmButton.setEnabled(true);
                }
            }
        }
    }

    public static class FakeIconViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public View iconLayout;
        public View selectedLayout;
        public View selectedFlagLayout;

        public FakeIconViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            selectedLayout = itemView.findViewById(R.id.selected_layout);
            selectedFlagLayout = itemView.findViewById(R.id.selected_flag_layout);
            iconLayout = itemView.findViewById(R.id.icon_layout);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = (TextView) itemView.findViewById(R.id.app_category);
        }
    }

    public interface FakeIconListener {
    }
}
