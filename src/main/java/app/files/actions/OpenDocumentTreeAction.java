/*
 * Asks the user to pick a document tree: b builds an ACTION_OPEN_DOCUMENT_TREE intent that asks
 * for advanced roots and starts it with request code 1000, or shows the unknow_error toast when no
 * app can handle it. get runs b and returns Unit.INSTANCE.
 */
package app.files.actions;

import android.content.Intent;

import com.zennolix.fingerprint.protector.master.R;

import app.storage.StorageAccessActivity;
import app.util.AppUtils;

public final class OpenDocumentTreeAction extends mm.e_2 implements im.a_2<ur.c_2>, functional.Supplier<app.result.Unit> {
    public final StorageAccessActivity activity;
    public final String callback;

    public OpenDocumentTreeAction(StorageAccessActivity storageAccessActivity, String str) {
        super(0);
        this.activity = storageAccessActivity;
        this.callback = str;
    }

    @Override
    public ur.c_2 b() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        StorageAccessActivity activity = this.activity;
        String callback = this.callback;
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setType("*/*");
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The callback string is stored on the activity before the launch, so it is already
            // set when the result comes back.
            activity.serialKey = callback;
            activity.startActivityForResult(intent, 1000);
        } else {
            AppUtils.showToastFromResource(activity, R.string.unknow_error, 0, false, false, false);
        }
        return ur.c_2.a;
    }

    /** The OK button of the storage access dialog runs the same request. */
    @Override
    public app.result.Unit get() {
        b();
        return app.result.Unit.INSTANCE;
    }
}
