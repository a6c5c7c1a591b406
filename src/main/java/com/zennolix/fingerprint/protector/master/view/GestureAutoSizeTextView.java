/*
 * A gesture text view that sizes its text to fit its bounds instead of using one fixed size.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.talvelor.gesture.view.textview.GestureChangeTextView;

/**
 * The guide line of the password setup: a gesture hint whose text shrinks to stay on its lines.
 */
public class GestureAutoSizeTextView extends GestureChangeTextView {

    public GestureAutoSizeTextView(Context context) {
        this(context, null);
    }

    public GestureAutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every line gets the same size, somewhere from 10 to 20 sp in 1 sp steps.
        setAutoSizeTextTypeUniformWithConfiguration(10, 20, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
