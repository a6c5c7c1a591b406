/*
 * Keeps the OverlayLayout className attribute index under a short name for reading styled
 * attributes.
 */
package style;

import com.zennolix.fingerprint.protector.master.R;

/**
 * Attribute indexes of the gesture overlay (OverlayLayout) under the names its code reads.
 */
public final class StyleAttrs {
    private StyleAttrs() {
    }

    public static final int className = R.styleable.OverlayLayout_className;
}
