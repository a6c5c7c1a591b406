/*
 * Shows three tappable rows in a focusable popup and turns a tap into an option value for
 * OnOptionListener. The constructor ticks the row that matches AppConfig's lockMode, and
 * updateSelection can change the tick later. o0 places the menu under or above an anchor. Every
 * tap closes the menu before the listener receives the option.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppConfig;
import app.config.DisplayHelper;

/**
 * The relock menu: relock after leaving the app (0), after the screen turns off (-1), or after a
 * chosen time (1, the time is picked next). The current mode is ticked.
 */
public class ReLockOptionPopup extends PopupWindow implements View.OnClickListener {
    public static final int OPTION_AFTER_EXIT = 0;
    public static final int OPTION_SCREEN_OFF = -1;
    public static final int OPTION_CUSTOM_TIME = 1;

    /** Receives the option the user taps. */
    public interface OnOptionListener {
        void onOptionSelected(int option);
    }

    public final Context context;
    public final boolean darkTheme;
    public OnOptionListener listener;
    public final TextView exitOption;
    public final TextView screenOffOption;
    public final TextView customTimeOption;

    public ReLockOptionPopup(Context context, boolean darkTheme, OnOptionListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.view_relock_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.darkTheme = darkTheme;
        this.listener = listener;
        // The transparent background lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View root = getContentView();
        exitOption = root.findViewById(R.id.option_after_exiting);
        screenOffOption = root.findViewById(R.id.option_after_screen_off);
        customTimeOption = root.findViewById(R.id.option_custom_time);
        exitOption.setOnClickListener(this);
        screenOffOption.setOnClickListener(this);
        customTimeOption.setOnClickListener(this);
        updateSelection(AppConfig.getInstance(context).lockMode);
    }

    /**
     * Ticks a row by the sign of the mode: 0 ticks after exit, a negative value ticks screen off,
     * and a positive value such as a saved 90 ticks the custom time row.
     */
    public final void updateSelection(int lockMode) {
        DisplayHelper helper = DisplayHelper.getInstance();
        helper.setCheckboxIcon(exitOption, lockMode == 0);
        helper.setCheckboxIcon(screenOffOption, lockMode < 0);
        helper.setCheckboxIcon(customTimeOption, lockMode > 0);
    }

    /** Sets the option listener. */
    public void f0(OnOptionListener listener) {
        this.listener = listener;
    }

    /** Sets the dismiss listener. */
    public void e0(PopupWindow.OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }

    /** Shows the menu below (Gravity.BOTTOM) or above (Gravity.TOP) the anchor. */
    public void o0(View anchor, int gravity) {
        if (anchor == null) {
            return;
        }
        View content = getContentView();
        // Measured without constraints because a popup that is not showing has no size yet, and
        // placing it above the anchor needs its height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For TOP, the offset lifts the menu by the anchor's height plus its own. A 48 px anchor
        // and a 144 px menu give -192, so the menu ends at the anchor's top edge.
        int yOffset = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, 0, yOffset, Gravity.END);
    }

    /** Whether the menu is showing. */
    public boolean v() {
        return isShowing();
    }

    /** Closes the menu. */
    public void l() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int option;
        int id = v.getId();
        if (id == R.id.option_after_exiting) {
            option = OPTION_AFTER_EXIT;
        } else if (id == R.id.option_after_screen_off) {
            option = OPTION_SCREEN_OFF;
        } else {
            // Any other id, which is the custom time row, gives OPTION_CUSTOM_TIME.
            option = OPTION_CUSTOM_TIME;
        }
        // Closing first means the dismiss listener runs before the option reaches the option
        // listener.
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(option);
        }
    }
}
