/*
 * Tinted three-state image checkbox where setCheckState swaps the drawable and applies a color
 * filter, while setEnabled changes only the tint. Both tint colors come from the layout's
 * styleable attributes, falling back to the theme accent and a fixed grey.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import res.DrawableIds;
import res.ResourceUtils;
import res.StyleableIds;

public class PartialCheckBox extends AppCompatImageView {
    public static final int CHOOSE = 1;
    public static final int UNCHOOSE = 2;
    public static final int PARTIAL_CHOOSED = 3;
    public int checkState = UNCHOOSE;
    public final int enabledColor;
    public int disabledColor = Color.parseColor("#737373");

    public PartialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes the enabled color falls back to the accent and disabledColor keeps
        // its field default; the early return is possible because enabledColor, a final field, is
        // already assigned.
        if (attrs == null) {
            enabledColor = ContextCompat.getColor(context, ResourceUtils.colorAccent);
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.partialCheckBox, 0, 0);
        enabledColor = typedArray.getColor(StyleableIds.partialCheckBoxEnabledColor, ContextCompat.getColor(context, ResourceUtils.colorAccent));
        disabledColor = typedArray.getColor(StyleableIds.partialCheckBoxDisabledColor, disabledColor);
        typedArray.recycle();
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        if (isEnabled()) {
            setColorFilter(enabledColor);
        } else {
            setColorFilter(disabledColor);
        }
        // The tint is picked before the state branch, so the UNCHOOSE branch below replaces it
        // with disabledColor even on an enabled box.
        this.checkState = checkState;
        if (checkState == CHOOSE) {
            setImageResource(DrawableIds.checkboxChecked);
        } else if (checkState == UNCHOOSE) {
            setImageResource(DrawableIds.checkboxUnchecked);
            setColorFilter(disabledColor);
        } else if (checkState == PARTIAL_CHOOSED) {
            setImageResource(DrawableIds.checkboxPartial);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the tint changes here and the drawable stays until setCheckState runs again, so an
        // unchecked box enabled here takes enabledColor.
        super.setEnabled(enabled);
        if(enabled) {
            setColorFilter(enabledColor);
        }else{
            setColorFilter(disabledColor);
        }
    }
}
