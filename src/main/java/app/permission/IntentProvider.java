/*
 * Base provider of settings-screen intents, each returned in a TaggedIntentHolder built with a
 * fixed number per kind: 0 overlay, 1 battery optimization, 2 auto-start, 3 usage access. An
 * intent is stored only when PermissionUtils reports that it resolves, so a null intent means no
 * screen was found. Subclasses call these methods and then replace the intent, casting host to
 * their registry.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.loader.StringUtils;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class IntentProvider {
    public Object host;

    public IntentProvider(Object host) {
        this.host = host;
    }

    public TaggedIntentHolder getOverlayPermissionIntent(Context context) {
        TaggedIntentHolder holder = new TaggedIntentHolder(0);
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        // The package URI names this app, so the settings screen targets its own entry.
        intent.setData(Uri.parse(StringUtils.newStringBuilder("package:").append(context.getPackageName()).toString()));
        if (PermissionUtils.canResolveIntent(context, intent)) {
            holder.intent = intent;
        }
        return holder;
    }

    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        TaggedIntentHolder holder = new TaggedIntentHolder(1);
        Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        intent.setData(Uri.parse(StringUtils.newStringBuilder("package:").append(context.getPackageName()).toString()));
        if (PermissionUtils.canResolveIntent(context, intent)) {
            holder.intent = intent;
            // This is the only base method that sets a result code, -1, and only when the system
            // request resolves.
            holder.resultCode = -1;
        }
        return holder;
    }

    public TaggedIntentHolder getAutoStartIntent(Context context) {
        // Auto-start returns a holder with no intent; only subclasses fill it.
        return new TaggedIntentHolder(2);
    }

    public TaggedIntentHolder getUsageAccessIntent(Context context) {
        TaggedIntentHolder holder = new TaggedIntentHolder(3);
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        if (PermissionUtils.canResolveIntent(context, intent)) {
            holder.intent = intent;
        }
        return holder;
    }

    public boolean isSupported(Context context) {
        // Always true here; subclasses override it.
        return true;
    }
}
