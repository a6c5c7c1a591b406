/*
 * Builds a focusable dropdown from the menu layout plus one row for each entry of
 * PasswordTypeAdapter. DisplayHelper ticks a row when the adapter marks it selected. Tapping a row
 * dismisses the menu and then reports that row's type to the listener set through f0. e0 sets the
 * dismiss listener and k0 shows the menu.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import app.config.DisplayHelper;
import listeners.PasswordTypeAdapter;

/**
 * The password type menu of the settings: pattern or PIN, the current one ticked.
 */
public class PasswordTypePopup extends PopupWindow {

    /** Receives the type tapped (AppConfig.passwordType: 0 pattern, 1 PIN). */
    public interface OnTypeListener {
        void onTypeSelected(int passwordType);
    }

    public final Context context;
    public final PasswordTypeAdapter adapter;
    public OnTypeListener listener;

    public PasswordTypePopup(Context context, PasswordTypeAdapter adapter) {
        super(LayoutInflater.from(context).inflate(R.layout.view_password_type_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.adapter = adapter;
        // Giving the popup a background, even a transparent one, lets a touch outside the
        // focusable popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // The layout root must be a LinearLayout, or this cast fails.
        LinearLayout menu = (LinearLayout) getContentView();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        // Rows are 48 dp high, with a third of that used as side and icon padding. At density 2
        // that gives 96 px rows with 32 px padding.
        int padding = height / 3;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Captured per row, so each click listener reports its own type.
            final int type = adapter.getType(i);
            TextView row = new TextView(context);
            row.setText(adapter.getLabel(i));
            row.setTextColor(context.getColor(R.color.black));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setCompoundDrawablePadding(padding);
            DisplayHelper.getInstance().setCheckboxIcon(row, adapter.isSelected(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dismiss listener has already run when the type
                    // listener is called.
                    dismiss();
                    if (listener != null) {
                        listener.onTypeSelected(type);
                    }
                }
            });
            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /** Sets the type listener. */
    public void f0(OnTypeListener listener) {
        this.listener = listener;
    }

    /** Sets the dismiss listener. */
    public void e0(PopupWindow.OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }

    /** Shows the menu under the anchor. */
    public void k0(View anchor) {
        if (anchor != null) {
            // END gravity lines the menu up with the anchor's end edge. A null anchor shows
            // nothing.
            showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }
}
