/*
 * Service that redraws every DayWidget once a second with three progress bars for the elapsed
 * share of the day, month and year. It follows the same Timer-driven path as the all-in-one widget
 * service. TimeUtil supplies the clock values, SharedUtil the display settings, and a single
 * RemoteViews is pushed to all DayWidget instances. onDestroy cancels the timer and sends a
 * broadcast.
 */
package com.lansalin.progress.widget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lansalin.progress.R;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.share.SharedUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DayWidgetService extends Service {

    //定时刷新
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        // The first redraw happens at once, later ones every 1000 ms on the Timer's thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateView();
            }
        },0, 1000);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        timer = null;
        Intent intent = new Intent("com.example.demo.destroy");
        sendBroadcast(intent);
        super.onDestroy();
    }

    private void updateView(){


        RemoteViews views = new RemoteViews(getPackageName(), R.layout.new_app_widget);

        //获得秒数
        int mySecond = TimeUtil.getMyHour()*60*60+TimeUtil.getMyMinute()*60+ TimeUtil.getMySecond() ;

        // Minutes, not seconds, since the month began, matched by a month total in minutes: day 1
        // at 00:10 gives 10.
        int myMonthSecond = (TimeUtil.getDayOfMonth()-1)*24*60+TimeUtil.getMyHour()*60+TimeUtil.getMyMinute();

        set(views,R.id.widget_progress_day,86400,mySecond, R.id.widget_tv_day_percent);
        set(views,R.id.widget_progress_month,TimeUtil.getAllDayOfMonth()*24*60, myMonthSecond, R.id.widget_tv_month_percent);
        set(views,R.id.widget_progress_year,TimeUtil.getAllDayOfYear()*24,(TimeUtil.getDayOfYear()-1)*24+ TimeUtil.getMyHour(), R.id.widget_tv_year_percent);
        initTextColor(views);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisWidget = new ComponentName(getApplicationContext(), DayWidget.class);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(thisWidget, views);

    }

    /**
     * 获得百分比字符串
     * @return 百分比，格式为10.0%
     */
    private String getPerscent(int all,int my){
        // Truncates to one decimal: 43200 of 86400 gives x = 500, shown as 50.0%.
        int x = my*1000/all;
        return x/10+"."+x%10+"%";
    }

    private void set(RemoteViews views, int progress, int number, int process,int percent){
        // Zero totals show a full bar with 100.0% instead of dividing by zero.
        if (number==0){
            views.setProgressBar(progress,1,1,false);
            views.setTextViewText(percent,getPerscent(1,1));
        }else {
            // A nonzero ProgressModel flips the bar to time remaining, e.g. 8760 - 2381 = 6379
            // hours of the year.
            if ((int)SharedUtil.get(this,"ProgressModel",0)!=0){
                process = number-process;
            }
            views.setProgressBar(progress,number,process,false);
            views.setTextViewText(percent,getPerscent(number,process));
        }

    }
    private int allDaysInLife() {
        return (int) SharedUtil.get(this, "lifeSize", 36500);
    }

    /**
     * Whatever flags arrive, the base implementation is called with 1, and its return value sets
     * the restart behaviour.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        //使用flag
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Every label, titles and percentages alike, uses the windowColor setting with the same
     * default; the preference is read once per label on every tick.
     */
    private void initTextColor(RemoteViews views){
        views.setTextColor(R.id.widget_tv_day,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.widget_tv_month,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.widget_tv_year,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.widget_tv_day_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.widget_tv_month_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.widget_tv_year_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
    }
}
