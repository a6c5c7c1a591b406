/*
 * A horizontal, clickable row with 16 dp padding and a 16 sp title, built in code. Whoever sets
 * its click listener handles the tap.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The "remove ads" entry at the top of the settings; the settings start the purchase on a tap.
 */
public class RemoveAdView extends LinearLayout {
    public final TextView titleView;

    public RemoveAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setText(R.string.menu_remove_ads);
        titleView.setTextColor(context.getColor(R.color.black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 gives the title all the space left after any children added
        // later. Children declared in the layout are added later and sit to its right.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
