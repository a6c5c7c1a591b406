/*
 * Builds a PIN keypad from the style's labels and collects the digits in a buffer that the
 * indicator shows. A key click calls addDigit or deleteDigit; when the buffer reaches the PIN
 * limit, onPinComplete either sends the PIN to the session in UNLOCK mode or runs a two-step
 * set-and-confirm that keeps the first entry in firstPin. clearTask empties the buffer and
 * indicator after a delay, and it is cancelled whenever new typing starts or input is enabled
 * again. setCurrentMode or setInputEnabled(true) resets the flow, and onDestroy drops the pending
 * clear and the session.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import com.talvelor.gesture.core.GestureViewManager;
import com.talvelor.gesture.view.pincode.PinNumberIndicatorView;

import app.gesture.GestureLayer;
import app.gesture.GestureSession;
import app.pincode.PinCodeView;
import lock.LockMode;

/**
 * The PIN keypad of the gesture manager (key 2): a PinCodeView whose keys are made here from the
 * style's labels. Digits fill the indicator; a full PIN goes through the same set-and-confirm or
 * unlock flow as the pattern.
 */
public class GestureTextHolder extends PinCodeView implements Destroyable {
    /**
     * Type code passed to the session on every dispatch and setState, and the key under which a
     * GestureViewManager keeps the PIN handler.
     */
    public static final int TYPE_PIN = 2;
    /**
     * Delay in ms before clearTask empties the buffer after a full PIN; the first entry of the set
     * flow uses a third of it, 200 ms.
     */
    public static final long CLEAR_DELAY = 600L;

    public GestureSession callback;
    public LockMode mode = LockMode.LOCK;
    public int maxAttempts = 100;
    /**
     * Counts complete PINs entered in UNLOCK mode; this class only increments it and never resets
     * it.
     */
    public int attempts;
    /**
     * Checked by addDigit and deleteDigit; turning it on also resets the flow.
     */
    public boolean inputEnabled = true;
    public PinNumberIndicatorView indicator;
    /**
     * Digits typed so far; its length sets the indicator index, and addDigit keeps it at or below
     * getPinCodeLimit().
     */
    public final StringBuilder input = new StringBuilder();
    /** The first PIN of the set-and-confirm flow; null while none is typed. */
    public String firstPin;

