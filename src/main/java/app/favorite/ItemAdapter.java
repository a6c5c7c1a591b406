/*
 * Recycler adapter that shows favorite entries as fixed-size tiles, each with a title and either a
 * cached icon or a colored initial. The constructor turns the design settings into a pixel tile
 * width, height and corner radius once. onInitView applies those sizes to each new layout, and
 * onBindItem fills it per item. Clicks on the remove button go to the listener set through
 * setOnRemoveClickListener, together with the holder's adapter position at click time.
 */
package app.favorite;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.files.IconCache;

import app.homepage.HomepageGenerator;

import design.FavoritesDesignInfo;

import model2.HistoryItem;

import res.ColorIds;
import res.Ids;
import res.Layouts;

import util.ColorUtils;
import util.StringUtils;
import util.ViewUtils;

import list.BaseRecyclerAdapter;
import recycler.ItemLayout;
import viewholder.ViewHolder;

import java.util.List;

public class ItemAdapter extends BaseRecyclerAdapter<HistoryItem> {
    public final String cacheDir;
    /**
     * Tile size in pixels, and a corner radius derived from the design's radius percentage of half
     * the shorter side.
     */
    public final int itemWidth, itemHeight, cornerRadius;
    public final boolean highlightText;
    public final boolean hideImage;
    /**
     * Receives remove-button clicks; while it is null such clicks do nothing.
     */
    public OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @SuppressLint("WrongConstant")
    public ItemAdapter(List<HistoryItem> items, String cacheDir,
                       FavoritesDesignInfo info,
                       Resources res) {
        super(ItemLayout.of(Layouts.itemFavorite), items);
        this.cacheDir = cacheDir;

        int height = info.getHeight();
        int width = info.getWidth();
        // A zero side copies the other one; if both are zero, both fall back to 54 before density
        // scaling.
        if (height == 0) {
            height = width;
        }
        if (width == 0) {
            width = height;
        }
        if (height == 0) {
            height = 54;
            width = 54;
        }

        float density = res.getDisplayMetrics().density;
        // Rounds dp to the nearest pixel, e.g. 54 at density 2.75 gives 148.5 + 0.5 = 149.
        width = (int) (width * density + 0.5f);
        height = (int) (height * density + 0.5f);

        this.itemWidth = width;
        this.itemHeight = height;

        // The radius is a percentage of half the shorter side: radius 50 with a 148 px tile gives
        // 0.5 * 148 / 2 = 37 px, and 100 gives a full circle.
        this.cornerRadius = (int) (info.getRadius() / 100.0f * Math.min(itemHeight, itemWidth) / 2.0f);
        this.highlightText = info.isHighlighted();
        this.hideImage = info.isIconDisabled();
    }

    @Override
    public void onInitView(View layout) {
        super.onInitView(layout);

        TextView iconText = layout.findViewById(Ids.iconText);
        if (highlightText) {
            iconText.setTextColor(ColorUtils.resolveColor(layout.getContext(), ColorIds.highlightText));
        }

        // The icon text view is sized to the whole tile so the icon or initial fills it, while the
        // title only takes the tile width.
        ViewGroup.LayoutParams params = iconText.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        iconText.setLayoutParams(params);

        TextView titleText = layout.findViewById(Ids.titleText);
        params = titleText.getLayoutParams();
        params.width = itemWidth;
        titleText.setLayoutParams(params);
    }

    @Override
    public void onBindItem(ViewHolder holder, HistoryItem item, int pos) {
        holder.setText(Ids.titleText, item.getTitle());

        Drawable drawable;
        // With icons disabled, the initial fallback below is used for every item.
        if (hideImage) {
            drawable = null;
        } else {
            drawable = IconCache.loadIconDrawableByName(cacheDir,
                    item.getUrl(), itemWidth, itemHeight, cornerRadius);
        }

        if (drawable == null) {
            // The initial is only set for a non-empty title.
            if (item.getTitle().length() > 0) {
                holder.setText(Ids.iconText, StringUtils.getInitial(item.getTitle()));
            }

            // Without highlighting, the initial sits on a rounded shape colored from the URL; with
            // highlighting the background is cleared and the initial shows in the highlight text
            // color set in onInitView.
            if (!highlightText) {
                Drawable icon = IconCache.createRoundedDrawable(cornerRadius,
                        HomepageGenerator.opaqueColorOf(item.getUrl()));
                ViewUtils.setBackground(holder.getView(Ids.iconText), icon);
            } else {
                ViewUtils.setBackground(holder.getView(Ids.iconText), null);
            }
        } else {
            // Clears any initial left from an earlier binding of this recycled view, so only the
            // icon shows.
            holder.setText(Ids.iconText, "");
            ViewUtils.setBackground(holder.getView(Ids.iconText), drawable);
        }

        // The position is read from the holder when the click happens, so it follows later moves
        // and removals.
        holder.getView(Ids.removeButton).setOnClickListener(v -> handleClick(holder, v));
    }

    public void handleClick(ViewHolder holder, View viewItem) {
        OnItemClickListener listener = clickListener;
        if (listener != null) {
            listener.onItemClick(viewItem, holder.getAdapterPosition());
        }
    }

    public void setOnRemoveClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public int getItemWidth() {
        return itemWidth;
    }

}
