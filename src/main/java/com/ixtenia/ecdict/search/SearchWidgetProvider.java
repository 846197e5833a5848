/*
 * Sets up each home-screen widget instance so that tapping its pop_search view opens PopActivity.
 * onUpdate builds the same RemoteViews for every id in appWidgetIds and pushes it through
 * AppWidgetManager; an empty array updates nothing.
 */
package com.ixtenia.ecdict.search;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixtenia.ecdict.R;

public class SearchWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.search_widget);
            Intent intent = new Intent(context, PopActivity.class);
            // With request code 0 and no flags, every widget instance gets an equivalent
            // PendingIntent to the same activity.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.pop_search, pi);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
