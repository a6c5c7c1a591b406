/*
 * Makes every placed search widget open the Shell activity with the search action when its search
 * bar is tapped. onUpdate builds one pending intent and attaches it to a fresh layout for each
 * widget id it is given.
 */
package jose.applock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import res.Ids;
import res.Layouts;

import jose.applock.Shell;

public class SearchWidgetProvider extends AppWidgetProvider {
    public static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        PendingIntent pendingIntent = createSearchIntent(context);
        // Each id gets its own RemoteViews but the same pending intent; request code 0 and the
        // fixed action mean repeated updates reuse one pending intent instead of creating more.
        for (int i : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.search_widget);
            views.setOnClickPendingIntent(Ids.search_bar, pendingIntent);
            appWidgetManager.updateAppWidget(i, views);
        }
    }

    public final PendingIntent createSearchIntent(Context context) {
        Intent intent = new Intent(context, Shell.class);
        intent.setAction("jose.applock.SEARCH");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, intent, PENDING_INTENT_FLAGS);
    }


}
