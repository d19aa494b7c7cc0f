/*
 * Service that redraws every AllWidget instance once a second with five progress bars: the elapsed
 * share of the day, week, month, year and lifetime. A Timer started in onCreate drives updateView,
 * which takes clock values from TimeUtil and settings from SharedUtil, then pushes one RemoteViews
 * to all AllWidget instances. onDestroy cancels the timer and broadcasts the restart action that
 * AllWidget.onReceive answers by starting this service again.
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

public class AllWidgetService extends Service {

    private static final String TAG = "AllWidgetService";

    //定时刷新
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        // Zero delay draws at once, then every 1000 ms; updateView runs on the Timer's own thread,
        // not the main thread.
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
        Intent intent = new Intent("com.tony.inzone.restart");
        sendBroadcast(intent);
        super.onDestroy();
    }

    private void updateView(){


        RemoteViews views = new RemoteViews(getPackageName(), R.layout.all_widget);

        //获得秒数
        int mySecond = TimeUtil.getMyHour()*60*60+TimeUtil.getMyMinute()*60+ TimeUtil.getMySecond() ;

        // Seconds since the week began: a day-of-week value of 0 counts as the seventh day, with
        // six full days before it. A value of 3 gives two full days, 172800 s plus today's
        // seconds, against a week of 604800 s.
        int myWeekSecond;
        if (TimeUtil.getDayOfWeek()==0){
            myWeekSecond = 6*24*60*60+mySecond ;
        }else {
            myWeekSecond = (TimeUtil.getDayOfWeek()-1)*24*60*60+mySecond ;
        }
        // This counts minutes, matching the month total in minutes below; day 15 at 10:30 gives
        // 14*1440+630 = 20790. The year bar counts hours instead: day 100 at 05:00 gives 2381 of
        // 8760 in a 365-day year.
        int myMonthSecond = (TimeUtil.getDayOfMonth()-1)*24*60+TimeUtil.getMyHour()*60+TimeUtil.getMyMinute();

        set(views,R.id.allwidget_progress_day,86400,mySecond,R.id.allwidget_tv_day_percent);
        set(views,R.id.allwidget_progress_week,604800, myWeekSecond, R.id.allwidget_tv_week_percent);
        set(views,R.id.allwidget_progress_month,TimeUtil.getAllDayOfMonth() *24*60, myMonthSecond, R.id.allwidget_tv_month_percent);
        set(views,R.id.allwidget_progress_year,TimeUtil.getAllDayOfYear()*24,(TimeUtil.getDayOfYear()-1)*24+ TimeUtil.getMyHour(), R.id.allwidget_tv_year_percent);
        // Until set, the birth date defaults to 27 January eighteen years before the current year;
        // the life bar compares days since birth with lifeSize days.
        int bornYear = (int)SharedUtil.get(this,"bornYear",TimeUtil.getMyYear()-18);
        int bornMonth = (int)SharedUtil.get(this,"bornMonth",1);
        int bornDay = (int)SharedUtil.get(this,"bornDay",27);
        set(views,R.id.allwidget_progress_life,allDaysInLife(), TimeUtil.daysBetween(bornYear,bornMonth,bornDay), R.id.allwidget_tv_life_percent);
        initTextColor(views);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisWidget = new ComponentName(getApplicationContext(), AllWidget.class);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(thisWidget, views);

    }

    /**
     * 获得百分比字符串
     * @return 百分比，格式为10.0%
     */
    private String getPerscent(int all,int my){
        // Integer permille truncated to one decimal: 3600 of 86400 gives x = 41, shown as 4.1%.
        int x = my*1000/all;
        return x/10+"."+x%10+"%";
    }

    private void set(RemoteViews views, int progress, int number, int process,int percent){
        // A zero total is drawn as a full bar and 100.0% rather than dividing by zero.
        if (number==0){
            views.setProgressBar(progress,1,1,false);
            views.setTextViewText(percent,getPerscent(1,1));
        }else {
            // A nonzero ProgressModel setting shows what remains instead of what has passed, e.g.
            // 21600 of 86400 becomes 64800, shown as 75.0%.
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

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        //使用flag
        return super.onStartCommand(intent, 1, startId);
    }

    private void initTextColor(RemoteViews views){
        views.setTextColor(R.id.allwidget_tv_day,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_week,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_month,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_year,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_life,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_day_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_week_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_month_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_year_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
        views.setTextColor(R.id.allwidget_tv_life_percent,(int)SharedUtil.get(this,"windowColor",0xEA0002D8));
    }
}
