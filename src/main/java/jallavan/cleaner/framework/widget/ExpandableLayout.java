/*
 * A FrameLayout with no added behavior, offering only the context-and-attributes constructor used
 * when inflating from layout XML.
 */
package jallavan.cleaner.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
