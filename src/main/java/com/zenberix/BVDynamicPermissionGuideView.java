/*
 * Container view for the permission guide. It inflates its own layout and keeps the child views
 * that the guide animation works on: toggle, ripple, icon, top and bottom. It holds the animator
 * and running flag, which BVDynamicPermissionGuideActivity clears in onDestroy. It also stores the
 * screen density so sizes can be worked out in pixels.
 */
package com.zenberix;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import res.LayoutIds;
import res.ViewIds;

public class BVDynamicPermissionGuideView extends RelativeLayout {

    public ToggleStyleView toggleView;
    public RippleStyleView rippleView;
    public ImageView iconView;
    public View topView;
    public View bottomView;
    public AnimatorSet animator;
    public boolean running;
    public float density;

    public BVDynamicPermissionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.view_permission_guide, this);
        topView = findViewById(ViewIds.top_view);
        bottomView = findViewById(ViewIds.bottom_view);
        toggleView = findViewById(ViewIds.toggle_view);
        rippleView = findViewById(ViewIds.ripple_view);
        iconView = findViewById(ViewIds.icon_view);
        density = getResources().getDisplayMetrics().density;
        // Set at construction, so the guide counts as running until the owning activity sets it to
        // false.
        running = true;
    }

}
