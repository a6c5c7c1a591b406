package dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

/**
 * Tells the user that a permission was turned down for good and can only be given in the system
 * settings: "Open settings" hands on to the listener's onOpenSettings, closing hands on to its
 * onDismiss. Both ask for the camera: for the feedback's photo (forFeedback), else for the intruder
 * selfie.
 */
public class PermissionDialog extends BaseDialog2 {

    /** What the dialog's two ways out do. */
    public interface Listener {
        void onDismiss();

        void onOpenSettings();
    }

    public final boolean forFeedback;
    public Listener permissionCallback;

    public PermissionDialog(Context context, boolean forFeedback) {
        super(context);
        this.forFeedback = forFeedback;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.permission_denied_title);
    }

    @Override
    public CharSequence getDescription(Context context) {
        return context.getString(forFeedback ? R.string.permission_denied_camera : R.string.permission_denied_intruder);
    }

    @Override
    public void onTopButtonClicked(Context context) {
    }

    @Override
    public String getBottomButtonText(Context context) {
        return context.getString(R.string.permission_open_settings);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
        if (permissionCallback != null) {
            permissionCallback.onOpenSettings();
        }
    }

    @Override
    public void onCloseClicked() {
        if (permissionCallback != null) {
            permissionCallback.onDismiss();
        }
    }
}
