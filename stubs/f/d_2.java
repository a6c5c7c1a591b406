// Stand-in for an androidx.activity.result contract under the short name f.d_2, worked out from
// its callers: launched with no input to pick an image, it gives the picked image's Uri or null.
package f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class d_2 extends a_2<Void, Uri> {
    @Override
    public Intent a(Context context, Void input) {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
    }

    @Override
    public final Uri c(int resultCode, Intent intent) {
        return intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
    }
}
