/*
 * Shows how much of the current day, week, month and year has passed, and how much of a lifespan
 * has passed since a stored birth date, as progress bars with one-decimal percentages, above a
 * list of saved progress records loaded from the database. onCreateView reads the birth date from
 * SharedUtil, binds the views, fills the bars and list, starts two widget services and then starts
 * a Handler loop that redraws bars, colours, row visibility and the list once a second until
 * onDestroyView cancels it. A nonzero "ProgressModel" preference makes every bar show the
 * remaining share instead of the elapsed share. Tapping the life label lets the user store a new
 * birth date and then a lifespan.
 */
package com.lansalin.progress.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalin.progress.R;
import com.lansalin.progress.old.adapter.BaseViewHolder;
import com.lansalin.progress.old.adapter.CommonAdapter;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.MessageUtil;
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.widget.AllWidgetService;
import com.lansalin.progress.widget.DayWidgetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日进度页面
 */

public class ToadayFragment extends androidx.fragment.app.Fragment implements View.OnClickListener{
    private static final String TAG = "MainActivity";

    /**
     * Each bar uses its own unit: the day and week bars count seconds, the month bar minutes, the
     * year bar hours and the life bar days, all set in initTime.
     */
    private ProgressBar dayPro;
    private ProgressBar weekPro;
    private ProgressBar monthPro;
    private ProgressBar yearPro;
    private ProgressBar lifePro;

    private TextView time;

    private TextView dayTv;
    private TextView weekTv;
    private TextView monthTv;
    private TextView yearTv;
    private TextView LifeTv;

    /**
     * Percentage labels beside each bar, written by set() in the form "12.3%".
     */
    private TextView dayPercent;
    private TextView weekPercent;
    private TextView monthPercent;
    private TextView yearPercent;
    private TextView lifePercent;

    private TextView mainInfoTv;

    /**
     * Row containers; initHide toggles all but llDay, so the day row is always shown.
     */
    private LinearLayout llDay, llWeek, llMonth, llYear, llLife;
    private View rootview;
    private ListView mProgressListView;
    /**
     * The same code both schedules each tick and cancels pending ticks in onDestroyView, so the
     * two must match.
     */
    private static final int MSG_PROGRESS_UPDATE = 5;

