/*
 * Shows one of two bottom sheets chosen by type: 0 thanks the user for feedback with an OK button,
 * and any other value asks for file access with a grant button. The grant click is logged for
 * every non-zero type. Only type 1 adds the underlined tip, keeps the sheet open after grant and
 * logs the show, close and tip events. Another non-zero value such as 2 therefore gets the request
 * text without those extras.
 */
package dialog;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;

public class PermissionDialog2 extends BaseDialog2 {

    /**
     * Fixed at construction; BaseDialog's constructor has already inflated the layout before this
     * is set, and getLayoutResId does not read it.
     */
    public final int type;

    public PermissionDialog2(Context context, int type) {
        super(context);
        this.type = type;

    }

    @Override
    public String getTitle(Context context) {
        if (type == 0) {
            return context.getResources().getString(R.string.thx_feedback_title);
        } else {
            return context.getResources().getString(R.string.pg_permission_dialog_title);
        }
    }

    @Override
    public CharSequence getDescription(Context context) {
        if (type == 0) {
            return context.getResources().getString(R.string.feedback_success_reply);
        } else {
            // The short app name fills the placeholder in the permission text.
            return context.getResources().getString(R.string.permission_lock_photos_videos, context.getResources().getString(R.string.app_name_short));
        }
    }

    @Override
    public void onTopButtonClicked(Context context) {

    }

    @Override
    public String getTopButtonText(Context c) {
        // Null hides the top button, leaving the bottom button as the only action.
        return null;
    }

    @Override
    public String getBottomButtonText(Context c) {
        if (type == 0) {
            return c.getResources().getString(R.string.action_ok);
        } else {
            return c.getResources().getString(R.string.grant);
        }
    }

    @Override
    public void onBottomButtonClicked(Context context) {
        if (type != 0) {
            Analytics.logSelectContent(getContext(), "manage_grant_click", "");
        }
    }

    @Override
    public boolean shouldDismissOnBottomClick() {
        // Example: type 1 keeps the sheet open after Grant, while type 0 and type 2 close it.
        return type != 1;
    }

    @Override
    public String getTipText(Context context) {
        if (type == 1) {
            return context.getResources().getString(R.string.why_see_this);
        } else {
            return null;
        }
    }

    @Override
    public void onCloseClicked() {
        if (type == 1) {
            Analytics.logSelectContent(getContext(), "manage_close_click", "");
        }
    }

    @Override
    public void onTipClicked() {
        if (type == 1) {
            // BaseDialog2 never dismisses on a tip click, so type 1 closes the sheet here before
            // logging.
            dismiss();
            Analytics.logSelectContent(getContext(), "manage_why_click", "");
        }
    }

    @Override
    @DrawableRes
    public int getIconRes() {
        if (type == 0) {
            return R.drawable.ic_well_done;
        } else {
            return R.drawable.ic_vault_fileaccess;
        }
    }

    @Override
    public void show() {
        // The show event is logged only after the sheet is up.
        if (type == 1) {
            super.show();
            Analytics.logSelectContent(getContext(), "manage_show", "");
        } else {
            super.show();
        }
    }

    @Override
    public boolean isUnderlineTip() {
        return type == 1;
    }
}
