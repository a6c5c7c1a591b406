package com.talvelor.gesture.core;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talvelor.gesture.core.component.PatternViewComponent;
import com.talvelor.gesture.view.pincode.PinNumberIndicatorView;
import com.talvelor.gesture.view.textview.GestureChangeTextView;

import app.gesture.GestureCallbacks;
import app.gesture.GestureLayer;
import app.gesture.GestureSession;

import java.util.Arrays;
import java.util.Random;

import app.pincode.PinCodeView;

import lock.LockMode;

import pattern.PatternComponent;

import gesture.PinGestureHandler;
import gesture.TextGestureHandler;

import widget.Destroyable;
import widget.GestureTextHolder;

/**
 * Manages pattern and PIN gesture views, routing their input to the registered handlers and the
 * callback. Registered handlers and views are destroyed when the lifecycle is destroyed.
 */
public class GestureViewManager
        implements GestureSession, LifecycleEventObserver {

    /**
     * This is the same object as the Builder's state, so later writes through the Builder are seen
     * here.
     */
    public final GestureState state;

    /**
     * Internal state container for all bound views and handlers.
     * Holds references to UI elements and logic handlers associated with lock inputs.
     */
    public static final class GestureState {
        /**
         * The shown getters use key 4 for the pattern component, 8 for the PIN component and 16
         * for the PIN indicator. Text views use any other key.
         */
        public final SparseArray<View> views = new SparseArray<>(4);
        /**
         * By default key 1 holds the pattern handler and key 2 the PIN handler. dispatch, setState
         * and the gesture methods look handlers up by the same int.
         */
        public final SparseArray<GestureLayer> handlers = new SparseArray<>(4);
        public LockMode mode;
        public GestureCallbacks callback;
        public boolean shuffleEnabled = false;
        public boolean stealthMode = false;
        public int[] cachedPattern = null;
        /**
         * This is copied to the PIN component only in the constructor, so later changes do not
         * reach it. The same holds for mode, stealthMode, shuffleEnabled and cachedPattern.
         */
        public int maxAttempts = 100;

        public boolean isUnlockMode() {
            return LockMode.UNLOCK == mode;
        }

        public PinNumberIndicatorView getIndicatorView() {
            // Returns null when the key is empty or holds another view type.
            View v = views.get(16);
            return (v instanceof PinNumberIndicatorView) ? (PinNumberIndicatorView) v : null;
        }

        public GestureTextHolder getPasswordComponent() {
            final View pin = views.get(8);
            return (pin instanceof GestureTextHolder) ? (GestureTextHolder) pin : null;
        }

        public GestureChangeTextView getTextView(int textID) {
            final View mTxv = views.get(textID);
            return (mTxv instanceof GestureChangeTextView) ? (GestureChangeTextView) mTxv : null;
        }

        public PatternViewComponent getPatternComponent() {
            final View mPattern = views.get(4);
            return (mPattern instanceof PatternViewComponent) ? (PatternViewComponent) mPattern : null;
        }

        public void destroy() {
            // Clean handlers first
            if (handlers.size() > 0) {
                for (int i = 0; i < handlers.size(); i++) {
                    final GestureLayer handler = handlers.valueAt(i);
                    if (handler != null) handler.onDestroy();
                }
            }

            // Clean views after
            if (views.size() > 0) {
                for (int i = 0; i < views.size(); i++) {
                    final View component = views.valueAt(i);
                    if (component instanceof Destroyable) {
                        ((Destroyable) component).onDestroy();
                    }
                }
            }
        }
    }

    public static class Builder {

        public final GestureState state = new GestureState();
        public boolean useDefaultPattern = true;
        public boolean useDefaultPin = true;

        public Builder() {
            // Empty constructor
        }

        /**
         * Binds a UI view to a specific gesture type identifier.
         *
         * @param type
         *         the key the view is stored under
         * @param view
         *         the view associated with this gesture type
         */
        public Builder bindView(int type, View view) {
            // Plain text views are ignored; only GestureChangeTextView is accepted
            if (view instanceof TextView && !(view instanceof GestureChangeTextView)) {
                return this;
            }
            state.views.put(type, view);
            return this;
        }


        /**
         * Registers a custom handler for the pattern input, replacing the default one.
         *
         * @param handler
         *         the handler responsible for handling user input
         */
        public Builder setDelegate(GestureLayer handler) {
            useDefaultPattern = false;
            // A delegate makes the default mode NORMAL instead of build's LOCK, unless a mode was
            // set earlier.
            if (state.mode == null) state.mode = LockMode.NORMAL;
            // Stored under key 1, so build skips the default pattern handler. A later call
            // replaces this one.
            state.handlers.put(1, handler);
            return this;
        }

        /**
         * Sets the callback interface for gesture and PIN input result handling.
         *
         * @param callback
         *         Implementation of GestureCallbacks to receive results
         * @return Builder for chaining
         */
        public Builder setCallback(GestureCallbacks callback) {
            this.state.callback = callback;
            return this;
        }

        /**
         * Constructs and returns a GestureViewManager instance based on the current configuration.
         * <p>
         * This method automatically:
         * <ul>
         * <li>Defaults the mode to {@code LOCK} if none is set</li>
         * <li>Attaches the default pattern and PIN handlers where enabled</li>
         * </ul>
         *
         * @return configured {@link GestureViewManager}
         */
        public GestureViewManager build() {
            state.views.size();

            if (state.mode == null) {
                state.mode = LockMode.LOCK;
            }

            if (useDefaultPattern) {
                // Default handlers overwrite whatever is already stored under their key when their
                // flag is set.
                state.handlers.put(1, new TextGestureHandler());
            }

            if (useDefaultPin) {
                state.handlers.put(2, new PinGestureHandler());
            }

            return new GestureViewManager(this, null);
        }
    }

    public GestureViewManager(Builder builder, String bindedObject) {
        super();
        this.state = builder.state;

        // With no bound views the constructor stops here. Handlers never receive the state as
        // listener and no component is configured, though build still registered the handlers.
        if (this.state.views.size() <= 0) {
            return; // No views to set up
        }

        // Attach the shared state to every handler
        for (int i = 0; i < this.state.handlers.size(); i++) {
            final GestureLayer handler = this.state.handlers.valueAt(i);
            if (handler != null) {
                // Every handler receives the same GestureState object.
                handler.addListener(this.state);
            }
        }

        // Pre-set parameters for the components
        if (this.state == null) return;

        final PatternViewComponent mViewComponent = this.state.getPatternComponent();
        if (mViewComponent != null) {
            // Add a validation callback
            mViewComponent.callback = this;
            // Set the input mode
            mViewComponent.setCurrentMode(this.state.mode);
            // Enable stealth mode
            mViewComponent.setInStealthMode(state.stealthMode);
        }

        // Fetch the PIN input component
        final GestureTextHolder mPassword = this.state.getPasswordComponent();
        final PinNumberIndicatorView mIndicator = this.state.getIndicatorView();
        if (mPassword != null) {
            // Attach the indicator to the PIN component
            mPassword.setIndicator(mIndicator);
            if (mIndicator != null) {
                mIndicator.setResultCallback(this);
            }

            // Should we enable shuffling for the component?
            final boolean isShuffleEnabled = state.shuffleEnabled;
            final PinCodeView.PinCodeStyle mPassKeyPad = mPassword.style;

            if (mPassKeyPad != null) {
                // This is the style's own array, so shuffling or sorting it changes the style for
                // every later reader.
                int[] mKeyNumbers = mPassKeyPad.numberKeys;

                if (mKeyNumbers != null) {

                    try {
                        if (isShuffleEnabled) {
                            Random rand = new Random();

                            // Fisher-Yates shuffle: swap each position from the end with a
                            // random position at or before it
                            for (int ii = mKeyNumbers.length; ii > 0; ii--) {
                                // index lies in [0, ii). For 10 keys this makes 10 swaps, the last
                                // one swapping position 0 with itself.
                                int index = rand.nextInt(ii);
                                int oldValue = mKeyNumbers[index];
                                mKeyNumbers[index] = mKeyNumbers[ii - 1];
                                mKeyNumbers[ii - 1] = oldValue;
                            }

                            // layoutReady marks the array as shuffled, so a later unshuffled setup
                            // knows to restore it.
                            mPassword.layoutReady = true;
                            // Assign these numbers
                            mPassword.setNumbers(mKeyNumbers);
                        } else {

                            // Restore the ordered layout only if it was shuffled before
                            if (mPassword.layoutReady) {
                                mPassword.layoutReady = false;

                                // Sort the array first
                                Arrays.sort(mKeyNumbers);

                                // Move the smallest key to the end
                                int temp0 = mKeyNumbers[0];
                                System.arraycopy(mKeyNumbers, 1, mKeyNumbers, 0,
                                        (mKeyNumbers.length - 1));
                                mKeyNumbers[mKeyNumbers.length - 1] = temp0;

                                // Re-arrange all keys
                                mPassword.setNumbers(mKeyNumbers);
                            }
                        }
                    } catch (Exception err) {
                        // Any exception from reordering is discarded, and setup continues with the
                        // lines below.
                        err.toString();
                    }
                }
            }

            // builder.state is this.state, so this reads the same cached pattern.
            int[] keys = builder.state.cachedPattern;
            if (keys != null) {
                mPassword.setKeyStyle(0, keys);
            }

            // Set the custom callback
            mPassword.callback = this;

            // Set the current mode
            mPassword.setCurrentMode(this.state.mode);

            //Set max attempts
            mPassword.maxAttempts = this.state.maxAttempts;
        }
    }

    @Override
    public boolean isReady() {
        // Returns false whenever no callback is set, including after the lifecycle is destroyed.
        return state.callback != null && state.callback.isReady();
    }

    @Override
    public boolean isRunning() {
        return state.callback != null && state.callback.isRunning();
    }

    @Override
    public void setSize(int i, int j) {
    }

    @Override
    public void setMode(int i) {
        if (state.callback != null) state.callback.setMode(i);
    }

    @Override
    public String getName() {
        // Returns an empty string when no callback is set.
        return (state.callback != null) ? state.callback.getName() : "";
    }

    @Override
    public void dispatch(int mType, String message, LockMode mode) {
        final GestureLayer mHandler = this.state.handlers.get(mType);
        // The handler under this key is reset before the callback sees the result. A key with no
        // handler is still forwarded.
        if (mHandler != null) mHandler.reset();

        // Invoke the registered callback
        if (state.callback != null) state.callback.dispatch(mType, message, mode);
    }

    @Override
    public void setState(int mType) {
        // Update state
        final GestureCallbacks callbacks = state.callback;
        // The callback is told first, then the handler under the same key is shown.
        if (callbacks != null) callbacks.setState(mType);

        final GestureLayer mHandler = this.state.handlers.get(mType);
        if (mHandler != null) {
            // Enable handler
            mHandler.show();
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // After this, lookups return null and the callback is gone, so later dispatch, setState
        // and gesture calls do nothing. A repeated destroy event finds empty arrays.
        if (event.getTargetState() == Lifecycle.State.DESTROYED && this.state != null) {
            final GestureState state = this.state;
            // Destroy handlers and views
            state.destroy();
            //Clear the views structure
            state.views.clear();
            //Dispose all handlers
            state.handlers.clear();
            //Dispose the callbacks
            state.callback = null;
        }
    }

    /**
     * Disables input on the PIN component and clears the pattern component.
     */
    public void resetGesture() {
        // Reset pin component
        final GestureTextHolder mPassword = this.state.getPasswordComponent();
        if (mPassword != null) {
            // Only the PIN input is disabled; handlers are left as they are.
            mPassword.setInputEnabled(false);
        }
        // Reset pattern component
        final PatternComponent mViewComponent = this.state.getPatternComponent();
        if (mViewComponent != null) {
            mViewComponent.clearPattern();
        }
    }

    /**
     * Prepares the specified gesture field for user input.
     * <p>
     * Internally this method:
     * <ul>
     * <li>Hides the handler registered for the given field</li>
     * <li>Enables input on the PIN component</li>
     * <li>Clears the pattern component and its selection</li>
     * </ul>
     *
     * @param field
     *         The key of the handler to hide
     */
    public void beginGesture(int field) {
        final GestureLayer mHandler = state.handlers.get(field);
        if (mHandler != null) mHandler.hide(); //Deactivate the handler

        // Enable pin component
        final GestureTextHolder mPassword = this.state.getPasswordComponent();
        if (mPassword != null) {
            mPassword.setInputEnabled(true);
        }
        // Reset pattern component
        final PatternViewComponent mViewComponent = this.state.getPatternComponent();
        if (mViewComponent != null) {
            mViewComponent.clearPattern();
            // Unlike resetGesture, this also empties the pattern's selection.
            mViewComponent.selected.clear();
        }
    }

    /**
     * Finalizes the gesture input flow for the specified field after user interaction completes.
     * <p>
     * This method refreshes the handler registered for the field and notifies the callback.
     *
     * @param field
     *         The key of the handler to refresh
     * @param inputState
     *         not used
     */
    public void finishGesture(int field, boolean inputState) {
        final GestureLayer mHandler = this.state.handlers.get(field);
        if (mHandler != null) {
            mHandler.refresh(); // Try to refresh or disable the handler
        }
        if (state.callback != null) {
            // This runs even when no handler is registered under field.
            state.callback.setSize(field, 2);
        }
    }

    /**
     * Checks whether a specific input handler is currently active.
     *
     * @param type
     *         key of the input handler to inspect
     * @return true if the handler is active, false otherwise
     */
    public boolean isHandlerActive(int type) {
        final GestureLayer mHandler = this.state.handlers.get(type);
        // Returns false when nothing is registered under type.
        return mHandler != null && mHandler.isActive();
    }
}
