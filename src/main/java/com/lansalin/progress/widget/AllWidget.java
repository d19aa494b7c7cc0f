package com.lansalin.progress.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lansalin.progress.R;

/**
 * Implementation of App Widget functionality.
 */
public class AllWidget extends AppWidgetProvider {

    public static final String REFRESH = "com.lansalin.progress.REFRESH_WIDGET";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.all_widget);
        // Using the widget id as request code keeps one PendingIntent per widget instance, and the
        // explicit component means only this provider gets the click.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, AllWidget.class).setAction(REFRESH), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_all_ll,refreshPendingIntent);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        context.startService(new Intent(context, AllWidgetService.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        context.stopService(new Intent(context, AllWidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Every broadcast this provider receives, including updates, starts the service; a running
        // service gets another onStartCommand rather than a second instance. The disabled one is
        // left out, since onDisabled has just stopped the service for good.
        Intent serviceIntent = new Intent(context, AllWidgetService.class);
        if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
            context.startService(serviceIntent);
        }
        String action = intent.getAction();
        //启动
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            context.startService(serviceIntent);
        }
        //解锁
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            context.startService(serviceIntent);
        }
        // This is the action AllWidgetService broadcasts from onDestroy, so the service is started
        // again after it is destroyed.
        if (action.equals("com.tony.inzone.restart")){
            context.startService(serviceIntent);
        }

        if (action.equals(REFRESH)){
            context.startService(serviceIntent);
        }

    }
}
