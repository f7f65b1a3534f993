/*
 * Responds to any broadcast it receives by starting LockActivity, then rebuilds the widget layout
 * so that tapping the widget image fires the pending intent from
 * MyWidgetProvider.buildButtonPendingIntent again, and hands the new views to
 * MyWidgetProvider.pushWidgetUpdate.
 */
package com.melraria.lockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melraria.sensor.R;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent lockIntent = new Intent(context.getApplicationContext(), LockActivity.class);
            // A receiver's context is not an activity, so the launch needs a new task; without
            // this flag startActivity throws, and the catch below would then drop both the launch
            // and the widget refresh.
            lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
            updateWidgetPictureAndButtonListener(context);
        } catch (Exception e) {

        }
    }

    private void updateWidgetPictureAndButtonListener(Context context) {
        try {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

            remoteViews.setOnClickPendingIntent(R.id.widget_image,
                    MyWidgetProvider.buildButtonPendingIntent(context));

            MyWidgetProvider.pushWidgetUpdate(context.getApplicationContext(),
                    remoteViews);
        } catch (Exception e) {

        }
    }
}
