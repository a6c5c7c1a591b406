// Stand-in for androidx.customview.widget.ExploreByTouchHelper: an accessibility delegate that
// presents parts of one host view (virtual views with ids) to accessibility services as nodes of
// their own; subclasses say which ids exist, where a point lands, how each node reads and what an
// action on it does.
package androidx.customview.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the framework View.AccessibilityDelegate and hands out a framework
 * AccessibilityNodeProvider; the library class extends AccessibilityDelegateCompat and hands out
 * an AccessibilityNodeProviderCompat.
 */
public abstract class ExploreByTouchHelper extends View.AccessibilityDelegate {
    public static final int INVALID_ID = Integer.MIN_VALUE;
    public static final int HOST_ID = View.NO_ID;

    private final View mHost;
    private final AccessibilityManager mManager;
    private int mAccessibilityFocusedVirtualViewId = INVALID_ID;
    private int mHoveredVirtualViewId = INVALID_ID;
    private NodeProvider mNodeProvider;

    public ExploreByTouchHelper(View host) {
        if (host == null) throw new IllegalArgumentException("View may not be null");
        mHost = host;
        mManager = (AccessibilityManager) host.getContext().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        host.setFocusable(true);
        if (host.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        if (mNodeProvider == null) mNodeProvider = new NodeProvider();
        return mNodeProvider;
    }

    /** Sends hover events to the virtual view under the pointer; true when one was there. */
    public final boolean dispatchHoverEvent(MotionEvent event) {
        if (mManager == null || !mManager.isEnabled() || !mManager.isTouchExplorationEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER: {
                int virtualViewId = getVirtualViewAt(event.getX(), event.getY());
                updateHoveredVirtualView(virtualViewId);
                return virtualViewId != INVALID_ID;
            }
            case MotionEvent.ACTION_HOVER_EXIT:
                if (mHoveredVirtualViewId != INVALID_ID) {
                    updateHoveredVirtualView(INVALID_ID);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void updateHoveredVirtualView(int virtualViewId) {
        if (mHoveredVirtualViewId == virtualViewId) return;
        int previous = mHoveredVirtualViewId;
        mHoveredVirtualViewId = virtualViewId;
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        sendEventForVirtualView(previous, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
    }

    public final boolean sendEventForVirtualView(int virtualViewId, int eventType) {
        if (virtualViewId == INVALID_ID || mManager == null || !mManager.isEnabled()) return false;
        ViewParent parent = mHost.getParent();
        if (parent == null) return false;
        AccessibilityEvent event = createEvent(virtualViewId, eventType);
        return parent.requestSendAccessibilityEvent(mHost, event);
    }

    public final void invalidateRoot() {
        invalidateVirtualView(HOST_ID);
    }

    public final void invalidateVirtualView(int virtualViewId) {
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    public final int getAccessibilityFocusedVirtualViewId() {
        return mAccessibilityFocusedVirtualViewId;
    }

    private AccessibilityEvent createEvent(int virtualViewId, int eventType) {
        AccessibilityEvent event = new AccessibilityEvent(eventType);
        if (virtualViewId == HOST_ID) {
            mHost.onInitializeAccessibilityEvent(event);
            return event;
        }
        AccessibilityNodeInfo node = createNode(virtualViewId);
        event.getText().add(node.getText());
        event.setContentDescription(node.getContentDescription());
        event.setClassName(node.getClassName());
        event.setPackageName(mHost.getContext().getPackageName());
        event.setSource(mHost, virtualViewId);
        onPopulateEventForVirtualView(virtualViewId, event);
        return event;
    }

    AccessibilityNodeInfo createNode(int virtualViewId) {
        if (virtualViewId == HOST_ID) {
            AccessibilityNodeInfo info = new AccessibilityNodeInfo(mHost);
            mHost.onInitializeAccessibilityNodeInfo(info);
            List<Integer> ids = new ArrayList<>();
            getVisibleVirtualViews(ids);
            for (Integer id : ids) info.addChild(mHost, id);
            return info;
        }
        AccessibilityNodeInfo info = new AccessibilityNodeInfo(mHost, virtualViewId);
        info.setEnabled(true);
        info.setFocusable(true);
        info.setClassName("android.view.View");
        info.setParent(mHost);
        info.setPackageName(mHost.getContext().getPackageName());
        onPopulateNodeForVirtualView(virtualViewId, AccessibilityNodeInfoCompat.wrap(info));
        // No check follows that the subclass set parent bounds and text or a content description;
        // the library throws a RuntimeException when either is missing.
        if (mAccessibilityFocusedVirtualViewId == virtualViewId) {
            info.setAccessibilityFocused(true);
            info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        } else {
            info.setAccessibilityFocused(false);
            info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        }
        Rect parentBounds = new Rect();
        info.getBoundsInParent(parentBounds);
        int[] location = new int[2];
        mHost.getLocationOnScreen(location);
        parentBounds.offset(location[0] - mHost.getScrollX(), location[1] - mHost.getScrollY());
        info.setBoundsInScreen(parentBounds);
        return info;
    }

    boolean performAction(int virtualViewId, int action, Bundle arguments) {
        if (virtualViewId == HOST_ID) return mHost.performAccessibilityAction(action, arguments);
        // Keyboard focus actions such as ACTION_FOCUS reach the subclass through the default
        // branch, while the library handles keyboard focus of virtual views itself.
        switch (action) {
            // Focus is taken here even when the accessibility manager is off or touch exploration
            // is disabled; the library refuses the request in those cases.
            case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                if (mAccessibilityFocusedVirtualViewId == virtualViewId) return false;
                if (mAccessibilityFocusedVirtualViewId != INVALID_ID) {
                    sendEventForVirtualView(mAccessibilityFocusedVirtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                }
                mAccessibilityFocusedVirtualViewId = virtualViewId;
                mHost.invalidate();
                sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                return true;
            case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                if (mAccessibilityFocusedVirtualViewId != virtualViewId) return false;
                mAccessibilityFocusedVirtualViewId = INVALID_ID;
                mHost.invalidate();
                sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                return true;
            default:
                return onPerformActionForVirtualView(virtualViewId, action, arguments);
        }
    }

    final class NodeProvider extends AccessibilityNodeProvider {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            return createNode(virtualViewId);
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return ExploreByTouchHelper.this.performAction(virtualViewId, action, arguments);
        }
    }

    protected abstract int getVirtualViewAt(float x, float y);

    protected abstract void getVisibleVirtualViews(List<Integer> virtualViewIds);

    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
    }

    protected abstract void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node);

    protected abstract boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments);
}
