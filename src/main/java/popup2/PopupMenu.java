/*
 * Shows a horizontal row of text items in a cancelable Dialog placed next to an anchor view. The
 * constructor measures the activity's content area once, with screen size as the fallback. showAt
 * builds the dialog on first use and places it below the anchor, or above it when the anchor sits
 * in the lower half. Tapping an item runs its listener and then dismisses, and a swipe past full
 * drag also dismisses. The dialog is built once from the current items and reused, so addItem
 * after the first showAt does not change it.
 */
package popup2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import layout.ViewAnchor;

import res.DimenRes;
import res.DrawableRes;
import res.StyleIds;

import ui.widget.SwipeBackLayout;

import util.LocaleUtils;
import util.ResourceUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PopupMenu {
    public final Context context;
    public Dialog dialog;
    /**
     * Fixed at construction. If the content view has not been laid out yet, its width and height
     * are 0 here.
     */
    public final int width,height,contentTop;
    public final List<MenuItem2> items =new ArrayList<>();
    public PopupMenu(Context context) {
        this.context = context;
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException.
        View content = ((Activity) context).findViewById(android.R.id.content);
        int contentTop;
        if (content != null){
            height = content.getHeight();
            width = content.getWidth();
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            // Screen y of the content area's top edge, subtracted later to turn screen coordinates
            // into window offsets.
            contentTop = location[1];
        }else {
            height = ViewUtils.getScreenHeight(context);
            width = ViewUtils.getScreenWidth(context);
            contentTop = ViewUtils.getStatusBarHeight(context);
        }
        this.contentTop = contentTop;
    }

    public static PopupMenu create(Context context) {
        return new PopupMenu(context);
    }


    public PopupMenu addItem(MenuItem2 item) {
        items.add(item);
        return this;
    }


    public void showAt(View anchor) {
        // Does nothing while the menu is showing, so the same dialog is reused and never
        // recreated.
        if (dialog == null || !dialog.isShowing()) {
            if (dialog == null) {
                dialog = createDialog();
            }
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Keeps the menu at least 6 dp from the left edge. In right-to-left layouts x
                // becomes the content width instead.
                int x = Math.max(location[0], ViewUtils.dpToPx(context, 6f));
                if (LocaleUtils.isRtl(context)) {
                    x = width;
                }
                int y;
                // height >> 1 is half the content height. With height 2000 and contentTop 100, an
                // anchor top at 1200 is below the midpoint, so y = 1200 − 48 dp − 100. An anchor
                // at 400 puts the menu under the anchor's bottom edge, minus 100.
                if (location[1] > height >> 1) {
                    y = location[1] - ViewUtils.dpToPx(context, 48f) - contentTop;
                } else {
                    y = location[1] + anchor.getHeight() - contentTop;
                }
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.x = x;
                params.y = y;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // Clears the dim flag so the screen behind the menu stays undimmed.
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
            }
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a horizontal LinearLayout with horizontal padding from a dimension resource. Each
     * item becomes a TextView 48 dp tall and as wide as its text, with 16 dp horizontal padding.
     */
    public final ViewGroup buildLayout() {
        LinearLayout container = (LinearLayout) new ViewAnchor<>(new LinearLayout(context),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                .setHorizontalPadding(ResourceUtils.getDimenPx(context, DimenRes.menuPaddingHorizontal))
                .applyTo(new OrientationSetter())
                .getView();
        for (MenuItem2 item : items) {
            TextView itemView = (TextView) new ViewAnchor(new TextView(this.context),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(context, 48f)))
                    .setHorizontalPadding(ViewUtils.dpToPx(context, 16f))
                    .applyTo(new MenuItemBinder(item))
                    .getView();
            container.addView(itemView);
        }

        return container;
    }

    public final Dialog createDialog() {
        Dialog dialog = new Dialog(this.context, StyleIds.popupDialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup root = buildLayout();
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this.context);
        swipeBackLayout.setEdgeSize(-2);
        // The swipe listener holds the root layout only so it can post the dismissal on that view.
        swipeBackLayout.addListener(new DismissOnSlide(root));
        swipeBackLayout.attachView(root);
        swipeBackLayout.setDimAmount(0f);
        dialog.setContentView(swipeBackLayout);
        return dialog;
    }

    public class MenuItemBinder implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final MenuItem2 item;

        public MenuItemBinder(MenuItem2 item) {
            this.item = item;
        }

        @Override
        public void apply(TextView view) {
            TextViewCompat.setTextAppearance(view, StyleIds.menuItemTextAppearance);
            view.setText(item.label);
            view.setGravity(Gravity.CENTER);
            ViewUtils.setTextColor(view, ResourceUtils.getColor(view.getContext(), DrawableRes.menuItemTextColor));
            view.setOnClickListener(new ItemClickListener());
        }


        public class ItemClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // A null listener is allowed; the menu is dismissed after any listener runs.
                View.OnClickListener listener = item.clickListener;
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        }
    }

    public class OrientationSetter implements ViewAnchor.ViewAnchorCallback<LinearLayout> {

        @Override
        public void apply(LinearLayout layout) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }
    public class DismissOnSlide extends SwipeBackLayout.SimpleSwipeListener {
        public final View anchor;

        public DismissOnSlide(View anchor) {
            this.anchor = anchor;
        }

        @Override
        public void onDragScrolled(int edgeFlag, float scrollPercent) {
            // Acts only once scrollPercent passes 1.0. The dismissal is posted on the view, so it
            // runs after the current drag callback returns.
            if (scrollPercent > 1.0F) {
                anchor.post(new DismissRunnable());
            }
        }


        public class DismissRunnable implements Runnable {

            @Override
            public void run() {
                dismiss();
            }
        }
    }


    /**
     * One menu entry: the text to show and an optional click listener.
     */
    public static class MenuItem2 {
        public final String label;
        public final  View.OnClickListener clickListener;



        public MenuItem2(String label,  View.OnClickListener clickListener) {
            this.label = label;
            this.clickListener = clickListener;
        }
    }
}
