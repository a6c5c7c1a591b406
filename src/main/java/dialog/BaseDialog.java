/*
 * Builds full-screen bottom sheets that inflate a subclass layout in the constructor and, when
 * shown, open fully expanded at the content's natural height, pinned to the top and not hideable
 * by dragging. show() sets the shared AppConfig checked flag to true and dismiss() sets it to
 * false.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.zennolix.fingerprint.protector.master.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.config.AppConfig;

public abstract class BaseDialog extends BottomSheetDialog {

    /**
     * Root of the inflated layout; show() reads its parent, so this must stay the view passed to
     * setContentView.
     */
    public View contentView;

    @LayoutRes
    public abstract int getLayoutResId();

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // getLayoutResId runs from this constructor, before any subclass fields are assigned, so
        // overrides must not read them.
        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AppConfig.getInstance(getContext()).checked = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the window fills the screen both ways, and the transparent
            // background leaves only the sheet's own layout visible.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
        }
    }

    @Override
    public void show() {
        // setContentView wrapped the content in the sheet container, which carries the
        // BottomSheetBehavior and the CoordinatorLayout params changed below.
        View parent = ((View) contentView.getParent());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with unspecified specs gives the content's natural height, which becomes the
        // peek height so the sheet opens to its full content.
        contentView.measure(0, 0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setHideable(false);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        super.show();
        AppConfig.getInstance(getContext()).checked = true;
    }

    public interface DialogCallback {

        void onTopAction();

        void onBottomAction();

        void onCloseAction();

        void onTipAction();
    }
}
