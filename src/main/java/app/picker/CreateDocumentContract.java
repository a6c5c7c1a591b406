package app.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Activity result contract that asks the user to create a new document.
 */
@TargetApi(19)
public class CreateDocumentContract extends f.a_2<String, Uri> {

    public final String mimeType;

    /**
     * @param mimeType MIME type of the document to create
     */
    public CreateDocumentContract(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public Intent a(Context context, String input) {
        // The title extra is the suggested file name; the user can change it.
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_TITLE, input);
    }

    /**
     * Always returns null for this contract.
     */
    @Override
    public final f.a_2.a_3<Uri> b(
            Context context, String input) {
        return null;
    }

    /**
     * Null when the user cancels or no result Intent comes back; otherwise the chosen document
     * Uri.
     */
    @Override
    public final Uri c(int resultCode, Intent intent) {
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent.getData();
    }
}
