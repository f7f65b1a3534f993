/*
 * Builds the home-screen widget's views and wires a tap on its image to a broadcast for
 * MyBroadcastReceiver. onUpdate inflates widget_layout and attaches the PendingIntent from
 * buildButtonPendingIntent. It then hands the views to pushWidgetUpdate, which applies them to
 * every placed instance of this provider, whatever ids onUpdate was given.
 */
package com.melraria.lockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melraria.sensor.R;

/**
 * Home-screen lock widget. A tap on its image sends a broadcast to MyBroadcastReceiver.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.widget_image, buildButtonPendingIntent(context));
        pushWidgetUpdate(context, remoteViews);
    }

    public static PendingIntent buildButtonPendingIntent(Context context) {
        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent for
        // this receiver rather than create new ones.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Applies the views to every placed widget of this provider.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // getAppWidgetIds finds every placed instance of this provider; with none placed the array
        // is empty and nothing is updated.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class)),
                remoteViews);
    }
}
