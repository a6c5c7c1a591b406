/*
 * Builds an ACTION_OPEN_DOCUMENT request from the MIME types given and turns the returned result
 * into the picked Uri.
 */
package app.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Activity result contract that asks the user to open an existing document of one of the given
 * MIME types.
 */
@TargetApi(19)
public class OpenDocumentContract extends f.a_2<String[], Uri> {

    @Override
    public Intent a(Context context, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeTypes != null && mimeTypes.length == 1) {
            intent.setType(mimeTypes[0]);
        } else {
            intent.setType("*/*");
            if (mimeTypes != null && mimeTypes.length > 1) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        return intent;
    }

    /**
     * Always returns null for this contract.
     */
    @Override
    public final f.a_2.a_3<Uri> b(Context context, String[] mimeTypes) {
        return null;
    }

    /**
     * Null when the user cancels or no result Intent comes back; otherwise the chosen document
     * Uri.
     */
    @Override
    public final Uri c(int resultCode, Intent intent) {
        // A cancelled result gives null even when an Intent came back.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent.getData();
    }
}
