package app.files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * Build and device dependent behaviour of the browser screens (edition, keyboard, store and
 * feedback links, restart).
 */
public class FeatureFlags {

    /** The Chinese edition: the device's region is mainland China. */
    public static boolean isChinaEdition() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isChinaBuild() {
        return isChinaEdition();
    }

    /** Whether the fragment can act now: it is attached to its activity. */
    public static boolean isEnabled(Fragment fragment, int action) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }

    /** The sample line the text size slider draws at the chosen size, in the edition's language. */
    public static String isEnabled() {
        return isChinaEdition() ? "\u6587\u5b57\u5927\u5c0f\u9884\u89c8" : "Text size preview";
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** Draws the activity behind the system bars, which the screens pad themselves. */
    public static void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Says that a needed permission was refused. */
    public static void showPermissionDenied(Context context) {
        Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /** Opens an e-mail to the developer with the app and device versions. */
    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + android.os.Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** The store page of the package, in the store app or else in the browser. */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /** Starts the app again from its launcher activity, in a new task. */
    public static void restart(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
