/*
 * Non-cancelable bottom sheet that reports remaining and needed storage, logs both values, and
 * offers a single clean-up action. On Huawei devices that action tries the vendor storage cleaner.
 * Otherwise, or when that intent cannot be resolved or any exception occurs, it launches a system
 * content picker. It then dismisses the dialog and finishes the owner activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.Locale;

import dialog.BaseDialog;
import app.config.AppLogger;
import permission.PermissionManager;

/**
 * 低内存提示弹窗.
 *
 */
public class LowMemoryDialog extends BaseDialog {

    public LowMemoryDialog(Activity activity, String remainSpace, String neededSpace) {
        super(activity, R.style.BottomSheetDialog);
        setOwnerActivity(activity);
        // Back presses and outside taps do nothing, so the clean-up button is the way out, and it
        // also closes the owning activity.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Resources resources = activity.getResources();
        TextView remainingSpaceView = (TextView) findViewById(R.id.dialog_tip_remain);
        // Each size is wrapped in a font tag before being inserted, so Html.fromHtml colors just
        // the number inside the localized sentence; Locale.ENGLISH keeps the tag text itself free
        // of locale formatting.
        remainingSpaceView.setText(Html.fromHtml(resources.getString(R.string.remaining_space, String.format(Locale.ENGLISH, "<font color='#E33231'>%s</font>", remainSpace))));
        TextView freeSpaceNeededView = (TextView) findViewById(R.id.dialog_tip_needed);
        freeSpaceNeededView.setText(Html.fromHtml(activity.getResources().getString(R.string.free_space_needed, String.format(Locale.ENGLISH, "<font color='#3951FF'>%s</font>", neededSpace))));
        AppLogger.writeDefaultLog(activity, String.format("LowMemoryDialog, remainSpace:%s, needSpace:%s", remainSpace, neededSpace));

        findViewById(R.id.update_settings_view).setOnClickListener(new CleanUpClickListener());
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_low_memory;
    }

    /**
     * Opens a picker for any openable file type through ACTION_GET_CONTENT; no result is collected
     * because plain startActivity is used.
     */
    public static void openFilePicker(LowMemoryDialog lowMemoryDialog, Activity context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        context.startActivity(intent);
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        if(activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    public class CleanUpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                AppLogger.writeDefaultLog(getContext(), "LowMemoryDialog, Clean Up");
                // The Huawei intent is launched only when some activity resolves it; if none does,
                // the file picker is used instead.
                if (TextUtils.equals("huawei", PermissionManager.getInstance().vendor)) {
                    Intent intent = new Intent("huawei.intent.action.HSM_STORAGE_CLEANER");
                    ComponentName cn = intent.resolveActivity(getContext().getPackageManager());
                    if (cn != null) {
                        getOwnerActivity().startActivity(intent);
                    } else {
                        openFilePicker(LowMemoryDialog.this, getOwnerActivity());
                    }
                } else {
                    openFilePicker(LowMemoryDialog.this, getOwnerActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                openFilePicker(LowMemoryDialog.this, getOwnerActivity());
            }

            if(isShowing()) {
                dismiss();
            }

            // Runs after either launch path, so the owner activity finishes even when the picker
            // was used.
            getOwnerActivity().finish();
        }
    }

}
