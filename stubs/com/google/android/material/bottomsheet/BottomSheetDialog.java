// Stand-in for material's com.google.android.material.bottomsheet.BottomSheetDialog (the material AAR
// needs appcompat, coordinatorlayout and more androidx that is not served): an android.app.Dialog that
// shows its content in a sheet at the bottom of a CoordinatorLayout. The sheet has the id design_bottom_sheet
// when the app's resources define it, and a BottomSheetBehavior sets how much of it shows.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetDialog extends Dialog {

    private final CoordinatorLayout container;
    private final FrameLayout sheet;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        container = new CoordinatorLayout(context);
        sheet = new FrameLayout(context);
        int sheetId = context.getResources().getIdentifier("design_bottom_sheet", "id", context.getPackageName());
        sheet.setId(sheetId != 0 ? sheetId : View.generateViewId());
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(sheet, sheetParams);
        // A tap outside the sheet cancels the dialog when it is cancelable.
        container.setOnClickListener(v -> cancel());
        sheet.setClickable(true);
        // The behavior is never made hideable, so setState(STATE_HIDDEN) throws here, whereas
        // material's dialog makes the sheet hideable while cancelable and cancels once it is
        // hidden.
        BottomSheetBehavior.from(sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setContentView(View view) {
        sheet.removeAllViews();
        sheet.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(container);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, sheet, false));
    }
}
