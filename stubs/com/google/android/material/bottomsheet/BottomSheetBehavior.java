// Stand-in for material's com.google.android.material.bottomsheet.BottomSheetBehavior: how much of a
// bottom sheet shows. EXPANDED shows all of it, COLLAPSED its peek height, HIDDEN none (if hideable).
// Short name as the code calls it: P0() setState.
package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Moves the sheet only by setting its translation, with no dragging or animation, unlike
 * material's behavior.
 */
public class BottomSheetBehavior<V extends View> {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final Map<View, BottomSheetBehavior<?>> BEHAVIORS = new WeakHashMap<>();

    private final V sheet;
    private int peekHeight = -1;
    private int state = STATE_COLLAPSED;
    private boolean hideable;

    private BottomSheetBehavior(V sheet) {
        this.sheet = sheet;
        sheet.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> apply());
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        synchronized (BEHAVIORS) {
            BottomSheetBehavior<?> behavior = BEHAVIORS.get(view);
            if (behavior == null) {
                behavior = new BottomSheetBehavior<>(view);
                BEHAVIORS.put(view, behavior);
            }
            return (BottomSheetBehavior<V>) behavior;
        }
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        apply();
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) {
            setState(STATE_COLLAPSED);
        }
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setState(int state) {
        if (state == STATE_HIDDEN && !hideable) {
            throw new IllegalArgumentException("Cannot hide a sheet that is not hideable");
        }
        this.state = state;
        apply();
    }

    /** setState. */
    public void P0(int state) {
        setState(state);
    }

    public int getState() {
        return state;
    }

    private void apply() {
        int height = sheet.getHeight();
        float shift;
        if (state == STATE_EXPANDED || peekHeight < 0) {
            shift = 0f;
        } else if (state == STATE_HIDDEN) {
            shift = height;
        } else {
            shift = Math.max(0, height - peekHeight);
        }
        sheet.setTranslationY(state == STATE_EXPANDED ? 0f : shift);
    }
}
