/*
 * Exposes each clickable span in a TextView to accessibility services as its own virtual view. A
 * virtual view ID is the character offset where a span starts. getVisibleVirtualViews lists these
 * IDs, and the populate and action callbacks turn an ID back into a span through getLinkSpan. They
 * then read the span's text with getSpanText and its rectangle with getSpanBounds. The bounds
 * field is reused as scratch space for every node that is populated.
 */
package app.files;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import app.log.Log2;

import java.util.List;

/**
 * Assigns details to a ClickableSpan to allow for accessibility tree inspection.
 */
public class LinkAccessibilityHelper extends ExploreByTouchHelper {

    public final TextView textView;
    public final Context context;
    public final String description;
    /**
     * Refilled by each onPopulateNodeForVirtualView call, so its contents are overwritten by the
     * next call.
     */
    public final Rect bounds = new Rect();

    public LinkAccessibilityHelper(TextView textView, Context context, String description) {
        super(textView);
        this.textView = textView;
        this.context = context;
        this.description = description;
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        return 0;
    }

    @Override
    public void getVisibleVirtualViews(final List<Integer> virtualViewIds) {
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            int length = text.length();
            ClickableSpan[] links = spanned.getSpans(0, length, ClickableSpan.class);
            for (ClickableSpan link : links) {
                // The span's start offset becomes its ID, and getLinkSpan later resolves the same
                // offset back to the span.
                virtualViewIds.add(((Spanned) text).getSpanStart(link));
            }
        }
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId,
                                                 int action, Bundle arguments) {
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                final ClickableSpan linkSpan = getLinkSpan(virtualViewId);
                if (linkSpan != null) {
                    // Only ACTION_CLICK is handled: it calls the span's own onClick with the
                    // TextView, as a tap would. Any other action, or an offset that does not match
                    // exactly one span, returns false.
                    linkSpan.onClick(textView);
                    return true;
                } else {
                    Log2.logVerbose("LinkSpan is null for offset: %s", virtualViewId);
                }
        }
        return false;
    }

    @Override
    public void onPopulateEventForVirtualView(int i, AccessibilityEvent event) {
        final ClickableSpan linkSpan = getLinkSpan(i);
        final String text;
        if (linkSpan != null) {
            String itemText = getSpanText(linkSpan).toString();
            // Events for a link announce the span's text followed by the word link; without a
            // matching span, the whole text of the TextView is used.
            text = itemText + "link.";
        } else {
            Log2.logVerbose("LinkSpan is null for offset: %s", i);
            text = textView.getText().toString();
        }
        event.setContentDescription(text);
    }

    @Override
    public void onPopulateNodeForVirtualView(int cursorOffset, AccessibilityNodeInfoCompat node) {
        // When a description was given, it is set on every link node alongside the span text that
        // is set below.
        if (this.description != null) {
            node.setContentDescription(this.description);
        }

        final ClickableSpan linkSpan = getLinkSpan(cursorOffset);
        final CharSequence text;
        if (linkSpan != null) {
            text = getSpanText(linkSpan).toString();
        } else {
            Log2.logVerbose("LinkSpan is null for offset: %s", cursorOffset);
            text = textView.getText();
        }
        node.setText(text);
        node.setFocusable(true);
        node.setClickable(true);

        getSpanBounds(linkSpan, bounds);
        // With no layout yet, or no resolvable span, the rectangle stays empty; a 1×1 rectangle is
        // used instead so the node still gets bounds that are not empty.
        if (bounds.isEmpty()) {
            Log2.logVerbose("LinkSpan bounds is empty for: %s", cursorOffset);
            bounds.set(0, 0, 1, 1);
        }
        node.setBoundsInParent(bounds);
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
    }

    public final CharSequence getSpanText(ClickableSpan linkSpan) {
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            text = spanned.subSequence(spanned.getSpanStart(linkSpan), spanned.getSpanEnd(linkSpan));
        }
        return text;
    }

    public final ClickableSpan getLinkSpan(int cursorOffset) {
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            final ClickableSpan[] links = spanned.getSpans(
                    cursorOffset, cursorOffset, ClickableSpan.class);
            // Spans at the offset are fetched with an empty range. A span is returned only when
            // exactly one matches, so zero matches or several overlapping matches give null.
            if (links.length == 1) {
                return links[0];
            }
        }
        return null;
    }

    public final Rect getSpanBounds(ClickableSpan linkSpan, Rect rect) {
        final CharSequence text = textView.getText();
        rect.setEmpty();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            Layout layout = textView.getLayout();
            if (layout != null) {
                final int start = spanned.getSpanStart(linkSpan);
                final int end = spanned.getSpanEnd(linkSpan);
                final float startPosition = layout.getPrimaryHorizontal(start);
                final float endPosition = layout.getPrimaryHorizontal(end);
                final int startLine = layout.getLineForOffset(start);
                final int endLine = layout.getLineForOffset(end);
                layout.getLineBounds(startLine, rect);
                // On a single line the two horizontal positions can come in either order, as in
                // right-to-left text, so min and max set the edges: a start at x=40 and an end at
                // x=10 give left 10 and right 40.
                if (endLine == startLine) {
                    rect.left = (int) Math.min(startPosition, endPosition);
                    rect.right = (int) Math.max(startPosition, endPosition);
                } else {
                    // For a span that wraps, only its first line is measured: from the start
                    // position to the end of the line, on the side given by the paragraph
                    // direction. The result is then shifted by the view's total padding.
                    if (layout.getParagraphDirection(startLine) == Layout.DIR_RIGHT_TO_LEFT) {
                        rect.right = (int) startPosition;
                    } else {
                        rect.left = (int) startPosition;
                    }
                    rect.offset(textView.getTotalPaddingLeft(), textView.getTotalPaddingTop());
                }
            }
        }
        return rect;
    }
}
