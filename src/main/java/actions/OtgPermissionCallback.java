/*
 * Builds an open-document-tree intent, makes sure some activity can handle it, and starts it for a
 * result. If nothing can handle it, an error toast is shown instead. The path given to the
 * constructor is kept on the object.
 */
package actions;

import android.content.Intent;

import com.zennolix.fingerprint.protector.master.R;

import app.result.Unit;
import app.storage.StorageAccessActivity;
import app.util.AppUtils;
import functional.Supplier;

/**
 * The OK button of the USB OTG access dialog: opens the system folder picker so the user can pick
 * the drive's root; the activity checks the pick under request code 1001.
 */
public final class OtgPermissionCallback implements Supplier<Unit> {
    public final StorageAccessActivity activity;
    public final String path;

    public OtgPermissionCallback(StorageAccessActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public Unit get() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setType("*/*");
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 1001);
        } else {
            // When neither form of the intent resolves, only the error toast is shown and nothing
            // is started.
            AppUtils.showToastFromResource(activity, R.string.unknow_error, 0, false, false, false);
        }
        // Unit.INSTANCE is returned on both paths, so the caller cannot tell whether the picker
        // opened.
        return Unit.INSTANCE;
    }
}
