// Stand-in for androidx.activity.result.contract.ActivityResultContracts.GetContent under its short
// name f.b_2: the user picks content of the given MIME type; the result is its Uri or null.
package f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b_2 extends a_2<String, Uri> {
    @Override
    public Intent a(Context context, String input) {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(input);
    }

    @Override
    public final Uri c(int resultCode, Intent intent) {
        return intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
    }
}
