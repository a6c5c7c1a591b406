// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat: a framework
// AccessibilityNodeInfo with the setters the code calls (wrap/unwrap/obtain join it to the framework).
package androidx.core.view.accessibility;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    public static final int ACTION_CLICK = AccessibilityNodeInfo.ACTION_CLICK;

    private final AccessibilityNodeInfo info;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        return new AccessibilityNodeInfoCompat(info);
    }

    /**
     * The library's obtain() uses AccessibilityNodeInfo.obtain(), but the public constructor used
     * here exists only from API 30.
     */
    public static AccessibilityNodeInfoCompat obtain() {
        return wrap(new AccessibilityNodeInfo());
    }

    public AccessibilityNodeInfo unwrap() {
        return info;
    }

    public void setContentDescription(CharSequence description) {
        info.setContentDescription(description);
    }

    public void setText(CharSequence text) {
        info.setText(text);
    }

    public void setFocusable(boolean focusable) {
        info.setFocusable(focusable);
    }

    public void setClickable(boolean clickable) {
        info.setClickable(clickable);
    }

    @SuppressWarnings("deprecation")
    public void setBoundsInParent(Rect bounds) {
        info.setBoundsInParent(bounds);
    }

    @SuppressWarnings("deprecation")
    public void addAction(int action) {
        info.addAction(action);
    }
}
