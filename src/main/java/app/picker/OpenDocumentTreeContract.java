/*
 * Builds the system directory-picker intent and turns the picker's result into the chosen tree
 * Uri, or null when the user cancels or no data comes back. The input Uri is only a starting
 * location for the picker.
 */
package app.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

/**
 * Activity result contract that asks the user to choose a directory and returns its tree Uri.
 */
@TargetApi(21)
public class OpenDocumentTreeContract extends f.a_2<Uri, Uri> {

    @Override
    public Intent a(Context context, Uri input) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Requests a grant that the receiver can later persist with takePersistableUriPermission.
        intent.setFlags(intent.getFlags() | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists only from API 26, so older devices open the picker at its
        // default location.
        if (Build.VERSION.SDK_INT >= 26 && input != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, input);
        }
        return intent;
    }

    @Override
    public final f.a_2.a_3<Uri> b(
            Context context, Uri input) {
        return null;
    }

    @Override
    public final Uri c(int resultCode, Intent intent) {
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent.getData();
    }
}
