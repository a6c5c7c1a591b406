/*
 * A RelativeLayout subclass that only passes its two constructors to the parent, one for code and
 * one for inflation from XML, and holds a public percentage label; that label starts null, and
 * nothing here sets it.
 */
package gallery.hidepictures.photovault.lockgallery.p136ss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The side strip of the media viewer that changes the screen brightness; its percentage label
 * fades out after a change.
 */
public class MediaSideScroll extends RelativeLayout {
    /** Shows the brightness in percent while it changes. */
    public TextView brightnessPercentageView;

    public MediaSideScroll(Context context) {
        super(context);
    }

    public MediaSideScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
