// Stand-in for androidx.core.app.NotificationCompat: builds notifications through the framework
// Notification.Builder. Builder short names beside the full ones: b = addAction, c = build,
// f = setAutoCancel, g = setCategory, i = setContentIntent, j = setContentText, k = setContentTitle,
// l = setCustomContentView, p = setOngoing, q = setPriority, t = setSmallIcon, w = setWhen;
// b_2 = BigTextStyle (h = bigText); Action.Builder a = build.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int PRIORITY_MIN = -2;

    public abstract static class Style {
        abstract Notification.Style toFramework();
    }

    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }

        @Override
        Notification.Style toFramework() {
            return style;
        }
    }

    public static class b_2 extends BigTextStyle {
        public b_2 h(CharSequence text) {
            bigText(text);
            return this;
        }
    }

    public static class Action {
        final Notification.Action action;

        Action(Notification.Action action) {
            this.action = action;
        }

        public static final class Builder {
            private final Notification.Action.Builder builder;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                builder = new Notification.Action.Builder(icon, title, intent);
            }

            public Action build() {
                return new Action(builder.build());
            }

            public Action a() {
                return build();
            }
        }
    }

    /**
     * Writes each setting straight into a framework Notification.Builder, so it needs notification
     * channel support; the real builder keeps the values and applies them at build time on every
     * API level.
     */
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            this.builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder t(int icon) {
            return setSmallIcon(icon);
        }

        /**
         * Passes text through whole; the real builder cuts a title, text or big text longer than
         * 5120 characters, which this stub never does.
         */
        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder k(CharSequence title) {
            return setContentTitle(title);
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder j(CharSequence text) {
            return setContentText(text);
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder i(PendingIntent intent) {
            return setContentIntent(intent);
        }

        public Builder setCustomContentView(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        public Builder l(RemoteViews views) {
            return setCustomContentView(views);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder f(boolean autoCancel) {
            return setAutoCancel(autoCancel);
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder p(boolean ongoing) {
            return setOngoing(ongoing);
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder q(int priority) {
            return setPriority(priority);
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder w(long when) {
            return setWhen(when);
        }

        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder g(String category) {
            return setCategory(category);
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.toFramework());
            return this;
        }

        /**
         * A null action throws NullPointerException here, where the real builder skips it.
         */
        public Builder addAction(Action action) {
            builder.addAction(action.action);
            return this;
        }

        public Builder b(Action action) {
            return addAction(action);
        }

        public Notification build() {
            return builder.build();
        }

        public Notification c() {
            return build();
        }
    }
}
