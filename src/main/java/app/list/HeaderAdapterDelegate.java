/*
 * Renders HeaderItem section labels as a bare TextView built through ViewAnchor: full width, 16 dp
 * side padding, 12 dp above and 4 dp below, with bold small text in the header color. Binding only
 * sets the label text, and headers get no click listener.
 */
package app.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adapter2.AdapterDelegate;
import viewholder.ViewHolder;
import layout.ViewAnchor;
import res.ColorRes;
import res.DimenRes;
import util.ResourceUtils;
import util.ViewUtils;

public class HeaderAdapterDelegate extends AdapterDelegate<HeaderItem, ViewHolder> {

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(
                new ViewAnchor<>(new TextView(context), new FrameLayout.LayoutParams(-1, -2))
                        .setHorizontalPadding(ViewUtils.dpToPx(context, 16f))
                        .setPaddingTop(ViewUtils.dpToPx(context, 12f))
                        .setPaddingBottom(ViewUtils.dpToPx(context, 4f))
                        .applyTo(new HeaderTextStyler(context))
                        .getView()
        );
    }

    /**
     * The cast in this method holds because createViewHolder makes the TextView itself the item
     * view, with no wrapping layout.
     */
    @Override
    public void bindViewHolder(ViewHolder holder, HeaderItem item) {
        ((TextView) holder.itemView).setText(item.getLabel());
    }

    public class HeaderTextStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final Context context;

        public HeaderTextStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(TextView textView) {
            textView.setTextColor(ResourceUtils.getColor(context, ColorRes.TEXT_HEADER));
            // The size goes in as COMPLEX_UNIT_PX, so the dimension read here must already be in
            // pixels rather than sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.TEXT_SIZE_SMALL));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
