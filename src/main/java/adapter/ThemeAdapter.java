/*
 * Shows theme previews in a list and marks the one currently in use. The current theme id is read
 * from AppConfig each time a row is bound. A tap passes that row's ThemeItem to
 * ThemeSelectListener, which applies the change.
 */
package adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.List;

import app.config.AppConfig;
import selection.ThemeSelectListener;
import theme.ThemeItem;

/**
 * The theme grid: each theme's preview, the one in use ticked; a tap goes to the listener.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    public final Activity activity;
    public final List<ThemeItem> items;
    public final ThemeSelectListener listener;

    public ThemeAdapter(Activity activity, List<ThemeItem> items, ThemeSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(activity).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        final ThemeItem item = items.get(position);
        // Read on every bind rather than cached, so after a theme change a notify is enough to
        // move the tick.
        String current = AppConfig.getInstance(activity).currentTheme;
        // An empty or null stored theme counts as id "0", so with nothing saved the theme whose id
        // is "0" is ticked. The result is also written into item.selected, so that flag reflects
        // the last bind.
        item.selected = TextUtils.equals(item.id, TextUtils.isEmpty(current) ? "0" : current);
        holder.preview.setImageResource(item.previewRes);
        holder.selected.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // The item is captured per bind, so a tap hands over the item shown at that moment. A null
        // listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeSelected(item);
                }
            }
        });
    }

    /**
     * Holds the preview image and the tick view of a theme row, looked up once per holder.
     */
    public static class ThemeHolder extends RecyclerView.ViewHolder {
        public final ImageView preview;
        public final ImageView selected;

        public ThemeHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.theme_preview);
            selected = itemView.findViewById(R.id.theme_selected);
        }
    }
}
