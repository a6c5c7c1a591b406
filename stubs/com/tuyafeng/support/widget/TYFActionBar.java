// Stand-in for com.tuyafeng.support.widget.TYFActionBar, an action bar (an outside widget library,
// not served here): a navigation button, a title (or a custom view in its place) and a row of
// action buttons, each an icon or a text, with its own click listener.
package com.tuyafeng.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TYFActionBar extends LinearLayout {

    /** An action button: its view id, a kind kept as given, an icon (or null) and its title. */
    public static class a_2 {
        public final int id;
        public final int kind;
        public final Drawable icon;
        public final CharSequence title;

        public a_2(int id, int kind, Drawable icon, CharSequence title) {
            this.id = id;
            this.kind = kind;
            this.icon = icon;
            this.title = title;
        }

        /** An icon button with a new view id; the title describes it. */
        public static a_2 a(Drawable icon, CharSequence title) {
            return new a_2(View.generateViewId(), 0, icon, title);
        }
    }

    /** The name some callers use for {@link a_2}. */
    public static class Action extends a_2 {
        public Action(int id, int kind, Drawable icon, CharSequence title) {
            super(id, kind, icon, title);
        }
    }

    /** The name some callers use for {@link a_2}. */
    public static class ActionItem extends a_2 {
        public ActionItem(int id, int kind, Drawable icon, CharSequence title) {
            super(id, kind, icon, title);
        }
    }

    /** The name some callers use for {@link a_2}. */
    public static class Item extends a_2 {
        public Item(int id, int kind, Drawable icon, CharSequence title) {
            super(id, kind, icon, title);
        }
    }

    private ImageView navigationView;
    private TextView titleView;
    private FrameLayout customViewContainer;
    private LinearLayout actionsView;
    private int contentColor;

    public TYFActionBar(Context context) {
        super(context);
        init();
    }

    public TYFActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Context context = getContext();
        int buttonSize = dp(48);

        navigationView = new ImageView(context);
        navigationView.setScaleType(ImageView.ScaleType.CENTER);
        navigationView.setVisibility(GONE);
        addView(navigationView, new LayoutParams(buttonSize, buttonSize));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(16), 0, dp(16), 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(GONE);
        addView(customViewContainer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        actionsView = new LinearLayout(context);
        actionsView.setOrientation(HORIZONTAL);
        actionsView.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        setContentColor(color);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /** The colour of the title, the icons and the action texts. */
    public void setContentColor(int color) {
        contentColor = color;
        titleView.setTextColor(color);
        navigationView.setImageTintList(ColorStateList.valueOf(color));
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            styleAction(actionsView.getChildAt(i));
        }
    }

    /** Shows the navigation button with the icon, its description and its click listener. */
    public void a(Drawable icon, CharSequence description, View.OnClickListener listener) {
        navigationView.setImageDrawable(icon);
        navigationView.setContentDescription(description);
        navigationView.setOnClickListener(listener);
        navigationView.setVisibility(VISIBLE);
    }

    /** Shows the view in place of the title. */
    public void j(View view) {
        customViewContainer.removeAllViews();
        if (view != null) {
            customViewContainer.addView(view);
            customViewContainer.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
        } else {
            customViewContainer.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
        }
    }

    /** Adds an action button at the end of the bar; a click on it goes to the listener. */
    public void addAction(a_2 item, View.OnClickListener listener) {
        View view;
        if (item.icon != null) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageDrawable(item.icon);
            image.setContentDescription(item.title);
            view = image;
            actionsView.addView(view, new LayoutParams(dp(48), dp(48)));
        } else {
            TextView text = new TextView(getContext());
            text.setText(item.title);
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(12), 0, dp(12), 0);
            text.setMinWidth(dp(48));
            view = text;
            actionsView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        view.setId(item.id);
        view.setClickable(true);
        view.setOnClickListener(listener);
        styleAction(view);
    }

    /** The short name some callers use for {@link #addAction}. */
    public void i(a_2 item, View.OnClickListener listener) {
        addAction(item, listener);
    }

    /** Another name callers use for {@link #addAction}. */
    public void addActionItem(a_2 item, View.OnClickListener listener) {
        addAction(item, listener);
    }

    /** Another name callers use for {@link #addAction}. */
    public void addItem(a_2 item, View.OnClickListener listener) {
        addAction(item, listener);
    }

    /** Marks the action button with the id as checked (selected) or not. */
    public void setChecked(int id, boolean checked) {
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            View child = actionsView.getChildAt(i);
            if (child.getId() == id) {
                child.setSelected(checked);
                child.setActivated(checked);
            }
        }
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            styleAction(actionsView.getChildAt(i));
        }
    }

    private void styleAction(View view) {
        // A checked text action shows at full strength, the others slightly faded.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(contentColor);
            text.setAlpha(view.isSelected() || !hasCheckedAction() ? 1f : 0.6f);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(contentColor));
        }
    }

    private boolean hasCheckedAction() {
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            if (actionsView.getChildAt(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
