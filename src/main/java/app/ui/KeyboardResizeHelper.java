/*
 * Watches global layout changes on the activity's content view and compares the visible window
 * height with the last one seen. A jump larger than the threshold counts as the keyboard opening
 * or closing. The listener is told of the change, and with autoResize the first child's layout
 * height is set to the visible height while the keyboard is open, or restored to the original
 * height. enable and disable attach and detach the same listener instance. After release, the
 * helper holds no views.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import util.ViewUtils;

/**
 * Utility class to resize the root view height when the soft keyboard is shown/hidden
 */
public class KeyboardResizeHelper {
    public View contentChild;
    public ViewGroup contentView;
    public ViewTreeObserver observer;
    /**
     * The cast assumes that the first child of the content view has FrameLayout params.
     */
    public final FrameLayout.LayoutParams layoutParams;

    /**
     * A single final instance, so removeOnGlobalLayoutListener in enable and disable matches the
     * one that was added.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener=()->adjustContentHeight();
    public final Rect visibleFrame = new Rect();
    /**
     * Starts at 0, so the first pass differs by the full visible height. It exceeds the threshold
     * but cannot count as opening, because 0 is not greater than visible; the height stays at its
     * original value.
     */
    public int lastVisibleHeight=0;
    public boolean autoResize=true;
    /**
     * Updated only when a listener is set.
     */
    public boolean keyboardOpen=false;
    public int threshold;
    public int originalHeight=0;
    public KeyboardListener listener;

    /**
     * Keyboard visibility change listener interface
     */
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean keyboardHidden);
    }

    public KeyboardResizeHelper(Activity activity){
        this.contentView=(ViewGroup) activity.findViewById(android.R.id.content);
        this.contentChild=contentView.getChildAt(0);
        this.layoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
        // Remembered so the child can be restored when the keyboard closes.
        originalHeight=layoutParams.height;
        threshold= ViewUtils.dpToPx(activity,120.f);
    }

    public final void adjustContentHeight(){
        int newHeight;
        boolean isOpen=false;

        if (contentView==null) {
            // helper was released
            if (contentChild!=null && layoutParams.height != originalHeight) {
                layoutParams.height=originalHeight;
                contentChild.setLayoutParams(layoutParams);
            }
            return;
        }

        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int visible=visibleFrame.height();
        // An unchanged visible height skips all work, including re-reporting the keyboard state.
        if (visible==lastVisibleHeight){
            return;
        }

        WindowInsetsCompat rootInset= ViewCompat.getRootWindowInsets(contentChild);
        // Example with a 240 px threshold: the height goes from 2000 to 1200, a drop of 800. That
        // counts as opening when the insets are absent or their check passes, and with autoResize
        // the height becomes 1200. Going back to 2000 counts as closing and restores the original
        // height.
        if (Math.abs(lastVisibleHeight-visible)>threshold){
            // keyboard change
            if (lastVisibleHeight>visible&&(rootInset==null||rootInset.isVisible(WindowInsetsCompat.Type.a()))){
                // keyboard is open
                isOpen=true;
            }
            if (listener!=null && isOpen!=keyboardOpen){
                // The listener receives true when the keyboard is hidden, the inverse of isOpen.
                listener.onKeyboardVisibilityChanged(!isOpen);
                keyboardOpen=isOpen;
            }
            if (autoResize && isOpen){
                newHeight=visible;
            }else{
                newHeight=originalHeight;
            }
        }else{
            // A small change while the child is already resized keeps tracking the visible height.
            // Without a resize, the original height is kept.
            if (layoutParams.height !=originalHeight){
                newHeight=visible;
            }else{
                newHeight=originalHeight;
            }
        }

        // only set when changed
        if (newHeight!=layoutParams.height){
            layoutParams.height=newHeight;
            contentChild.requestLayout();
        }
        // Recorded on every changed pass, so the next comparison measures from this height.
        lastVisibleHeight=visible;
    }

    /**
     * Enable listening
     */
    public void enable(){
        // A ViewTreeObserver can stop being alive, so a fresh one is fetched from the child.
        if(observer==null || !observer.isAlive()) {
            observer = contentChild.getViewTreeObserver();
        }
        // Removing first makes repeated enable calls register the listener only once.
        observer.removeOnGlobalLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Disable listening and remove listeners;
     */
    public void disable(){
        if (observer!=null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Release resources
     */
    public void release() {
        // Nulling contentView makes any later adjustContentHeight take its early-return branch.
        contentChild=null;
        contentView=null;
        observer=null;
    }

    /**
     * Set whether to auto-resize content when keyboard is visible
     */
    public void setAutoResize(boolean auto) {
        this.autoResize=auto;
    }

    /**
     * Set keyboard visibility change listener
     */
    public void setListener(KeyboardListener listener) {
        this.listener=listener;
    }

}
