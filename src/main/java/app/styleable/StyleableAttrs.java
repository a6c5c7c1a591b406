/*
 * Holds static aliases of generated styleable arrays, so code can read them under this class's
 * names.
 */
package app.styleable;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's styleable attribute resources under the names the code reads them by.
 */
public class StyleableAttrs {
    protected StyleableAttrs() {
    }

    public static final int[] pinCodeViewAttrs = R.styleable.PinCodeView;
}
