/*
 * Launches an external editor for a file: b turns callback (the file path) and forceDelete into a
 * content URI with ActivityFileHelpers.getFinalUri, builds an ACTION_EDIT intent with read and
 * write grants, and starts it for result with request code 1007, through a chooser when fileItem
 * is set. Besides the data URI, the intent carries an "output" URI, which points to a sibling copy
 * of the file unless the path is restricted, and the real path under "real_file_path_2". A null
 * URI from getFinalUri ends the call without doing anything.
 */
package app.files.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import com.zennolix.fingerprint.protector.master.R;

import helpers.ActivityFileHelpers;
import app.ads.loader.AdIdUtils;
import app.ads.loader.StringConcat;
import app.util.AppUtils;
import util.StringUtils;

public final class EditFileAction extends mm.e_2 implements im.a_2<ur.c_2> {
    public final Activity activity;
    public final String callback;
    public final String forceDelete;
    public final String fileDirItem;
    public final boolean fileItem;

    public EditFileAction(Activity activity, String str, String str2, String str3, boolean z) {
        super(0);
        this.activity = activity;
        this.callback = str;
        this.forceDelete = str2;
        this.fileDirItem = str3;
        this.fileItem = z;
    }

    @Override
    public ur.c_2 b() {
        Uri filePathUri = ActivityFileHelpers.getFinalUri(this.activity, this.callback, this.forceDelete);
        if (filePathUri != null) {
            // fileDirItem decides the MIME lookup; when it is null or empty, the file path is used
            // instead.
            String mimeType = TextUtils.isEmpty(this.fileDirItem) ? this.callback : this.fileDirItem;
            Intent intent = new Intent();
            Activity activity = this.activity;
            String filePath = this.callback;
            String authority = this.forceDelete;
            boolean useChooser = this.fileItem;
            intent.setAction("android.intent.action.EDIT");
            intent.setDataAndType(filePathUri, AppUtils.getMimeType(activity, mimeType, filePathUri));
            // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION.
            intent.addFlags(3);
            // The copy sits in the same folder: its name is the ut.a_2.d result for the last path
            // segment, plus "_1", a dot and the text after the last dot of the path.
            File editFileCopy = new File(AdIdUtils.stripLastSegment(filePath),
                    StringUtils.concat(StringConcat.concat(ut.a_2.d(AdIdUtils.getLastSegment(filePath), '.', null, 2), "_1"), ".", AdIdUtils.getAfterLastDot(filePath)));
            if (!PathUtils.isRestrictedPath(activity, filePath)) {
                // The intent's data was set above, so only the grants and the "output" extra use
                // this copy URI.
                filePathUri = ActivityFileHelpers.getFinalUri(activity, String.valueOf(editFileCopy), authority);
            }
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY; each matching app gets read and write
            // access to filePathUri.
            List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, 65536);
            for (ResolveInfo resolveInfo : resInfos) {
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, filePathUri, 3);
            }
            intent.putExtra("output", filePathUri);
            intent.putExtra("real_file_path_2", filePath);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    // The chooser is built on each launch but started only when useChooser is
                    // true.
                    Intent intentDocPicker = Intent.createChooser(intent, activity.getString(R.string.edit_with));
                    activity.startActivityForResult(useChooser ? intentDocPicker : intent, 1007);
                } catch (SecurityException e) {
                    AppUtils.showError(activity, e, 0, false);
                }
            } else {
                AppUtils.showToastFromResource(activity, R.string.no_app_found, 0, false, false, false);
            }
        }
        return ur.c_2.a;
    }
}
