/*
 * Builds and shows a drop-down popup below an anchor view, with one row per MenuItemBean. In
 * private mode the popup uses its own background and hides the icons. show() inflates the
 * container and displays the window first, then inflates, fills and appends each row to
 * menu_layout in list order. Tapping a row sends that item's title resource id to onItemClick and
 * closes the window.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zennolix.fingerprint.protector.master.R;

import app.result.Unit;
import app.config.UiUtils;

import functional.Function;

import menu.MenuItemBean;

import java.util.List;

public class MorePopupMenu {
    public final Context context;
    public final View anchorView;
    public final List<MenuItemBean> menus;
    public final boolean isPrivate;
    /**
     * Receives MenuItemBean.title, which is a string resource id and not the displayed text. When
     * this is null, a tap only closes the popup.
     */
    public final Function<Integer, Unit> onItemClick;

    public MorePopupMenu(Context context, View anchorView, List<MenuItemBean> menus, boolean isPrivate, float verticalOffset, Function<Integer, Unit> onItemClick) {
        this.context = context;
        this.anchorView = anchorView;
        this.menus = menus;
        this.isPrivate = isPrivate;
        this.onItemClick = onItemClick;
    }

    public final void show() {
        // Without a context nothing is inflated or shown, and no error is raised.
        if (this.context == null) {
            return;
        }

        View popupView = LayoutInflater.from(this.context).inflate(R.layout.layout_main_more, null, false);
        if (this.isPrivate) {
            ((LinearLayout) popupView.findViewById(R.id.menu_layout)).setBackgroundResource(R.drawable.bg_toolbar_popup_private);
        }

        // -2 for width and height is WRAP_CONTENT, so the window sizes to its rows. The final true
        // makes the window focusable.
        PopupWindow popupWindow = new PopupWindow(popupView, -2, -2, true);
        popupWindow.setOutsideTouchable(true);
        // Gives the window a transparent background drawable, which lets the outside-touchable
        // setting close it when the user taps elsewhere.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The -18 dp offset is converted to pixels using the screen density, for example -36 px at
        // density 2.0. This lifts the popup so it overlaps the anchor's bottom edge.
        popupWindow.showAsDropDown(this.anchorView, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -18.0f, this.context.getResources().getDisplayMetrics()), 8388613);

        // Rows are added after the window is already showing. The wrap-content container grows as
        // each row is appended.
        for (final MenuItemBean item : this.menus) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_private_pop_menu, null);
            if (itemView != null) {
                // In private mode the icon is hidden, so item.icon is not read.
                if (this.isPrivate) {
                    ((AppCompatImageView) itemView.findViewById(R.id.menu_icon)).setVisibility(View.GONE);
                } else {
                    ((AppCompatImageView) itemView.findViewById(R.id.menu_icon)).setVisibility(View.VISIBLE);
                    ((AppCompatImageView) itemView.findViewById(R.id.menu_icon)).setImageResource(item.icon);
                }

                ((TextView) itemView.findViewById(R.id.menu_title)).setText(itemView.getContext().getResources().getString(item.title));
                ((AppCompatImageView) itemView.findViewById(R.id.menu_title_new)).setVisibility(item.isNew ? View.VISIBLE : View.GONE);
                ((CheckBox) itemView.findViewById(R.id.menu_check)).setVisibility(item.isCheckShow ? View.VISIBLE : View.GONE);
                ((CheckBox) itemView.findViewById(R.id.menu_check)).setClickable(false);
                ((AppCompatImageView) itemView.findViewById(R.id.menu_ad)).setVisibility(item.adIconShow ? View.VISIBLE : View.GONE);
                ((CheckBox) itemView.findViewById(R.id.menu_check)).setChecked(item.isChecked);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Each listener captures its own item and this window, so a tap reports
                        // the right row and closes the right popup.
                        MorePopupMenu popup = MorePopupMenu.this;
                        MenuItemBean itemBean = item;
                        PopupWindow window = popupWindow;

                        Function<Integer, Unit> callback = popup.onItemClick;
                        if (callback != null) {
                            callback.apply(itemBean.title);
                        }

                        // The isShowing check keeps dismiss from running on a window that has
                        // already closed.
                        if (window.isShowing()) {
                            window.dismiss();
                        }
                    }
                });
            }

            // Each row fills the full width (-1 is MATCH_PARENT) and has a fixed height equal to
            // cm_dp_48 converted to pixels.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtils.getDimensionPixels(this.context, R.dimen.cm_dp_48)));
            ((LinearLayout) popupView.findViewById(R.id.menu_layout)).addView(itemView);
        }
    }
}
