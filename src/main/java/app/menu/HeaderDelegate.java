/*
 * Shows HeaderItem entries of a multi-type list as full-width, centered TextViews.
 * createViewHolder builds the view once through ViewAnchor, and HeaderStyler applies the color,
 * text size and gravity at that point. bindViewHolder only sets the title text, so any style
 * change belongs in HeaderStyler and not in binding.
 */
package app.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adapter2.AdapterDelegate;

import layout.ViewAnchor;

import recycler.SimpleViewHolder;

import res.ColorIds;
import res.DimenRes;

import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class HeaderDelegate extends AdapterDelegate<HeaderItem, SimpleViewHolder> {
    
    @Override
    public SimpleViewHolder createViewHolder(Context context, ViewGroup parent) {
        TextView itemView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ViewAnchor<TextView> anchor = new ViewAnchor<>(itemView, layoutParams);
        anchor.setHorizontalPadding(ViewUtils.dpToPx(context, 16.0F));
        anchor.setTopMarginDp(1, 16);
        anchor.setBottomMarginDp(1, 16);
        anchor.applyTo(new HeaderStyler(context));
        
        TextView header = anchor.getView();
        return new SimpleViewHolder(header);
    }
    
    @Override
    public void bindViewHolder(SimpleViewHolder holder, HeaderItem item) {
        // The cast holds because createViewHolder always wraps a TextView.
        TextView itemView = (TextView) holder.itemView;
        String title = item.getTitle();
        itemView.setText(title);
    }
    
    /**
     * Callback passed to ViewAnchor.applyTo. It keeps the Context so that colors and dimensions
     * can be resolved when apply runs.
     */
    public class HeaderStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        
        public final Context context;
        
        public HeaderStyler(Context context) {
            this.context = context;
        }
        
        @Override
        public void apply(TextView v) {
            int dim = DimenRes.header_text_size;
            int color = ColorIds.header_text;
            v.setTextColor(ColorUtils.getColor(context, color));
            // The dimension value is passed with COMPLEX_UNIT_PX, so TextView treats it as pixels
            // and does not scale it again for display density.
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, dim));
            v.setGravity(Gravity.CENTER);
        }
    }
    
}
