/*
 * Exposes PatternComponent to layouts through the two standard View constructors and adds reset,
 * which calls clear() and empties the selected collection.
 */
package com.talvelor.gesture.core.component;

import android.content.Context;
import android.util.AttributeSet;

import pattern.PatternComponent;

/**
 * The pattern grid as the layouts place it (view_pattern_lock, the lock screens).
 */
public class PatternViewComponent extends PatternComponent {

    public PatternViewComponent(Context context) {
        super(context);
    }

    public PatternViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to a blank grid and a fresh set-and-confirm flow. */
    public void reset() {
        clear();
        selected.clear();
    }
}
