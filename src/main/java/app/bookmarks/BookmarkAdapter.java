/*
 * Binds BookmarkData entries to bookmark rows, setting the title, an icon, a content description,
 * a checkbox and a drag handle on each bind. Item icons come from the host's favicon when
 * FaviconUtils finds one. Otherwise items get a tinted bookmark drawable and folders get a tinted
 * folder drawable, each built once and kept on the adapter. The selectable and showDragHandle
 * flags and the position filter are read only while binding, so setter changes reach rows as they
 * are next bound. A touch-down on the icon or the handle hands the row's holder to the click
 * listener.
 */
package app.bookmarks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.files.FaviconUtils;
import app.ui.adapter.ClickableListAdapter;
import app.util2.UrlUtils;
import viewholder.ViewHolder;
import res.ColorIds;
import res.DrawableRes;
import res.Ids;
import res.Layouts;
import res.StringRes;
import util.ColorUtils;
import util.DrawableUtils;
import util.StringUtils;
import ui.drawable.IconLoader;

public class BookmarkAdapter extends ClickableListAdapter<BookmarkData> {
    /**
     * Receives the holder on touch-down; while it is null, touches are still consumed but not
     * reported.
     */
    public ClickListener clickListener2;
    /**
     * Built and tinted on the first bind that needs it, then shared by later rows, as folderIcon
     * is; the tint comes from that first bind's context.
     */
    public Drawable bookmarkIcon = null;
    public Drawable folderIcon = null;
    /**
     * Maps a holder's adapter position to its checked state; with no filter every box is
     * unchecked.
     */
    public PositionFilter positionFilter;
    public boolean selectable;
    public boolean showDragHandle;

    public interface ClickListener {

        void onItemClick(RecyclerView.ViewHolder holder);
    }

    public interface PositionFilter {

        boolean accept(int i);
    }

    public void setShowDragHandle(boolean show) {
        if (showDragHandle == show) {
            return;
        }
        showDragHandle = show;
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable == selectable) {
            return;
        }
        this.selectable = selectable;
    }

    public boolean onDragHandleTouch(ViewHolder viewHolder, View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so a gesture reports once; returning true consumes every event,
        // so the view gets no default click handling.
        if (motionEvent.getAction() == 0) {
            ClickListener clickListener = clickListener2;
            if (clickListener != null) {
                clickListener.onItemClick(viewHolder);
            }
        }
        return true;
    }

    /**
     * Same body as onDragHandleTouch, so the listener cannot tell the icon from the handle.
     */
    public boolean onItemTouch(ViewHolder viewHolder, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            ClickListener clickListener = clickListener2;
            if (clickListener != null) {
                clickListener.onItemClick(viewHolder);
            }
        }
        return true;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, BookmarkData bookmarkData) {
        String description;
        super.bindListeners(viewHolder, bookmarkData);
        final Context context = viewHolder.getContext();
        String title = StringUtils.truncate(bookmarkData.getTitle(), 256);
        viewHolder.setText(Ids.title, title);
        viewHolder.setVisible(Ids.summary, false);
        boolean showCheckBox = false;
        // Immutable entries never get a checkbox, even while the adapter is selectable.
        boolean selectableItem = selectable && !bookmarkData.isImmutable();
        viewHolder.setVisible(Ids.dragHandle, selectableItem);
        final ImageView imageView = (ImageView) viewHolder.getView(Ids.icon);
        BookmarkFolder bookmarkFolder = bookmarkData.getBookmarkFolder();
        // An entry with neither folder nor item sets no image, so a reused holder keeps its
        // previous icon.
        if (bookmarkFolder == null) {
            BookmarkItem bookmarkItem = bookmarkData.getBookmarkItem();
            if (bookmarkItem != null) {
                Uri faviconUri = FaviconUtils.getFaviconUri(context, UrlUtils.getHostName(bookmarkItem.getUrl()));
                if (faviconUri != null) {
                    imageView.setImageURI(faviconUri);
                } else {
                    if (bookmarkIcon == null) {
                        bookmarkIcon = IconLoader.getDrawableByResId(context, DrawableRes.bookmark, StringRes.bookmark);
                        DrawableUtils.tint(bookmarkIcon, ColorUtils.resolveColor(context, ColorIds.iconTint));
                    }
                    imageView.setImageDrawable(bookmarkIcon);
                }
            }
            description = null;
        } else {
            if (folderIcon == null) {
                folderIcon = IconLoader.getDrawableByResId(context, DrawableRes.folder, StringRes.folder);
                DrawableUtils.tint(folderIcon, ColorUtils.resolveColor(context, ColorIds.iconTint));
            }
            imageView.setImageDrawable(folderIcon);
            // Folders announce a formatted string containing the truncated title; items get null.
            description = context.getString(StringRes.folderDescription, title);
        }
        viewHolder.setContentDescription(Ids.title, description);
        PositionFilter positionFilter2 = positionFilter;
        int i = 0;
        boolean accepted = false;
        if (positionFilter2 != null) {
            accepted = positionFilter2.accept(viewHolder.getBindingAdapterPosition());
        }
        CheckBox checkBox = (CheckBox) viewHolder.getView(Ids.checkbox);
        // Display only: the checked state comes from the filter at bind time.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        if (selectableItem) {
            showCheckBox = true;
        }
        // 0 is View.VISIBLE and 8 is View.GONE.
        checkBox.setVisibility(showCheckBox ? 0 : 8);
        // Set on every bind, because holders are reused across rows.
        checkBox.setChecked(accepted);
        // Listeners are rebuilt on each bind so they capture the holder now showing this entry.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return onItemTouch(viewHolder, view, motionEvent);
            }
        });
        View dragHandle = viewHolder.getView(Ids.dragHandle);
        if (bookmarkData.isImmutable()) {
            i = 8;
        }
        // Example: with drag handles on and a mutable entry, i = 0, so the handle is visible; with
        // handles off or an immutable entry, the value is 8, gone.
        dragHandle.setVisibility(!showDragHandle ? 8 : i);
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return onDragHandleTouch(viewHolder, view, motionEvent);
            }
        });
    }

    public void setPositionFilter(PositionFilter positionFilter2) {
        this.positionFilter = positionFilter2;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener2 = clickListener;
    }

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        return new ViewHolder(LayoutInflater.from(context).inflate(Layouts.bookmarkItem, viewGroup, false));
    }
}
