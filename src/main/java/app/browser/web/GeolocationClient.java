/*
 * Asks the user whether a page origin may read the location, and passes the answer to WebView's
 * GeolocationPermissions callback.
 */
package app.browser.web;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;

import res.StringRes;
import ui.dialog.DialogBuilder;
import webclient.BaseWebViewClient;

/**
 * Handles geolocation permission requests from web pages.
 */
public class GeolocationClient extends BaseWebViewClient {

    public final Context context;

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
        // Only the displayed origin is shortened, to 50 characters plus "..."; the callback always
        // gets the full origin.
        String displayOrigin = origin;
        if (displayOrigin.length() > 50) {
            displayOrigin = displayOrigin.substring(0, 50) + "...";
        }

        DialogBuilder builder = DialogBuilder.create(context);
        builder.setMessage(StringRes.geolocation_title)
               .setTitle(displayOrigin + context.getString(StringRes.geolocation_message))
               .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
               .setPositiveButton(StringRes.geolocation_allow, (v, result) ->
                       callback.invoke(origin, true, true))
               .setNegativeButton(StringRes.geolocation_deny, v ->
                       callback.invoke(origin, false, true))
               .showCentered();
        return true;
    }

    public GeolocationClient(Context context) {
        this.context = context;
    }
}
