/*
 * Home-screen widget provider that wires a tap handler and keeps DayWidgetService running. It
 * starts the service when the first widget appears and on every other broadcast it receives except
 * the disable one, and stops it when the last widget goes away. The service, not this class, draws
 * the progress content.
 */
package com.lansalin.progress.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lansalin.progress.R;

import java.util.Timer;

/**
 * Implementation of App Widget functionality.
 */
public class DayWidget extends AppWidgetProvider {

    public static final String REFRESH = "com.lansalin.progress.REFRESH_WIDGET";
    private Timer timer;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        // Using the widget id as request code gives each widget its own PendingIntent; tapping the
        // ll_day_ll view sends REFRESH back to this provider, which starts the service.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, DayWidget.class).setAction(REFRESH), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_day_ll,refreshPendingIntent);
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
        context.startService(new Intent(context, DayWidgetService.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        context.stopService(new Intent(context, DayWidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the update, enable and disable callbacks before the service
        // start below runs.
        super.onReceive(context, intent);
        //创建意图
        Intent serviceIntent = new Intent(context, DayWidgetService.class);
        //启动服务（最后一个小部件移除后 onDisabled 已停止服务，不再启动）
        if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
            context.startService(serviceIntent);
        }
        // Each matched action below issues one more start request; a service that is already
        // running only receives another onStartCommand.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            context.startService(serviceIntent);
        }

        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
            context.startService(serviceIntent);
        }

        // Same action that AllWidgetService broadcasts from onDestroy.
        if (intent.getAction().equals("com.tony.inzone.restart")){
            context.startService(serviceIntent);
        }

        if (intent.getAction().equals(REFRESH)){
            context.startService(serviceIntent);
        }

    }

}
