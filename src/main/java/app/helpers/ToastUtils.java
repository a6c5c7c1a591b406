/*
 * Shows toast messages. showToast keeps one shared Toast in a static field and reuses it; the
 * other methods pass text straight to AppUtils.showToast with a flag for long display.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.AppUtils;

public class ToastUtils {
    public static String lastMessage;
    public static Toast toast;
    public static long lastShowTime;
    public static long currentTime;

    public static void showToast(Context context, int resid) {
        String message;
        Resources resources;
        // The resources are loaded inside the condition only when context is non-null; with a null
        // context nothing happens.
        if (context != null && (resources = context.getResources()) != null) {
            message = resources.getString(resid);
            if (toast == null){
                try {
                    // The toast is built with the application context and kept for later calls. If
                    // this fails, the error is printed and toast stays null, so the next call
                    // tries again.
                    toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.show();
                    lastShowTime = System.currentTimeMillis();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                currentTime = System.currentTimeMillis();
                // lastMessage is not set when the toast is first created, so the next call takes
                // the setText branch even with the same text. After that, a repeated message
                // reshows the toast without resetting its text.
                if (TextUtils.equals(message, lastMessage)){
                    if ((currentTime - lastShowTime) > 0){
                        toast.show();
                    }
                } else {
                    lastMessage = message;
                    toast.setText(message);
                    toast.show();
                }
            }
            lastShowTime = currentTime;
        }
    }

    public static void showToastText(final Context context, final String text, final boolean longHint, boolean v) {
        AppUtils.showToast(context, text, 0, true, longHint, v);
    }

    public static void showToastResource(Context context, int resid, boolean v) {
        // The flag v is passed on as longHint, and the last argument is always false.
        showToastText(context, context.getString(resid), v, false);
    }

    /** Same as showToastResource. */
    public static void show(Context context, int resid, boolean v) {
        showToastResource(context, resid, v);
    }

    public static void showToastResourceShort(Context context, int resid) {
        showToastText(context, context.getString(resid), false, false);
    }
}
