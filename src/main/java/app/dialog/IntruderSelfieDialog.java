/*
 * Bottom sheet alerting the user to a captured intruder, showing the photo, the icon, name and
 * time of the app that was opened, and a count of unchecked records. Confirm clears the
 * new-intruder flag and opens the intruder selfie screen through the listener's HomeActivity,
 * while close just dismisses. show refuses to display once the owner activity is missing or
 * finishing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dialog.BaseDialog;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.LocaleUtils;
import model.IntruderRecord;
import app.util.AppUtils;

/**
 * Intruder selfie dialog.
 *
 */
public class IntruderSelfieDialog extends BaseDialog implements View.OnClickListener {
    public DismissListener listener;

    public IntruderSelfieDialog(Context context, IntruderRecord intruderInfo, int uncheckedCount) {
        super(context, R.style.BottomSheetDialog);
        // The context must be a HomeActivity or this cast throws; it becomes the owner activity
        // that show checks before displaying.
        setOwnerActivity(((HomeActivity) context));

        View previewLayout = findViewById(R.id.preview_layout);
        previewLayout.setClipToOutline(true);

        try {
            // Disk caching is off, so each load reads the file at photoPath again; errors here are
            // printed and the preview stays as laid out.
            Glide.with(context)
                    .load(intruderInfo.photoPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(((ImageView) findViewById(R.id.preview_image)));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        ((TextView) findViewById(R.id.unchecked_count)).setText(String.valueOf(uncheckedCount));
        // Right-to-left layouts get the RTL variant of the badge background behind the count.
        if (LocaleUtils.isRtlLayout(context)) {
            findViewById(R.id.unchecked_count).setBackgroundResource(R.drawable.shape_lock_selected_flag_rtl);
        }

        try {
            // Falls back to a generic intruder icon when the package cannot be resolved, for
            // example after the app was uninstalled.
            Drawable applicationIcon = context.getPackageManager().getApplicationIcon(intruderInfo.packageName);
            ((ImageView) findViewById(R.id.intruder_app_icon)).setImageDrawable(applicationIcon);
        } catch (Exception e) {
            ((ImageView) findViewById(R.id.intruder_app_icon)).setImageResource(R.drawable.ic_intruder);
        }

        ((TextView) findViewById(R.id.intruder_app_name)).setText(intruderInfo.label);
        ((TextView) findViewById(R.id.intruder_app_time)).setText(AppUtils.formatDateTimeDayFirst(intruderInfo.time));

        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_intruder_alert;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                dismiss();
                Analytics.logSelectContent(getContext(), "home_inselfie_check", "");
                if (listener != null) {
                    // The listener must be this SelfieDismissListener type or the cast throws; its
                    // activity is used both to clear the new-intruder flag and to open the screen.
                    HomeActivity.MainHandler.SelfieDismissListener confirmListener =
                            (HomeActivity.MainHandler.SelfieDismissListener) listener;
                    AppConfig.getInstance(confirmListener.activity).setNewIntruder(confirmListener.activity, false);
                    HomeActivity homeActivity = confirmListener.activity;
                    homeActivity.openIntruderSelfie(homeActivity, false, false);
                }
                break;
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
        Analytics.logSelectContent(getContext(), "home_inselfie_remind", "");
    }

    public interface DismissListener {
    }
}
