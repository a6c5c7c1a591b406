/*
 * A NumberPicker subclass that keeps its two text colours and wraps the platform value listener in
 * one that receives this view. Both colours go through the single setTextColor call, so once a
 * selected colour is set it wins over the normal one.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number wheel of the relock time picker: a NumberPicker with the colours, typeface and
 * change listener the relock dialog sets.
 */
public class NumberPickerView extends NumberPicker {

    /** Receives the new value when the wheel stops on another entry. */
    public interface ValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public int selectedTextColor;
    public int normalTextColor;

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentTextTypeface(Typeface typeface) {
        if (typeface == null) {
            return;
        }
        // The wheel's entries are drawn by its EditText child and its own paint; the child takes
        // the typeface here.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof android.widget.TextView) {
                ((android.widget.TextView) getChildAt(i)).setTypeface(typeface);
            }
        }
        // Redraws the entries that the picker paints itself.
        invalidate();
    }

    /** The colour of the entry in the middle. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        setTextColor(color);
    }

    /** The colour of the entries above and below; the wheel draws all entries in one colour. */
    public void setNormalTextColor(int color) {
        normalTextColor = color;
        // The normal colour is applied only while no selected colour is set. If normal is set
        // before selected, the selected colour shows; if selected is set first, it stays.
        if (selectedTextColor == 0) {
            setTextColor(color);
        }
    }

    public void setOnValueChangedListener(final ValueChangeListener listener) {
        // The wrapper hands the listener this view instead of the plain NumberPicker. Passing null
        // clears the listener.
        setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }
}
