/*
 * Opens a file in an external viewer: b resolves callback (the path) and forceDelete into a URI
 * with ActivityFileHelpers.getFinalUri, builds an ACTION_VIEW intent with a read grant and the
 * entries of useChooser as boolean extras, and starts it, through an "open with" chooser when
 * isAectivityChooser is set. When no app resolves the intent,
 * ActivityFileHelpers.tryGenericMimeType gets a second try, and the no_app_found toast shows only
 * if that fails too. A null URI ends the call with nothing shown.
 */
package app.files.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import com.zennolix.fingerprint.protector.master.R;

import helpers.ActivityFileHelpers;
import app.util.AppUtils;

public final class ViewFileAction extends mm.e_2 implements im.a_2<ur.c_2> {
    public final Activity activity;
    public final String callback;
    public final String forceDelete;
    public final String fileDirItem;
    public final String fileItem;
    public final HashMap<String, Boolean> useChooser;
    public final boolean isAectivityChooser;

    public ViewFileAction(Activity activity2, String str, String str2, String str3, String str4, HashMap<String, Boolean> hashMap, boolean isAectivityChooser) {
        super(0);
        this.activity = activity2;
        this.callback = str;
        this.forceDelete = str2;
        this.fileDirItem = str3;
        this.fileItem = str4;
        this.useChooser = hashMap;
        this.isAectivityChooser = isAectivityChooser;
    }

    @Override
    public ur.c_2 b() {
        Uri uri = ActivityFileHelpers.getFinalUri(this.activity, this.callback, this.forceDelete);
        if (uri != null) {
            String mimeType;
            // fileDirItem must not be null; when it is empty, the MIME type comes from
            // AppUtils.getMimeType on fileItem and the URI.
            if (this.fileDirItem.length() > 0) {
                mimeType = this.fileDirItem;
            } else {
                mimeType = AppUtils.getMimeType(this.activity, this.fileItem, uri);
            }
            Intent intent1 = new Intent();
            HashMap<String, Boolean> extras = this.useChooser;
            String path = this.callback;
            Activity activity2 = this.activity;
            boolean showChooser = this.isAectivityChooser;
            intent1.setAction("android.intent.action.VIEW");
            intent1.setDataAndType(uri, mimeType);
            // 1 is FLAG_GRANT_READ_URI_PERMISSION, so the viewer can read the URI but not write to
            // it.
            intent1.addFlags(1);
            intent1.putExtra("is_from_gallery", true);
            // Map entries go in after "is_from_gallery", so an entry with that key replaces it,
            // while "real_file_path_2" is put last and wins over any entry with its key. A null
            // value in the map throws on unboxing.
            for (Map.Entry<String, Boolean> entry : extras.entrySet()) {
                intent1.putExtra(entry.getKey(), entry.getValue().booleanValue());
            }
            intent1.putExtra("real_file_path_2", path);
            if (intent1.resolveActivity(activity2.getPackageManager()) != null) {
                Intent intentDocPicker = Intent.createChooser(intent1, activity2.getString(R.string.open_with));
                Intent intentToStart = showChooser ? intentDocPicker : intent1;
                try {
                    activity2.startActivity(intentToStart);
                } catch (NullPointerException e) {
                    AppUtils.showError(activity2, e, 0, false);
                }
            } else if (!ActivityFileHelpers.tryGenericMimeType(activity2, intent1, mimeType, uri)) {
                AppUtils.showToastFromResource(activity2, R.string.no_app_found, 0, false, false, false);
            }
        }
        return ur.c_2.a;
    }
}
