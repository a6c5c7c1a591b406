/*
 * Handles cancelling the consent dialog. It saves PERSONALIZED ad personalization, reports false
 * to the callback if one was given, then dismisses the dialog, printing any Throwable from dismiss
 * instead of letting it propagate.
 */
package consent;

import android.content.Context;
import android.content.DialogInterface;

import ads.AdPersonalization;
import app.remoteconfig.RemoteConfig;

public class ConsentCancelListener implements DialogInterface.OnCancelListener{
    public final Context context;
    public final ConsentHelper.ConsentCallback callback;

    public ConsentCancelListener(Context context, ConsentHelper.ConsentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RemoteConfig.setAdPersonalization(context, AdPersonalization.PERSONALIZED);
        if(callback!= null){
            callback.onResult(false);
        }
        try {
            dialog.dismiss();
        }catch (Throwable t){
            t.printStackTrace();
        }

    }
}
