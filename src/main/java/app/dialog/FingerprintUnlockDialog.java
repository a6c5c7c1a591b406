/*
 * Bottom-sheet dialog that takes the user through two steps: enrolling a fingerprint in system
 * settings, then turning on fingerprint unlock in AppConfig. The constructor binds the views and
 * picks the starting step from FingerprintHelper.hasFingerprintsEnrolled(lockInfo). The set-up
 * step opens settings and queues message 1000 on WeakDialogHandler, which polls until a
 * fingerprint is enrolled and then relaunches the owner activity. The turn-on step saves the
 * setting and queues message 1001, which posts a Spacer event on EventBus and dismisses. Every
 * close path clears the handler queue, so no poll outlives the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import feedback2.BaseFeedbackActivity;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.FingerprintHelper;
import dialog.BaseDialog;
import org.greenrobot.eventbus.EventBus;
import app.fingerprint.FingerprintSession;
import app.lock.misc.AppUtils;
import app.model.Spacer;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

import java.lang.ref.WeakReference;

public class FingerprintUnlockDialog extends BaseDialog implements View.OnClickListener {
    public WeakDialogHandler handler;
    /**
     * True only when built from a HomeActivity; it picks the "home" or "set" prefix of each
     * analytics event name.
     */
    public boolean fromHome;

    public View             setUpLayout;
    public CheckBox         setUpCheckbox;
    public View             turnOnLayout;
    public CheckBox         turnOnCheckbox;
    public TextView         confirmButton;
    public FingerprintSession lockInfo;

    public FingerprintUnlockDialog(Context context, FingerprintSession lockInfo) {
        super(context, R.style.BottomSheetDialog);
        this.lockInfo = lockInfo;

        // The owner is set only for these two activities; with any other context the owner stays
        // null and show() returns without showing anything.
        if (context instanceof HomeActivity) {
            setOwnerActivity((HomeActivity) context);
            fromHome = true;
        } else if (context instanceof SettingsActivity) {
            setOwnerActivity((SettingsActivity) context);
        }

        // The handler holds the dialog through a WeakReference, so a queued delayed message does
        // not keep a closed dialog reachable.
        handler = new WeakDialogHandler(this);

        setUpLayout = findViewById(R.id.set_up_layout);
        setUpCheckbox = (CheckBox) findViewById(R.id.set_up_checkbox);
        turnOnLayout = findViewById(R.id.turn_on_layout);
        turnOnCheckbox = (CheckBox) findViewById(R.id.turn_on_checkbox);
        setUpLayout.setOnClickListener(this);
        turnOnLayout.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        findViewById(R.id.dialog_close).setOnClickListener(this);
        findViewById(R.id.confirm_button).setOnClickListener(this);

        // Step one is shown active (full alpha) and step two dimmed until a fingerprint is
        // enrolled.
        if (FingerprintHelper.hasFingerprintsEnrolled(lockInfo)) {
            showAlreadyEnabled();
        } else {
            setUpLayout.setAlpha(1.0f);
            turnOnLayout.setAlpha(0.3f);
        }
    }

    /**
     * A null token removes every queued message and callback, which ends the 1000 polling loop.
     */
    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Marks step one as done and locks its checkbox, swaps which row is dimmed, and relabels the
     * confirm button.
     */
    public void showAlreadyEnabled() {
        setUpCheckbox.setChecked(true);
        setUpCheckbox.setClickable(false);
        setUpLayout.setAlpha(0.3f);
        turnOnLayout.setAlpha(1.0f);
        confirmButton.setText(R.string.turn_on);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_apply_fingerprint_unlock;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the queue after closing stops a pending 1000 poll from reopening the owner
        // activity later.
        cancelPendingMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                // From a SettingsActivity owner this logs "set_nofinger_close"; from a
                // HomeActivity owner it logs "home_nofinger_close".
                Analytics.logSelectContent(getContext(), String.format("%s_nofinger_close", !fromHome ? "set" : "home"), "");
                super.dismiss();
                cancelPendingMessages();
                break;
            case R.id.set_up_layout:
                // Once a fingerprint is enrolled, this row ignores clicks.
                if (FingerprintHelper.hasFingerprintsEnrolled(lockInfo)) break;

                if (getOwnerActivity() != null && getOwnerActivity() instanceof BaseFeedbackActivity) {
                    ((BaseFeedbackActivity) getOwnerActivity()).skipResume = true;
                }
                AppUtils.openSettings(getOwnerActivity());
                // The first check runs 5 s after settings open; after that the handler re-checks
                // every 1 s.
                handler.sendEmptyMessageDelayed(1000, 5000L);
                Analytics.logSelectContent(getContext(), String.format("%s_nofinger_set", !fromHome ? "set" : "home"), "suf");
                break;
            case R.id.turn_on_layout:
                // Until a fingerprint is enrolled, this row ignores clicks and nothing is saved.
                if(FingerprintHelper.hasFingerprintsEnrolled(lockInfo)){
                    AppConfig.getInstance(getContext()).setFingerprintEnabled(getContext(), true);
                    turnOnCheckbox.setChecked(true);
                    turnOnCheckbox.setClickable(false);
                    // The 500 ms delay keeps the ticked checkbox on screen before message 1001
                    // closes the dialog.
                    handler.sendEmptyMessageDelayed(1001, 500L);
                    Analytics.logSelectContent(getContext(), String.format("%s_nofinger_set", !fromHome ? "set" : "home"), "tof");
                }
                break;
            case R.id.confirm_button:
                // The button forwards to whichever step is current through performClick, so it
                // gets the same guards and analytics as tapping that row.
                if (!FingerprintHelper.hasFingerprintsEnrolled(lockInfo)) {
                    setUpLayout.performClick();
                } else {
                    turnOnLayout.performClick();
                }
                break;
        }
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        // A missing or finishing owner skips both the show event and the display.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Analytics.logSelectContent(getContext(), String.format("%s_nofinger_show", fromHome ? "home" : "set"), "");

        super.show();
    }

    public static class WeakDialogHandler extends Handler {

        public WeakReference<FingerprintUnlockDialog> dialog;

        public WeakDialogHandler(FingerprintUnlockDialog dialog) {
            this.dialog = new WeakReference<FingerprintUnlockDialog>(dialog);
        }

        //检测  指纹解锁是否开启 ,未开启 则将状态还原 并重新检测
        @Override
        public void handleMessage(Message msg) {
            // If the dialog has been garbage-collected, the message is dropped and polling ends.
            if (dialog == null || dialog.get() == null) return;

            FingerprintUnlockDialog dialog = this.dialog.get();
            switch (msg.what) {
                case 1000:
                    // When enrollment is detected, no new message is queued, so polling stops
                    // here.
                    if (FingerprintHelper.hasFingerprintsEnrolled(dialog.lockInfo)) {
                        dialog.showAlreadyEnabled();
                        Activity ownerActivity = dialog.getOwnerActivity();
                        if (ownerActivity instanceof HomeActivity) {
                            HomeActivity.startHome(dialog.getContext());
                        } else if (ownerActivity instanceof SettingsActivity) {
                            Context context = dialog.getContext();
                            context.startActivity(new Intent(context, SettingsActivity.class));
                        }
                    } else {
                        // The checkbox is reset and another check is queued 1 s later; the loop
                        // runs until enrollment or until dismiss clears the queue.
                        dialog.setUpCheckbox.setChecked(false);
                        sendMessageDelayed(obtainMessage(1000), 1000L);
                    }
                    break;
                case 1001:
                    //群发消息
                    Analytics.logSelectContent(dialog.getContext(), String.format("%s_fingerprint_ok_toast", dialog.fromHome ? "home" : "set"), "");
                    EventBus.getDefault().post(new Spacer());
                    dialog.dismiss();
                    break;
            }
        }
    }
}
