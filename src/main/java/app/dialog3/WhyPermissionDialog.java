/*
 * Shows a dialog explaining why the app asks for all-files access, with a title, a five-paragraph
 * description, a grant button and a close button. The constructor builds the texts from string
 * resources, substituting the short app name and the permission name, and routes both buttons to
 * onClick. onClick logs an analytics event and forwards to the optional listener, and show logs an
 * event each time the dialog appears.
 */
package app.dialog3;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog;

import app.config.Analytics;
import app.config.DisplayHelper;

public class WhyPermissionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Optional; onClick checks it for null, so leaving it unset only suppresses the callbacks.
     */
    public BaseDialog.DialogCallback listener;

    @Override // base.BaseDialog
    public int getLayoutResId() {
        return R.layout.dialog_why_need_file_manager;
    }

    public WhyPermissionDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(context.getResources().getString(R.string.why_does_x_need_permission_title, context.getString(R.string.app_name_short)));
        Resources resources = context.getResources();
        String appName = context.getResources().getString(R.string.app_name_short);
        String permissionName = context.getResources().getString(R.string.all_files_access_permission);
        // Formatted with two arguments, the short app name and the permission name, in that order.
        String string = resources.getString(R.string.why_does_x_need_permission_des_1, appName, permissionName);
        // The description holds five paragraphs, each shown in its own view
        if (!TextUtils.isEmpty(string) && string.contains("\n\n")) {
            // Exceptions while splitting or setting the texts are caught and ignored, so
            // construction continues and the buttons still get their listeners.
            try {
                String[] split = string.split("\n\n");
                // Any other paragraph count leaves all five description views untouched.
                if (split != null && split.length == 5) {
                    String start = split[0];
                    String message = split[1];
                    String explain1 = split[2];
                    String explain2 = split[3];
                    String link = split[4];
                    ((TextView) findViewById(R.id.manager_dec_start)).setText(start);
                    DisplayHelper.getInstance().setBoldText((TextView) findViewById(R.id.manager_dec_message), message);
                    DisplayHelper.getInstance().setBoldText((TextView) findViewById(R.id.manager_dec_explain1), explain1);
                    ((TextView) findViewById(R.id.manager_dec_explain2)).setText(explain2);
                    // The last paragraph is shown as link text that points at a fixed help page.
                    DisplayHelper.getInstance().setLinkText((TextView) findViewById(R.id.manager_dec_link), link, "https://support.google.com/googleplay/android-developer/answer/10467955");
                }
            } catch (Exception e) {
            }
        }
        findViewById(R.id.dialog_button_top).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        // The grant button does not dismiss. Close dismisses first and only then notifies the
        // listener.
        if (id == R.id.dialog_button_top) {
            Analytics.logSelectContent(getContext(), "instruction_grant_click", "");
            BaseDialog.DialogCallback dialogCallback = this.listener;
            if (dialogCallback != null) {
                dialogCallback.onTopAction();
            }
        } else if (id == R.id.dialog_close) {
            Analytics.logSelectContent(getContext(), "instruction_close_click", "");
            dismiss();
            BaseDialog.DialogCallback dialogCallback2 = this.listener;
            if (dialogCallback2 != null) {
                dialogCallback2.onCloseAction();
            }
        }
    }

    @Override // base.BaseDialog
    public void show() {
        super.show();
        Analytics.logSelectContent(getContext(), "instruction_show", "");
    }
}
