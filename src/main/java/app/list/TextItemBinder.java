/*
 * Binds IconLabelItem values to single-view rows. Each row is one ImageTextView that shows the
 * label with the item's icon as a compound drawable, styled by TextItemStyler when the holder is
 * created. Clicks go through TextItemClickListener to the listener inherited from ItemBinder,
 * along with the item and its position at click time. A checked item is drawn at half alpha and
 * disabled.
 */
package app.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import app.view.DebouncedClickListener;
import com.tuyafeng.support.widget.ImageTextView;
import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;
import viewholder.ViewHolder;

public class TextItemBinder extends ItemBinder<IconLabelItem> {


    @Override
    public void bindViewHolder(ViewHolder holder, IconLabelItem item) {
        // The row has no children, so the holder's itemView is the text view itself; the cast
        // holds because createViewHolder builds an ImageTextView.
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.getLabel());
        textView.setAlpha(item.isChecked() ? 0.5F : 1.0F);
        // A disabled view does not turn touches into clicks, so taps on checked items do not reach
        // the listener.
        textView.setEnabled(!item.isChecked());
        TextViewCompat.k(textView, item.getIcon(), null, null, null);
        textView.setOnClickListener(new TextItemClickListener(holder, item));
    }

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        // Padding, background and styling are set once per view here; bind only changes the text,
        // icon, alpha, enabled state and listener.
        ImageTextView textView = new ViewAnchor<>(new ImageTextView(context), new FrameLayout.LayoutParams(-1, -2))
                .setVerticalPadding(ViewUtils.dpToPx(context, 20.0F))
                .setHorizontalPadding(ViewUtils.dpToPx(context, 16.0F))
                .setBackground(ResourceUtils.getDrawable(context, DrawableRes.itemBackground))
                .applyTo(new TextItemStyler(context)).getView();

        return new ViewHolder(textView);
    }

    @Override
    public long getItemId(IconLabelItem item) {
        return item.getId();
    }

    public class TextItemClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final IconLabelItem item;

        public TextItemClickListener(ViewHolder holder, IconLabelItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, holder.getBindingAdapterPosition(), item);
            }
        }
    }

    public class TextItemStyler implements ViewAnchor.ViewAnchorCallback<ImageTextView> {

        public final Context context;

        public TextItemStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(ImageTextView textView) {
            textView.b(
                    ViewUtils.dpToPx(context, 18.0F),
                    ViewUtils.dpToPx(context, 18.0F));
            // The gap between icon and text is 18 dp, and the icon tint matches the text's
            // primaryText color.
            textView.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 18.0F));
            textView.setDrawableTint(ColorUtils.getColor(context, ColorIds.primaryText));
            textView.setTextColor(ColorUtils.getColor(context, ColorIds.primaryText));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.titleTextSize));
            textView.setMaxLines(1);
            // Long labels stay on one line and are cut with an ellipsis at the end.
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
