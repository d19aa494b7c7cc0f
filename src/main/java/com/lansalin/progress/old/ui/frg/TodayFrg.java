/*
 * Shows live day, week, month, year and life progress bars plus a list of user-defined date-range
 * progresses, and refreshes all of them once a second. onCreateView loads the stored birthday,
 * binds the views, fills the bars and the list, and starts the widget services. It then starts a
 * Handler loop that, on each tick, recomputes the bars through set(), reapplies the stored text
 * colour and row visibility, and rebuilds the list from the database. SharedUtil preferences hold
 * the shared state: birthday, life length in days, text colour, visibility flags, and a
 * ProgressModel flag that switches the bars and list items from elapsed to remaining time. Tapping
 * the life label edits the birthday and then the life length, and tapping the life bar shows a day
 * count.
 */
package com.lansalin.progress.old.ui.frg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lansalin.progress.R;
import com.lansalin.progress.old.adapter.BaseViewHolder;
import com.lansalin.progress.old.adapter.CommonAdapter;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.ui.EditProgressActivity;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.MessageUtil;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.lansalin.progress.widget.AllWidgetService;
import com.lansalin.progress.widget.DayWidgetService;

import java.util.ArrayList;
import java.util.List;

public class TodayFrg extends Fragment implements View.OnClickListener {
    /**
     * Single message code for the refresh loop; onDestroyView removes pending messages of this
     * code only.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x5;
    private Context mContext;
    List<MyProgress> myProgressList;
    private View rootview;
    private TextView time, dayTv, weekTv, monthTv, yearTv, LifeTv;
    private TextView dayPercent, weekPercent, monthPercent, yearPercent, lifePercent;
    private TextView mainInfoTv;
    private LinearLayout llDay, llWeek, llMonth, llYear, llLife;
    private ProgressBar dayPro, weekPro, monthPro, yearPro, lifePro;
    /**
     * Birthday cached from preferences for the life bar. onCreateView loads it, and the
     * date-picker confirm updates both these fields and the stored keys. bornMonth holds the
     * picker's zero-based month.
     */
    public int bornYear;//入世时间
    public int bornMonth;
    public int bornDay;
    private ListView mProgressListView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_today, container, false);
        // mContext must be set before any SharedUtil call below, since each one takes it.
        mContext = getActivity();
        SharedUtil.put(mContext, "int", 666);
        bornYear = (int) SharedUtil.get(mContext, "bornYear", 1996);
        bornMonth = (int) SharedUtil.get(mContext, "bornMonth", 11);
        bornDay = (int) SharedUtil.get(mContext, "bornDay", 22);
        // initView must run before initTime and initProgressList, which write into the views it
        // looks up, and the birthday fields must already be loaded for the life bar.
        initView();
        initTime();
        initProgressList();
        initListener();
        // The first message runs at once and each run re-posts itself one second later, so
        // refreshing starts without a delay.
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        return rootview;
    }

    /**
     * Reloads every stored progress and installs a fresh adapter. The refresh loop calls this each
     * second, so edits made elsewhere appear within a second.
     */
    private void initProgressList() {
        myProgressList = new ArrayList<>();
        myProgressList = DBUtils.querryProgress(mContext);

        mProgressListView.setAdapter(new CommonAdapter<MyProgress>(myProgressList, mContext, R.layout.progress_item) {
            @Override
            public void setListener(BaseViewHolder viewHolder) {
                viewHolder.setOnItemClickListener();
                viewHolder.setOnItemLongClickListener();
            }

            @Override
            public void setData(BaseViewHolder viewHolder, MyProgress myProgress) {
                String cTodate = "";
                int allTime = 0;
                int nowTime = 0;

                // all is the day span from start to end and now is the days from start to today,
                // as TimeUtil computes them. allTime counts hours with the end day included, so a
                // range starting and ending on the same day gives all 0 and 24 hours.
                int all = TimeUtil.daysBetweenDays(myProgress.getStartYear(),myProgress.getStartMonth(),myProgress.getStartDay(),myProgress.getEndYear(),myProgress.getEndMonth(),myProgress.getEndDay());
                int now = TimeUtil.daysBetween(myProgress.getStartYear(),myProgress.getStartMonth(),myProgress.getStartDay());
                allTime = (all + 1) * 24; //总时间
                // Adds the current hour, so an item moves forward hourly within a day.
                nowTime = now * 24 + TimeUtil.getMyHour();
                // A range not yet started, or one whose end lies before its start, shows 0. This
                // branch skips the remaining-time switch, so such an item reads 0.0% in either
                // mode.
                if (nowTime < 0 || allTime < 0) {
                    nowTime = 0;
                } else {
                    // Clamped so a finished range stays at 100.0%; in remaining-time mode it then
                    // reads 0.0%.
                    if (nowTime > allTime) nowTime = allTime;
                    if ((int) SharedUtil.get(mContext, "ProgressModel", 0) != 0) {
                        nowTime = allTime - nowTime;
                    }

                }

                // percent is in tenths and integer division truncates: 63 * 1000 / 240 = 262,
                // shown as 26.2%. An end day just before the start day gives an allTime of 0,
                // shown as 0.0% like an end day further back.
                int percent = allTime == 0 ? 0 : nowTime * 1000 / allTime;//计算百分比
                cTodate = (percent / 10) + "." + (percent % 10) + "%";

                viewHolder.setText(R.id.item_tv, myProgress.getName());
                viewHolder.setText(R.id.item_percent, cTodate);
                viewHolder.setProgressMax(R.id.item_progress, allTime);
                viewHolder.setProgress(R.id.item_progress, nowTime < 0 ? 0 : nowTime);
                viewHolder.setDrawable(R.id.item_progress, getResources().getDrawable(R.drawable.progress_day));
                // Colour is read on every bind, so a colour change shows on the next refresh.
                viewHolder.setTextColor(R.id.item_tv, (int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
                viewHolder.setTextColor(R.id.item_percent, (int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));

            }

            @Override
            public void onClickCallback(View view, int position, BaseViewHolder baseViewHolder) {
                MyProgress myProgress = myProgressList.get(position);
                // Opens the editor for the tapped item, passing a mode value of 1.
                EditProgressActivity.startAction(mContext, 1, myProgress);
            }

            @Override
            public boolean onLonClickCallback(View view, final int position, BaseViewHolder baseViewHolder) {

                new CommomDialog(mContext, R.style.dialog, "你确定要从记忆中删除吗", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        MyProgress myProgress = myProgressList.get(position);
                        // Only the database row is removed; the item leaves the list when the next
                        // refresh tick rebuilds it from the database.
                        DBUtils.deleteProgress(mContext, myProgress.getId());
                        dialog.dismiss();
                    }
                }).setTitle("删除进度").setSubMit("是的，我想好了").show();

                return false;
            }
        });
    }


    /**
     * Looks up every widget in the inflated layout and loads the text once. Only the life row,
     * life label, life bar, text view and day bar get this fragment as click listener.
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
        setShici();
        llDay = rootview.findViewById(R.id.ll_day);
        llWeek = rootview.findViewById(R.id.ll_week);
        llMonth = rootview.findViewById(R.id.ll_month);
        llYear = rootview.findViewById(R.id.ll_year);
        llLife = rootview.findViewById(R.id.ll_life);
        mProgressListView = rootview.findViewById(R.id.progress_list);
        llLife.setOnClickListener(this);
        LifeTv.setOnClickListener(this);
        lifePro.setOnClickListener(this);
        mainInfoTv.setOnClickListener(this);
        dayPro.setOnClickListener(this);
    }

    private void initListener() {
        // Both widget services are started each time the view is created.
        mContext.startService(new Intent(mContext, AllWidgetService.class));
        mContext.startService(new Intent(mContext, DayWidgetService.class));
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initTime();
            initTextColor();
            initHide();
            initProgressList();
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1 * 1000);
        }
    };

    /**
     * Ends the refresh loop that onCreateView started; a new view starts a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
    }


    /**
     * Each bar uses its own unit: seconds for day and week, minutes for month, hours for year and
     * days for life. Every product stays within int when set() multiplies by 1000; the largest is
     * a full week at 604800000.
     */
    private void initTime() {

        // For example, 14:30:15 gives 52215 of 86400 seconds, shown as 60.4%.
        int nowTime = TimeUtil.getMyHour() * 3600 + TimeUtil.getMyMinute() * 60 + TimeUtil.getMySecond();//今日已过时间s
        String nowTimeStr = TimeUtil.getMyYear() + "." + String.valueOf(TimeUtil.getMonthOfYear()) + "." + TimeUtil.getDayOfMonth()
                + " 周" + TimeUtil.numToStr(TimeUtil.getDayOfWeek()) + " " + TimeUtil.getMyHour() + ":" + TimeUtil.formTime(TimeUtil.getMyMinute()) + ":" + TimeUtil.formTime(TimeUtil.getMySecond());
        // A day-of-week value of 0 counts six full days and value n counts n-1, so the week starts
        // at value 1 and value 0 closes it. Value 3 at 06:00:00 gives 2*86400+21600 = 194400 of
        // 604800 seconds, shown as 32.1%.
        int nowTimeW = (TimeUtil.getDayOfWeek() == 0 ? 86400 * 6 : (TimeUtil.getDayOfWeek() - 1) * 86400) + nowTime;
        // Counted in minutes: day 15 at 12:00 in a 30-day month gives 14*1440+720 = 20880 of
        // 43200, shown as 48.3%.
        int nowTimeMonth = (TimeUtil.getDayOfMonth() - 1) * 60 * 24 + TimeUtil.getMyHour() * 60 + TimeUtil.getMyMinute();

        time.setText(nowTimeStr);

        set(dayPro, 86400, nowTime, dayPercent);
        set(weekPro, 604800, nowTimeW, weekPercent);
        set(monthPro, TimeUtil.getAllDayOfMonth() * 60 * 24, nowTimeMonth, monthPercent);
        set(yearPro, TimeUtil.getAllDayOfYear() * 24, (TimeUtil.getDayOfYear() - 1) * 24 + TimeUtil.getMyHour(), yearPercent);
        set(lifePro, allDaysInLife(), TimeUtil.daysBetween(bornYear, bornMonth, bornDay), lifePercent);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_day:
                break;
            case R.id.tv_life:
                // DatePickerDialog takes a zero-based month, matching what the confirm handler
                // stores from DatePicker.getMonth, so the stored value round-trips unchanged.
                final DatePickerDialog datePicker = new DatePickerDialog(mContext, null, (int) SharedUtil.get(mContext, "bornYear", 1996), (int) SharedUtil.get(mContext, "bornMonth", 11), (int) SharedUtil.get(mContext, "bornDay", 22));
                datePicker.setCancelable(true);
                datePicker.setCanceledOnTouchOutside(true);
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker picker = datePicker.getDatePicker();
                        int year = picker.getYear();
                        int month = picker.getMonth();
                        int day = picker.getDayOfMonth();
                        // Preferences and fields are both updated so the next refresh and later
                        // dialogs agree, and confirming then leads straight into the life-length
                        // prompt.
                        SharedUtil.put(mContext, "bornYear", year);
                        SharedUtil.put(mContext, "bornMonth", month);
                        SharedUtil.put(mContext, "bornDay", day);
                        bornYear = year;
                        bornMonth = month;
                        bornDay = day;
                        getInput();
                    }
                });
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭dialog
                    }
                });
                datePicker.show();
                break;
            case R.id.progress_life:
                // Shows the day-count text that TimeUtil builds from the stored birthday.
                showDialog();
                break;
            case R.id.tv_main_info:
                // Fetches a new text for the current hour.
                setShici();
                break;
        }
    }

    private void showDialog() {
        new CommomDialog(mContext, R.style.dialog, TimeUtil.showDaysBetween((int) SharedUtil.get(mContext, "bornYear", 1996), (int) SharedUtil.get(mContext, "bornMonth", 11), (int) SharedUtil.get(mContext, "bornDay", 22)) + "", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).setTitle("此生详情").show();
    }

    private void getInput() {
        final EditText input = new EditText(mContext);
        // Stored days become years in tenths for the prefill: the default of 36500 gives 1000,
        // shown as 100.0.
        int old = ((int) SharedUtil.get(mContext, "lifeSize", 365 * 100) * 10) / 365;
        input.setText(old / 10 + "." + old % 10 + "");
        // Allows a decimal point so fractional years can be entered.
        input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        new android.app.AlertDialog.Builder(mContext)
                .setTitle("请输入此生的长度（人均寿命75年）:").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Years are converted back to days and truncated, so 75.5 gives 27557.
                        // Empty or unparsable input leaves lifeSize unchanged.
                        int s;
                        try {
                            s = (int) (Double.valueOf(input.getText().toString()) * 365);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        SharedUtil.put(mContext, "lifeSize", s);
                    }
                }).setNegativeButton("取消", null).show();


    }

    /**
     * Life length in days, defaulting to 100 years of 365 days. Entering 0 years stores 0, which
     * set() shows as a full bar.
     */
    private int allDaysInLife() {
        return (int) SharedUtil.get(mContext, "lifeSize", 365 * 100);
    }

    /**
     * Writes one bar and its percentage in tenths; the caller supplies both values in the same
     * unit. A zero total shows a full bar at 100.0% and skips the remaining-time switch.
     */
    private void set(ProgressBar pro, int allTime, int nowTime, TextView textView) {

        if (allTime == 0) {
            pro.setMax(1);

            pro.setProgress(1);

            textView.setText(100 + "." + 0 + "%");
            return;
        }
        // With ProgressModel non-zero the bar shows what is left: 52215 of 86400 seconds becomes
        // 34185, shown as 39.5%.
        if ((int) SharedUtil.get(mContext, "ProgressModel", 0) != 0) {
            nowTime = allTime - nowTime;
        }
        pro.setMax(allTime);
        pro.setProgress(nowTime);
        int percent = nowTime * 1000 / allTime;//计算百分比
        textView.setText((percent / 10) + "." + (percent % 10) + "%");

    }

    /**
     * Fallback text colour used wherever mainColor has not been stored.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#666666");


    /**
     * Reapplied on every tick, so a colour chosen in settings shows within a second.
     */
    private void initTextColor() {
        dayTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        weekTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        monthTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        yearTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        LifeTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        dayPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        weekPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        monthPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        yearPercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        lifePercent.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
        mainInfoTv.setTextColor((int) SharedUtil.get(mContext, "mainColor", DEFAULT_COLOR));
    }

    private void initHide() {
        // The day row is never hidden; the week, month, year and life rows follow their stored
        // flags, which default to shown.
        llWeek.setVisibility((boolean) SharedUtil.get(mContext, "weekStatue", true) ? View.VISIBLE : View.GONE);
        llMonth.setVisibility((boolean) SharedUtil.get(mContext, "monthStatue", true) ? View.VISIBLE : View.GONE);
        llYear.setVisibility((boolean) SharedUtil.get(mContext, "yearStatue", true) ? View.VISIBLE : View.GONE);
        llLife.setVisibility((boolean) SharedUtil.get(mContext, "lifeStatue", true) ? View.VISIBLE : View.GONE);
        time.setVisibility((boolean) SharedUtil.get(mContext, "timeStatue", true) ? View.VISIBLE : View.GONE);
        mainInfoTv.setVisibility((boolean) SharedUtil.get(mContext, "messageStatue", true) ? View.VISIBLE : View.GONE);
        time.setVisibility(View.GONE);
        mainInfoTv.setVisibility(View.GONE);
    }


    /**
     * The text arrives through a MessageUtil callback, chosen by the current hour. It is fetched
     * when the views are bound and on each tap, not on refresh ticks.
     */
    private void setShici() {
        MessageUtil.getShici(TimeUtil.getMyHour(), new MessageUtil.StringCallBack() {
            @Override
            public void get(String info) {
                mainInfoTv.setText(info);
            }
        });

    }


}
