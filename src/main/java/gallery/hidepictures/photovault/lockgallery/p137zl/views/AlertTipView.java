/*
 * A text view for tip lines that adds 8 dp of padding on every side and sets its text through
 * setAlertTip.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tip line shown above a list (e.g. how the vault is protected); tapping it opens what it tells
 * about.
 */
public class AlertTipView extends AppCompatTextView {

    public AlertTipView(Context context) {
        // Passes null attributes to the other constructor, so the padding is applied on both
        // creation paths.
        this(context, null);
    }

    public AlertTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, truncated to an int; at density 2.0 this is 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    public void setAlertTip(CharSequence tip) {
        setText(tip);
    }
}
