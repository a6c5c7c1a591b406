/*
 * Inflates the scan item layout into this FrameLayout and keeps references to its icon, badge,
 * progress bar, title and size views. The setters forward an icon resource or a text straight to
 * the matching view.
 */
package mireria.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;

public final class ScanItemView extends FrameLayout {
    public ImageView iconView;
    public final ImageView badgeView;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final TextView sizeView;

    public ScanItemView(Context context) {
        super(context, null, 0);
        // With attachToRoot set to true, the returned view is this FrameLayout itself, so the
        // lookups below search the freshly inflated children.
        final View view = LayoutInflater.from(context).inflate(LayoutIds.scanItem, this, true);
        iconView = (ImageView) view.findViewById(ViewIds.icon);
        badgeView = (ImageView) view.findViewById(ViewIds.badge);
        progressBar = (ProgressBar) view.findViewById(ViewIds.progress);
        titleView = (TextView) view.findViewById(ViewIds.title);
        sizeView = (TextView) view.findViewById(ViewIds.size);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setSizeText(String text) {
        sizeView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
