/*
 * A keypad view that adds nothing to GestureTextHolder except the constructor that layout
 * inflation calls.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.util.AttributeSet;

import widget.GestureTextHolder;

/**
 * The number keypad of the lock screens and the password setup.
 */
public class LockKeyboardView extends GestureTextHolder {

    public LockKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
