// Stand-in for androidx.core.view.ViewCompat: the View calls the code makes through it. Short names
// beside the full ones (also reachable as y_2): e = animate, F0 = setPaddingRelative,
// H = getRootWindowInsets, h0 = postInvalidateOnAnimation.
package androidx.core.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view);
    }

    public static ViewPropertyAnimatorCompat e(View view) {
        return animate(view);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static WindowInsetsCompat getRootWindowInsets(View view) {
        return H(view);
    }

    public static m0_2 H(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new m0_2(insets);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void h0(View view) {
        postInvalidateOnAnimation(view);
    }

    /**
     * Takes a framework View.AccessibilityDelegate, while the library's setAccessibilityDelegate
     * takes an AccessibilityDelegateCompat.
     */
    public static void setAccessibilityDelegate(View view, View.AccessibilityDelegate delegate) {
        view.setAccessibilityDelegate(delegate);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }

    public static void F0(View view, int start, int top, int end, int bottom) {
        setPaddingRelative(view, start, top, end, bottom);
    }
}