    /**
     * Posted after a complete PIN to empty the buffer and indicator; addDigit,
     * setInputEnabled(true) and onDestroy remove it, so a stale clear cannot wipe new input.
     */
    public final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            setVisible(false);
        }
    };

    public GestureTextHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Supplies a default digit order when the style has none.
        if (style.numberKeys == null) {
            style.numberKeys = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        }
        createKeys();
    }

    /**
     * Removes the old children first, so calling this again doesn't duplicate keys, then makes one
     * TextView per label in order. The text size falls back to 24sp converted to pixels, which is
     * why setTextSize is given COMPLEX_UNIT_PX.
     */
    public final void createKeys() {
        removeAllViews();
        String[] labels = style.keyLabels;
        float textSize = style.textSize > 0 ? style.textSize
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < labels.length; i++) {
            final String label = labels[i];
            TextView key = new TextView(getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // A color of 0 means unset, so the TextView keeps its default color.
            if (style.textColor != 0) {
                key.setTextColor(style.textColor);
            }
            // The placeholders' places, as the style records them from its own labels.
            if ("null".equals(label)) {
                // If several labels are "null", only the last one's index is kept.
                style.nullIndex = i;
                key.setText("");
                key.setEnabled(false);
            } else if ("del".equals(label)) {
                style.deleteIndex = i;
                key.setText("\u232b");
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDigit();
                    }
                });
            } else {
                key.setText(label);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the digit from the key's own text, so the label's first character
                        // is what gets appended; an empty label adds nothing.
                        CharSequence text = ((TextView) v).getText();
                        if (text.length() > 0) {
                            addDigit(text.charAt(0));
                        }
                    }
                });
            }
            addView(key);
        }
    }

    /**
     * The indicator shows one dot per allowed digit; passing null detaches it, and every later
     * indicator call is then skipped.
     */
    public void setIndicator(PinNumberIndicatorView indicator) {
        this.indicator = indicator;
        if (indicator != null) {
            indicator.setDotCount(getPinCodeLimit());
        }
    }

    /** Called as a gesture manager binds the pad: a fresh input in that mode, open to digits. */
    public void setCurrentMode(LockMode mode) {
        this.mode = mode;
        setInputEnabled(true);
    }

    /**
     * Disabling only blocks input; it keeps the typed digits and any first PIN.
     */
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
        if (enabled) {
            // Enabling again is the reset of the flow: the first PIN is dropped too.
            firstPin = null;
            // Cancels a pending clear so it cannot fire after the reset.
            removeCallbacks(clearTask);
            setVisible(false);
        }
    }

    /**
     * false empties the typed digits and the indicator.
     */
    public void setVisible(boolean visible) {
        // Only false does anything; true leaves the state as it is.
        if (!visible) {
            input.setLength(0);
            if (indicator != null) {
                indicator.inErrorState = false;
                // Index -1 means no dot is filled, which matches an empty buffer (length - 1).
                indicator.setCurrentIndex(-1);
            }
        }
    }

    public final void addDigit(char digit) {
        // Input is ignored while this flag is off, while the view itself is disabled, or while a
        // session reports it isn't ready; with no session only the first two checks apply.
        if (!inputEnabled || !isEnabled() || (callback != null && !callback.isReady())) {
            return;
        }
        // A full buffer takes no more digits until it is cleared, so onPinComplete runs once per
        // entry.
        if (input.length() >= getPinCodeLimit()) {
            return;
        }
        // New typing cancels a pending clear; otherwise the delayed clear would wipe digits typed
        // within the delay.
        removeCallbacks(clearTask);
        // If the indicator still shows a highlighted result, the old entry is emptied first so the
        // new digit starts at index 0.
        if (indicator != null && indicator.highlighted) {
            setVisible(false);
        }
        input.append(digit);
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (indicator != null) {
            // With a 4-digit limit, the third digit sets index 2.
            indicator.setCurrentIndex(input.length() - 1);
        }
        // Only the exact limit triggers completion: with limit 4, the fourth digit calls
        // onPinComplete with all four digits.
        if (input.length() == getPinCodeLimit()) {
            onPinComplete(input.toString());
        }
    }

    public final void deleteDigit() {
        if (!inputEnabled || input.length() == 0) {
            return;
        }
        // Deleting the only digit leaves length 0 and index -1, the same as a cleared indicator.
        input.setLength(input.length() - 1);
        if (indicator != null) {
            indicator.setCurrentIndex(input.length() - 1);
        }
    }

    /**
     * In UNLOCK mode every complete PIN is counted, sent to the session to be checked, and cleared
     * after CLEAR_DELAY. Otherwise the first entry is stored and cleared quickly, a matching
     * second entry is dispatched, and a different one is reported as a failed gesture; firstPin
     * stays set, so the next entry is compared against the same first PIN.
     */
    public final void onPinComplete(String pin) {
        if (mode == LockMode.UNLOCK) {
            attempts++;
            if (callback != null) {
                callback.dispatch(TYPE_PIN, pin, mode);
            }
            postDelayed(clearTask, CLEAR_DELAY);
            return;
        }
        if (firstPin == null) {
            firstPin = pin;
            // The first PIN is cleared after 200 ms (600 / 3), so the confirm entry starts on an
            // empty pad.
            postDelayed(clearTask, CLEAR_DELAY / 3);
            if (callback != null) {
                callback.setState(TYPE_PIN);
            }
        } else if (firstPin.equals(pin)) {
            if (callback != null) {
                callback.dispatch(TYPE_PIN, pin, mode);
            }
        } else {
            // The handler is looked up before finishGesture so that the fallback clear runs only
            // when no PIN handler is registered to do it.
            GestureLayer handler = callback instanceof GestureViewManager
                    ? ((GestureViewManager) callback).state.handlers.get(TYPE_PIN) : null;
            if (callback instanceof GestureViewManager) {
                // The PIN handler highlights the indicator and empties it 1500 ms later.
                ((GestureViewManager) callback).finishGesture(TYPE_PIN, false);
            }
            // Without a handler, which includes any session that isn't a GestureViewManager, the
            // pad clears itself after CLEAR_DELAY.
            if (handler == null) {
                postDelayed(clearTask, CLEAR_DELAY);
            }
        }
    }

    /** Starts the set-and-confirm flow again. */
    public void restart() {
        // Unlike setInputEnabled(true), this doesn't cancel a pending clearTask or change
        // inputEnabled.
        firstPin = null;
        setVisible(false);
    }

    @Override
    public void onDestroy() {
        // Removing the posted clear keeps it from running on a destroyed view; with callback null,
        // later input skips dispatch.
        removeCallbacks(clearTask);
        callback = null;
    }
}
