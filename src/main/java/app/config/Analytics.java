/*
 * Sends select-content analytics events off the calling thread. logSelectContent queues a
 * SelectContentTask on BackgroundExecutor's executor. That task records a "select_content" event
 * with content_type and item_id through AnalyticsLogger, then writes a matching "SendGA:" line to
 * AppLogger. logEvent first queues a JoinParamsTask that folds its varargs into one item id and
 * then calls logSelectContent, so each logEvent call makes two executor hops before anything is
 * logged.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.ads.loader.StringUtils;
import app.analytics.AnalyticsLogger;

import java.lang.ref.WeakReference;

public class Analytics {

    public static class SelectContentTask implements Runnable {

        public final WeakReference contextRef;

        public final Context context;

        public final String contentType;

        public final String itemId;

        public SelectContentTask(WeakReference contextRef, String contentType, String itemId, Context context) {
            this.contextRef = contextRef;
            this.contentType = contentType;
            this.itemId = itemId;
            this.context = context;
        }

        @Override
        public void run() {
            // The logger receives the context through the weak reference, which may already be
            // cleared when the task runs; the log writes below use the strong context field
            // instead.
            AnalyticsLogger.logEvent((Context) contextRef.get(), "select_content", new String[]{"content_type", "item_id"}, new String[]{contentType, itemId});
            // With an empty or null id the log line carries only the type, e.g. "SendGA: menu";
            // otherwise it reads like "SendGA: menu -> open".
            if (TextUtils.isEmpty(itemId)) {
                AppLogger.writeDefaultLog(context, StringUtils.newStringBuilder("SendGA: ").append(contentType).toString());
                return;
            }
            AppLogger.writeDefaultLog(context, StringUtils.newStringBuilder("SendGA: ").append(contentType).append(" -> ").append(itemId).toString());
        }
    }

    public static void logSelectContent(Context context, String type, String id) {
        BackgroundExecutor.getExecutor().execute(new SelectContentTask(new WeakReference<>(context), type, id, context));
    }

    public static class JoinParamsTask implements Runnable {

        public final String[] params;
        public final Context context;
        public final String eventName;

        public JoinParamsTask(String[] params, Context context, String eventName) {
            this.params = params;
            this.context = context;
            this.eventName = eventName;
        }

        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    // Empty or null parts are skipped, and an underscore follows each appended
                    // part unless it sits in the last array slot, so {"home", "open"} becomes
                    // "home_open"; a null array yields an empty id.
                    if (!TextUtils.isEmpty(params[i])) {
                        builder.append(params[i]);
                        if (i != (params.length - 1)) {
                            builder.append("_");
                        }
                    }
                }
            }
            logSelectContent(context, eventName, builder.toString());
        }
    }

    public static void logEvent(Context context, String eventName, String... params) {
        BackgroundExecutor.getExecutor().execute(new JoinParamsTask(params, context, eventName));
    }


}