    /**
     * Each message redraws the page and posts the next one a second later, so exactly one pending
     * message keeps the refresh loop alive.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            initTime();
            initTextColor();
            initHide();
            initProgressList();
            // Rescheduling from inside the handler is what keeps the loop going; if this line is
            // removed the page only redraws once.
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
        }
    };

    /**
     * Ends the loop that onCreateView started; a new view starts a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
    }

    /**
     * Replaced on every refresh; the item click callbacks read this field, so they always index
     * into the list the newest adapter was built from.
     */
    List<MyProgress> myProgressList;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_today, container, false);
        mContext = getActivity();
        SharedUtil.put(mContext, "int", 666);

        // Birth date is cached in fields here and read by initTime on each tick; defaults apply
        // when nothing has been stored yet.
        bornYear = (int) SharedUtil.get(mContext, "bornYear", 1996);
        bornMonth = (int) SharedUtil.get(mContext, "bornMonth", 11);
        bornDay = (int) SharedUtil.get(mContext, "bornDay", 22);
        //初始化总時間段view
        initView();
        //初始化時間
        initTime();
        //初始化任务列表
        initProgressList();
        //启动小部件服务
        initListener();
        // Starts the refresh loop at once, so the first tick repeats the drawing done just above.
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        return rootview;
    }

    /**
     * Called once per second, so a fresh adapter over a fresh database query is set each tick;
     * records added, edited or deleted elsewhere show up within about a second.
     */
    private void initProgressList() {
        myProgressList = new ArrayList<>();
        myProgressList = DBUtils.querryProgress(mContext);
        mProgressListView.setAdapter(new CommonAdapter<MyProgress>(myProgressList, mContext, R.layout.progress_item) {
            @Override
            public void setListener(BaseViewHolder holder) {
                holder.setOnItemClickListener();
                holder.setOnItemLongClickListener();
            }

            @Override
            public void setData(BaseViewHolder holder, final MyProgress bean) {
                // days is the full span of the record and realDays the days since its start; both
                // are turned into hours, with the current hour added to the elapsed part.
                int days = TimeUtil.daysBetweenDays(bean.getStartYear(), bean.getStartMonth(), bean.getStartDay(),
                        bean.getEndYear(), bean.getEndMonth(), bean.getEndDay());
                //天数
                int realDays = TimeUtil.daysBetween(bean.getStartYear(), bean.getStartMonth(), bean.getStartDay());
                //小時
                int hours = days *24;
                int realHours =realDays*24+TimeUtil.getMyHour();
                // A negative elapsed or total value shows 0; otherwise elapsed is capped at the
                // total, then inverted in remaining mode. Example: 10 days gives 240 hours, and 3
                // days at hour 6 gives 78, so 78000/240 = 325 and the text is "32.5%"; in
                // remaining mode 240 - 78 = 162 gives "67.5%".
                if ((realHours<0)||hours<0){
                    realHours = 0;
                }else {
                    if (realHours>hours){
                        realHours = hours;
                    }
                    if (((int) SharedUtil.get(mContext, "ProgressModel", 0))!=0){
                        realHours = hours - realHours;
                    }
                }
                //百分比保留一位小数
                int integer = (realHours*1000)/hours;
                // Integer division of the per-mille value splits it into whole percent and one
                // decimal without floating point.
                String text = integer/10+"."+integer%10+"%";
                Log.d("onClickCallback", "onClickCallback: "+bean.toString()+"***"+hours+"***"+realHours);
                holder.setText(R.id.item_tv, bean.getName());
                holder.setText(R.id.item_percent, text);
                holder.setProgressMax(R.id.item_progress, hours);
                holder.setProgress(R.id.item_progress, (realHours<0 ? 0 : realHours));
                holder.setDrawable(R.id.item_progress,getResources().getDrawable(R.drawable.progress_day));
                holder.setTextColor(R.id.item_tv, (int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
                holder.setTextColor(R.id.item_percent, (int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
            }

            @Override
            public void onClickCallback(View view, int position, BaseViewHolder holder) {
                // The record at the tapped position is passed, with the value 1, to
                // EditProgressActivity.
                MyProgress progress = myProgressList.get(position);
                EditProgressActivity.startAction(mContext, 1, progress);
            }

            @Override
            public boolean onLonClickCallback(View view, final int position, BaseViewHolder holder) {
                // The close callback removes the record by its database id and dismisses the
                // dialog; the row leaves the list on the next refresh tick, when initProgressList
                // queries the database again.
                new CommomDialog(mContext, R.style.dialog, "你确定要从记忆中删除吗", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        MyProgress progress = myProgressList.get(position);
                        DBUtils.deleteProgress(mContext, progress.getId());
                        dialog.dismiss();
                    }
                }).setTitle("删除进度").setSubMit("是的，我想好了").show();
                return false;
            }
        });
    }

    /**
     * Must run before initTime and initHide, which write to the views bound here.
     */
    @SuppressLint("RestrictedApi")
    private void initView() {
        time = rootview.findViewById(R.id.time);

        dayPro = rootview.findViewById(R.id.progress_day);
        weekPro = rootview.findViewById(R.id.progress_week);
        monthPro = rootview.findViewById(R.id.progress_month);
        yearPro = rootview.findViewById(R.id.progress_year);
        lifePro = rootview.findViewById(R.id.progress_life);

        dayTv = rootview.findViewById(R.id.tv_day);
        weekTv = rootview.findViewById(R.id.tv_week);
        monthTv = rootview.findViewById(R.id.tv_month);
        yearTv = rootview.findViewById(R.id.tv_year);
        LifeTv = rootview.findViewById(R.id.tv_life);

        dayPercent = rootview.findViewById(R.id.tv_day_percent);
        weekPercent = rootview.findViewById(R.id.tv_week_percent);
        monthPercent = rootview.findViewById(R.id.tv_month_percent);
        yearPercent = rootview.findViewById(R.id.tv_year_percent);
        lifePercent = rootview.findViewById(R.id.tv_life_percent);

        mainInfoTv = rootview.findViewById(R.id.tv_main_info);
        // The greeting is chosen from the current hour only once per view; the refresh loop does
        // not update it.
        mainInfoTv.setText(MessageUtil.setString(TimeUtil.getMyHour()));

        llDay = rootview.findViewById(R.id.ll_day);
        llWeek = rootview.findViewById(R.id.ll_week);
        llMonth = rootview.findViewById(R.id.ll_month);
        llYear = rootview.findViewById(R.id.ll_year);
        llLife = rootview.findViewById(R.id.ll_life);
        mProgressListView = rootview.findViewById(R.id.progress_list);
        // Of the views registered here, onClick has cases only for tv_life and progress_life.
        llLife.setOnClickListener(this);
        LifeTv.setOnClickListener(this);
        lifePro.setOnClickListener(this);
        dayPro.setOnClickListener(this);

    }

    /**
     * Starts the two home-screen widget services every time the view is created.
     */
    private void initListener() {
        mContext.startService(new Intent(mContext, AllWidgetService.class));
        mContext.startService(new Intent(mContext, DayWidgetService.class));

    }

    /*********************************/
    /*********   时间段   *********/
    /********************************/
    private void initTime() {
        // Seconds since midnight, e.g. 12:30:15 gives 43200 + 1800 + 15 = 45015, used directly as
        // the day bar value out of 86400.
        int second = TimeUtil.getMyHour()*3600 + TimeUtil.getMyMinute()*60 + TimeUtil.getMySecond();
        String s = TimeUtil.getMyYear()+"."+TimeUtil.getMonthOfYear()+"."+TimeUtil.getDayOfMonth()+
                " 周"+ TimeUtil.numToStr(TimeUtil.getDayOfWeek())+" "
                + TimeUtil.getMyHour()+":"+TimeUtil.formTime(TimeUtil.getMyMinute())+":"+TimeUtil.formTime(TimeUtil.getMySecond());
        // A day-of-week value of 0 counts as six full days elapsed, any other value d as d - 1;
        // e.g. d = 3 at noon gives 2*86400 + 43200 = 216000 of 604800, shown as "35.7%".
        int weekS = (TimeUtil.getDayOfWeek()==0) ? 3600*24*6+second : (TimeUtil.getDayOfWeek()-1)*24*3600+second;
        // Minutes since the start of the month, measured against the month length in minutes; e.g.
        // day 2 at 01:30 gives 1440 + 60 + 30 = 1530.
        int monthS = (TimeUtil.getDayOfMonth()-1)*24*60 + TimeUtil.getMyHour()*60 + TimeUtil.getMyMinute();
        Log.d(TAG, "initTime: "+monthS+"***"+TimeUtil.getAllDayOfMonth()*24*3600);
        time.setText(s);
        set(dayPro, 3600*24, second,dayPercent);
        set(weekPro, 3600*24*7, weekS,weekPercent);
        set(monthPro, TimeUtil.getAllDayOfMonth()*24*60, monthS,monthPercent);
        set(yearPro, TimeUtil.getAllDayOfYear()*24, (TimeUtil.getDayOfYear()-1)*24+TimeUtil.getMyHour(),yearPercent);
        set(lifePro, allDaysInLife(), TimeUtil.daysBetween(bornYear,bornMonth,bornDay),lifePercent);

    }

    /**
     * Birth date used by the life bar; updated from preferences in onCreateView and from the date
     * picker, so a new date shows on the next tick.
     */
    public int bornYear;
    public int bornMonth;
    public int bornDay ;

    @Override
    public void onClick(View view) {
        // Only the life label and the life bar have cases; clicks from any other registered view
        // do nothing.
        switch (view.getId()){
            case (R.id.tv_life):
                // Opened on the stored birth date; the null listener means values are read from
                // the picker only when the positive button is pressed.
                final DatePickerDialog datePicker = new DatePickerDialog(mContext, null,
                        (int) SharedUtil.get(mContext, "bornYear", 1996),
                        (int) SharedUtil.get(mContext, "bornMonth", 11),
                        (int) SharedUtil.get(mContext, "bornDay", 22));
                datePicker.setCancelable(true);
                datePicker.setCanceledOnTouchOutside(true);
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatePicker datePicker1 = datePicker.getDatePicker();
                                int mYear = datePicker1.getYear();
                                // DatePicker months are zero-based, so the stored month is in that
                                // form, the same form passed back into the picker the next time.
                                int mMonth = datePicker1.getMonth();
                                int mDay = datePicker1.getDayOfMonth();
                                SharedUtil.put(mContext,"bornYear", mYear);
                                SharedUtil.put(mContext,"bornMonth", mMonth);
                                SharedUtil.put(mContext,"bornDay", mDay);
                                bornYear = mYear;
                                bornMonth = mMonth;
                                bornDay = mDay;
                                // After the birth date is saved, the user is asked for the
                                // lifespan, the second value the life bar needs.
                                getInput();
                            }
                        });
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //do nothing
                            }

                        });
                datePicker.show();
                break;
            case (R.id.progress_life):
                showDialog();
                break;
        }
    }

    /**
     * Reads the birth date from preferences rather than the cached fields, and shows TimeUtil's
     * text for it in a dismiss-only dialog.
     */
    private void showDialog() {
        Log.d("showDialog", "showDialog: ");
        new CommomDialog(mContext,R.style.dialog,""+TimeUtil.showDaysBetween((int) SharedUtil.get(mContext, "bornYear", 1996),
                (int) SharedUtil.get(mContext, "bornMonth", 11),
                (int) SharedUtil.get(mContext, "bornDay", 22)),new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).setTitle("此生详情").show();
    }

    private void getInput() {
        final EditText et = new EditText(mContext);
        // Stored lifespan in days, turned into tenths of a year by integer division; the default
        // 36500 gives 365000/365 = 1000, shown as "100.0".
        int y = 10*(int)SharedUtil.get(mContext, "lifeSize", 36500)/365;
        et.setText((y/10)+"."+(y%10));
        //inputType为数字，整型、浮点
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
        new AlertDialog.Builder(mContext).setTitle("请输入此生的长度（人均寿命75年）:").setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        String s = et.getText().toString();
                        int life;
                        try {
                            // Years are turned into whole days with the fraction dropped; e.g.
                            // "75.5" gives 27557.5, stored as 27557.
                            life = (int)(Double.valueOf(s) * 365);
                        } catch (NumberFormatException e) {
                            // Empty or non-numeric text leaves the stored lifespan unchanged and
                            // closes the dialog silently.
                            return;
                        }
                        SharedUtil.put(mContext, "lifeSize", life);
                        Log.i("size", s);
                    }
                }).setNegativeButton("取消", null).show();
    }
    //此生天数
    private int allDaysInLife() {
        // Lifespan in days, the total for the life bar; 0 makes set() show it as complete.
        return (int) SharedUtil.get(mContext, "lifeSize", 36500);
    }

    /*********************************/
    /*********   进度条   *********/
    /********************************/
    private void set(ProgressBar progressBar, int sum, int index,TextView tv) {
        // A zero total would make the percentage divide by zero, so the bar is drawn full and the
        // label reads 100.0% instead.
        if (sum == 0) {
            progressBar.setMax(1);
            progressBar.setProgress(1);
            tv.setText(100+"."+0+"%");
            return;
        }
        // Remaining mode: e.g. 30000 of 86400 seconds elapsed becomes 56400 left.
        if (((int) SharedUtil.get(mContext, "ProgressModel", 0))!=0){
            index = sum - index;
        }
        // The max and progress are both raw unit counts, so the bar's fill matches the printed
        // percentage.
        progressBar.setMax(sum);
        progressBar.setProgress(index);
        //百分比保留一位小数
        int integer = (index*1000)/sum;
        // Per-mille split into whole and tenth digits, e.g. 43200 of 86400 gives 500 and "50.0%".
        String s = integer/10+"."+integer%10+"%";

        tv.setText(s);
    }

    /**
     * Reapplied each tick so a changed "mainColor" preference shows without recreating the view;
     * the default is used when none is stored.
     */
    private void initTextColor() {
        dayTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        weekTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        monthTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        yearTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        LifeTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));

        dayPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        weekPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        monthPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        yearPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
        lifePercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
    }

    /**
     * Each row defaults to visible; the preference keys are read on every tick, so toggles take
     * effect within a second.
     */
    private void initHide() {
        llWeek.setVisibility((Boolean) SharedUtil.get(mContext, "weekStatue", true) ? View.VISIBLE : View.GONE);
        llMonth.setVisibility((Boolean) SharedUtil.get(mContext, "monthStatue", true) ? View.VISIBLE : View.GONE);
        llYear.setVisibility((Boolean) SharedUtil.get(mContext, "yearStatue", true) ? View.VISIBLE : View.GONE);
        llLife.setVisibility((Boolean) SharedUtil.get(mContext, "lifeStatue", true) ? View.VISIBLE : View.GONE);
        time.setVisibility((Boolean) SharedUtil.get(mContext, "timeStatue",true) ? View.VISIBLE : View.GONE);
        mainInfoTv.setVisibility((Boolean) SharedUtil.get(mContext, "messageStatue",true) ? View.VISIBLE : View.GONE);
    }
    public static Toast toast;
    /**
     * Set from getActivity() in onCreateView and used for all preference, database, dialog and
     * service calls.
     */
    private Context mContext;
}
