/*
 * Builds its children in code instead of from a layout: a picture frame, the message and a button,
 * stacked top to bottom in the order they are added. A caller inflates a picture with
 * inflateContent, hands it and the text to setContent, and sets onPrimaryButtonClicked to say what
 * the button does.
 */
package com.cyvolia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The bottom sheet of the permission hint: an optional picture of the settings switch, the hint
 * text and one button that closes the hint.
 */
public class CommonGuideBottomDialogView extends LinearLayout {
    public final FrameLayout contentFrame;
    public final TextView messageView;
    public final Button primaryButton;
    public Runnable onPrimaryButtonClicked;

    public CommonGuideBottomDialogView(Context context) {
        this(context, null);
    }

    public CommonGuideBottomDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // 16dp converted to pixels and truncated; at density 2.0 this is 32 px. It pads the sheet
        // on all sides and the message above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        contentFrame = new FrameLayout(context);
        // The frame is added first, so the picture shows above the message.
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setId(R.id.guide_message);
        messageView.setTextColor(0xFF212121);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(0, padding, 0, padding);
        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        primaryButton = new Button(context);
        primaryButton.setId(R.id.guide_primary_button);
        primaryButton.setText(R.string.guide_got_it);
        // The field is read at click time, so a runnable set after construction still runs, and
        // with none set the click does nothing.
        primaryButton.setOnClickListener(v -> {
            if (onPrimaryButtonClicked != null) {
                onPrimaryButtonClicked.run();
            }
        });
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // END puts the button at the trailing edge: right in left-to-right layouts, left in
        // right-to-left ones.
        buttonParams.gravity = Gravity.END;
        addView(primaryButton, buttonParams);
    }

    public void setOnPrimaryButtonClicked(Runnable runnable) {
        this.onPrimaryButtonClicked = runnable;
    }

    /** The picture layout inflated for this sheet, or null for no (or a negative) layout id. */
    public View inflateContent(int layoutResId) {
        if (layoutResId <= 0) {
            return null;
        }
        // Inflating with attachToRoot false gives the view the frame's layout params without
        // adding it; setContent does the adding.
        return LayoutInflater.from(getContext()).inflate(layoutResId, contentFrame, false);
    }

    /** Shows the picture (none for null) above the message. */
    public void setContent(View content, String message) {
        // Clearing first makes a new picture replace the old one rather than stack on it.
        contentFrame.removeAllViews();
        if (content != null) {
            contentFrame.addView(content);
        }
        // GONE takes the empty frame out of the layout, so the message moves to the top.
        contentFrame.setVisibility(content == null ? GONE : VISIBLE);
        messageView.setText(message);
    }

    /**
     * Fills the resource string's placeholders with args in order.
     */
    public String getFormattedString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }
}
