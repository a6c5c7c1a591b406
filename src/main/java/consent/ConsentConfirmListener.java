/*
 * Handles a click on the consent dialog's confirm view. It saves PERSONALIZED ad personalization,
 * reports true to the callback if one was given, then dismisses the b_2 dialog it was given,
 * printing any Throwable from dismiss instead of letting it propagate.
 */
package consent;

import android.content.Context;
import android.view.View;

import ads.AdPersonalization;
import app.remoteconfig.RemoteConfig;

public class ConsentConfirmListener implements View.OnClickListener {

    public final Context context;
    public final ConsentHelper.ConsentCallback callback;
    public final androidx.appcompat.app.b_2 dialog;

    public ConsentConfirmListener(Context context, ConsentHelper.ConsentCallback callback, androidx.appcompat.app.b_2 dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RemoteConfig.setAdPersonalization(context, AdPersonalization.PERSONALIZED);
        if(callback!= null){
            // true marks acceptance, while ConsentCancelListener reports false after saving the
            // same setting.
            callback.onResult(true);
        }
        try {
            dialog.dismiss();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
