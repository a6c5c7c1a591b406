/*
 * Bottom-sheet dialog that asks the user to confirm switching the launcher icon to the option it
 * was built with, and shows that option's icon and name. Cancel only dismisses and logs. Confirm
 * logs the option's suffix. When a callback is set, it also stores the hosting activity's chosen
 * icon suffix in the config singleton and in preferences, makes that icon the current launcher
 * alias, restarts the lock service and shows the effect dialog. The confirm path needs a
 * FakeIconActivity context, because the context is cast to it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.FakeIconActivity;

import app.camouflage.IconCamouflage;
import app.config.AppConfig;
import app.config.Analytics;
import app.config.PreferenceStore;
import model.AppIconInfo;
import app.lock.misc.LauncherAliasManager;
import app.lock.misc.LockServiceController;
import dialog.BaseDialog;

public class FakeIconConfirmDialog extends BaseDialog implements View.OnClickListener {

    public FakeIconCallback callback;
    public AppIconInfo option;
    private final Context context;

    public interface FakeIconCallback {
    }

    public FakeIconConfirmDialog(Context context, AppIconInfo option) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.option = option;
        // These lookups rely on the layout from getLayoutResId already being set on the dialog by
        // the base constructor; otherwise findViewById returns null.
        ImageView dialogIcon = (ImageView)findViewById(R.id.dialog_icon);
        dialogIcon.setImageResource(option.iconRes);
        TextView appName = (TextView) findViewById(R.id.app_name);
        appName.setText(context.getResources().getString(option.getNameResId()));
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogTitle.setText(context.getResources().getString(R.string.icon_camouflage_confirm_guide,
                context.getString(R.string.set)));
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_button) {
            dismiss();
            Analytics.logSelectContent(getContext(), "iconcf_cancle_click", "");
        } else if (id == R.id.confirm_button) {
            dismiss();
            // A null or empty suffix is logged as "default", so the event value is never blank.
            String event = option.suffix;
            if (TextUtils.isEmpty(event)) {
                event = "default";
            }
            Analytics.logSelectContent(getContext(), "iconcf_restart_click", event);
            if (callback != null) {
                IconCamouflage.IconCamouflageListener listener = (IconCamouflage.IconCamouflageListener) callback;
                AppConfig appConfig = AppConfig.getInstance(context);
                FakeIconActivity activity = (FakeIconActivity) context;
                // The stored label comes from the activity's appIcon, not from option. It is
                // written both to memory and under fake_icon_label, so it outlasts the process.
                String label = activity.appIcon.suffix;
                appConfig.fakeIconLabel = label;
                PreferenceStore.getInstance().putString(activity, "fake_icon_label", label);
                LauncherAliasManager.getInstance().currentAlias = activity.appIcon;
                LockServiceController.getInstance().startServiceAsync(context, true, "FakeIconSwitch");
                activity.effectDialog = new FakeIconEffectDialog(activity);
                activity.effectDialog.show();
                // Message 10 reaches the activity's handler after 5 s, while the non-cancelable
                // effect dialog covers the screen.
                activity.handler.sendEmptyMessageDelayed(10, 5000);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_fake_icon_confirm;
    }
}
