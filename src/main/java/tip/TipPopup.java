/*
 * show builds a fresh row on each call, holding a weighted message and a text action. It wraps the
 * row in a focusable popup as wide as the screen and shows it 56 dp above the bottom of the
 * activity's window. The returned popup lets the caller close it early.
 */
package tip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import util.ViewUtils;

/**
 * A short hint shown at the bottom of the screen: a message and one action. The action runs when
 * tapped and closes the hint; tapping elsewhere closes it too.
 */
public class TipPopup {
    public final Activity activity;
    public final int messageRes;
    public final int actionRes;
    public final Runnable action;

    public TipPopup(Activity activity, int messageRes, int actionRes, Runnable action) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.actionRes = actionRes;
        this.action = action;
    }

    public PopupWindow show() {
        int padding = ViewUtils.dpToPx(activity, 12f);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xEE323232);

        TextView message = new TextView(activity);
        message.setText(messageRes);
        message.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the message the space the action leaves, so long text wraps
        // instead of pushing the action out.
        content.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView button = new TextView(activity);
        button.setText(actionRes);
        button.setTextColor(0xFF80CBC4);
        button.setPadding(padding, 0, 0, 0);
        content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, lets outside touches and back dismiss the
        // popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        button.setOnClickListener(v -> {
            // The popup is dismissed before the action runs, so an action that opens another
            // screen or popup doesn't find this one still showing.
            popup.dismiss();
            if (action != null) action.run();
        });
        View root = activity.getWindow().getDecorView();
        // The decor view supplies the window token, so the activity's window must already be
        // attached.
        popup.showAtLocation(root, Gravity.BOTTOM, 0, ViewUtils.dpToPx(activity, 56f));
        return popup;
    }
}
