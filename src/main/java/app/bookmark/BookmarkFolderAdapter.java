/*
 * Renders bookmark folder wrappers as single-line rows with a folder icon. createViewHolder builds
 * each row view and styles it through styleItemView. bindViewHolder then sets the title,
 * level-based spacing and a background chosen from the wrapper's selection and the
 * highlightSelected flag.
 */
package app.bookmark;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.tuyafeng.support.widget.ImageTextView;

import viewholder.ViewHolder;
import app.ui.adapter.ClickableListAdapter;
import layout.ViewAnchor;
import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;
import util.StringUtils;
import util.ViewUtils;

public class BookmarkFolderAdapter extends ClickableListAdapter<BookmarkFolderWrapper> {
    public boolean highlightSelected;
    /**
     * Held in dp and converted on each bind, so changing it affects only rows bound afterwards.
     */
    public int indentDp = 14;

    public void setHighlightSelected(boolean z) {
        this.highlightSelected = z;
    }

    public void setIndentDp(int i) {
        this.indentDp = i;
    }

    @Override
    public ViewHolder createViewHolder(final Context context, ViewGroup viewGroup) {
        // The row fills the parent's width (-1) and wraps its height (-2), with 20dp vertical and
        // 16dp horizontal padding, before styleItemView runs on it.
        return new ViewHolder((TextView) new ViewAnchor(new ImageTextView(context), new FrameLayout.LayoutParams(-1, -2)).setVerticalPadding(ViewUtils.dpToPx(context, 20.0f)).setHorizontalPadding(ViewUtils.dpToPx(context, 16.0f)).setBackground(ResourceUtils.getDrawable(context, DrawableRes.itemBackground)).applyTo(new ViewAnchor.ViewAnchorCallback() {
            @Override
            public final void apply(Object obj) {
                BookmarkFolderAdapter.styleItemView(context, (ImageTextView) obj);
            }
        }).getView());
    }

    public static void styleItemView(Context context, ImageTextView imageTextView) {
        int i = DimenRes.iconSize;
        imageTextView.b(ResourceUtils.getDimensionPx(context, i), ResourceUtils.getDimensionPx(context, i));
        imageTextView.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 16.0f));
        int i2 = ColorIds.textColor;
        imageTextView.setDrawableTint(ColorUtils.getColor(context, i2));
        imageTextView.setTextColor(ColorUtils.getColor(context, i2));
        // Unit 0 means the size is in raw pixels, taken from ThemeValues.getSpacing.
        imageTextView.setTextSize(0, ThemeValues.getSpacing(imageTextView.getContext()));
        imageTextView.setMaxLines(1);
        // With one line and END ellipsizing, long titles are cut with an ellipsis rather than
        // wrapping.
        imageTextView.setEllipsize(TextUtils.TruncateAt.END);
        TextViewCompat.k(imageTextView, IconLoader.getDrawableByResId(context, DrawableRes.folderIcon, StringRes.folderDescription), null, null, null);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, BookmarkFolderWrapper bookmarkFolderWrapper) {
        super.bindListeners(viewHolder, bookmarkFolderWrapper);
        Context context = viewHolder.getContext();
        ImageTextView imageTextView = (ImageTextView) viewHolder.itemView;
        // A folder with an empty id is the root entry, shown with the emptyTitle string instead of
        // its own title.
        imageTextView.setText(StringUtils.isEmpty(bookmarkFolderWrapper.getFolder().getId()) ? context.getString(StringRes.emptyTitle) : bookmarkFolderWrapper.getFolder().getTitle());
        // The first value steps 16dp per level and is capped at ten steps: level 0 gives 16dp,
        // level 2 gives 48dp and level 12 gives 160dp. indentDp supplies the second and fourth
        // values.
        ViewCompat.F0(imageTextView, Math.min(10, bookmarkFolderWrapper.getLevel() + 1) * ViewUtils.dpToPx(context, 16.0f), ViewUtils.dpToPx(context, this.indentDp), ViewUtils.dpToPx(context, 16.0f), ViewUtils.dpToPx(context, this.indentDp));
        // There are four cases. An unselected row uses itemHighlight when highlighting is on, else
        // itemBackground. A selected row uses itemSelected when highlighting is on, else a plain
        // highlightBackground color.
        ViewUtils.setBackground(imageTextView, !bookmarkFolderWrapper.isSelected() ? ResourceUtils.getDrawable(context, this.highlightSelected ? DrawableRes.itemHighlight : DrawableRes.itemBackground) : !this.highlightSelected ? new ColorDrawable(ResourceUtils.getColor(context, ColorRes.highlightBackground)) : ResourceUtils.getDrawable(context, DrawableRes.itemSelected));
    }
}
