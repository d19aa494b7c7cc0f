/*
 * Shows how far the current day, week, month and year have gone, how far a user-set lifespan has
 * gone, and a list of custom date-range progresses read from the database. onCreate reads the
 * birth date from SharedUtil, binds the views, and fills the bars and the list once. It then
 * starts two widget services and a Handler loop that, every second, redraws the bars, the text
 * colors, which rows are visible and the whole list. Each bar goes through set(), which turns a
 * current/max pair into a bar position and a one-decimal percent. Tapping the life label edits the
 * birth date and then the life length, both stored in SharedUtil, while list items either open
 * EditProgressActivity or delete their row from the database.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.widget.AllWidgetService;
import com.lansalin.progress.widget.DayWidgetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click listener, but only the three life-row views are registered with it in
 * initView.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private TextView time;
    private ProgressBar dayPro, weekPro, monthPro, yearPro, lifePro;
    /**
     * The what-code of the one self-rescheduling message that drives the once-a-second refresh.
     */
    private static final int MSG_PROGRESS_UPDATE = 5;
    private Context mContext;
    private TextView dayTv, weekTv, monthTv, yearTv, LifeTv;
    private TextView dayPercent, weekPercent, monthPercent, yearPercent, lifePercent;
    /**
     * Birth date used for the life bar; the month follows the DatePicker's zero-based numbering,
     * because the picker writes it back unchanged.
     */
    public int bornYear, bornMonth, bornDay;
    private LinearLayout llDay, llWeek, llMonth, llYear, llLife;
    private TextView mainInfoTv;
    List<MyProgress> myProgressList;
    private ListView mProgressListView;
    public static Toast toast;

    /**
     * Made with the no-argument constructor, so it runs on the thread that builds the activity.
     * Each message reschedules itself 1000 ms later, so a single queued message keeps the loop
     * alive until onDestroy removes it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bars are recomputed from the clock and the colors and visibility are re-read
            // from SharedUtil, so changes saved elsewhere show up within a second.
            initTime();
            initTextColor();
            initHide();
            // Re-queries the database and installs a fresh adapter each tick, which is how
            // additions, edits and deletions reach the list without an explicit refresh.
            initProgressList();
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext=MainActivity.this;
        SharedUtil.put(MainActivity.this,"int",666);
        bornYear = (int) SharedUtil.get(this, "bornYear", 1996);
        bornMonth = (int) SharedUtil.get(this, "bornMonth", 11);
        bornDay = (int) SharedUtil.get(this, "bornDay", 22);
        initView();
        // These direct calls fill the screen before the first message; the message sent just below
        // runs the same work again at once and then repeats it every second.
        initTime();
        initProgressList();
        // initView must already have run, because initTime and initProgressList write into the
        // views it looks up.
        initListener();
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }

    /**
     * Ends the loop that onCreate started.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
        super.onDestroy();
    }

    private void initProgressList() {
        myProgressList = new ArrayList<>();
        // The list is replaced by the database query; the adapter and the click callbacks below
        // index into this same field.
        myProgressList = DBUtils.querryProgress(mContext);
        mProgressListView.setAdapter(new CommonAdapter<MyProgress>(myProgressList, this, R.layout.progress_item) {
            @Override
            public void setListener(BaseViewHolder baseViewHolder) {
                baseViewHolder.setOnItemClickListener();
                baseViewHolder.setOnItemLongClickListener();
            }

            @Override
            public void setData(BaseViewHolder holder, MyProgress myProgress) {
                // Total length of the progress in days, from its start date to its end date.
                int all = TimeUtil.daysBetweenDays(myProgress.getStartYear(), myProgress.getStartMonth(), myProgress.getStartDay(),
                        myProgress.getEndYear(), myProgress.getEndMonth(), myProgress.getEndDay());
                // Elapsed days, from TimeUtil.daysBetween given the start date, the same call the
                // life bar uses with the birth date.
                int current = TimeUtil.daysBetween(myProgress.getStartYear(), myProgress.getStartMonth(), myProgress.getStartDay());
                // The ratio is kept in tenths of a percent so that integer math yields one
                // decimal; for example, all = 200 and current = 50 give 250, shown as "25.0%".
                int percent_temp = current * 1000 / all;
                String percentText = percent_temp / 10 + "." + percent_temp % 10 + "%";
                Log.d("onClickCallback", "onClickCallback: " + myProgress.toString() + "***" + all + "***" + current);
                holder.setText(R.id.item_tv, myProgress.getName());
                holder.setText(R.id.item_percent, percentText);
                holder.setProgressMax(R.id.item_progress, all);
                holder.setProgress(R.id.item_progress, current);
                // The stored value is used as a drawable resource id for the bar.
                holder.setDrawable(R.id.item_progress, getResources().getDrawable(myProgress.getProcessColor()));
                // Both texts use the "mainColor" preference as an ARGB int, with the same default
                // as the fixed bars.
                holder.setTextColor(R.id.item_tv, (int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
                holder.setTextColor(R.id.item_percent, (int) SharedUtil.get(mContext, "mainColor", 0xea0002d8));
            }

            @Override
            public void onClickCallback(View view, int position, BaseViewHolder viewHolder) {
                //跳转   修改进度
                MyProgress currentProgess = myProgressList.get(position);
                // Mode 1 passes the existing item for editing; the menu's add action uses mode 0
                // with a new item.
                EditProgressActivity.startAction(mContext, 1, currentProgess);
            }

            @Override
            public boolean onLonClickCallback(View view, final int position, BaseViewHolder viewHolder) {
                CommomDialog dialog = new CommomDialog(mContext, R.style.dialog, "你确定要从记忆中删除吗", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        MyProgress currentProgress = myProgressList.get(position);
                        // The row is removed only from the database; it disappears from the screen
                        // when the next tick rebuilds the list.
                        DBUtils.deleteProgress(mContext, currentProgress.getId());
                        dialog.dismiss();
                    }
                }).setTitle("删除进度").setSubMit("是的，我想好了");
                dialog.show();
                return false;
            }

        });
    }


    @SuppressLint("RestrictedApi")
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clears the toolbar title before it becomes the action bar, leaving the menu as its only
        // content.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        time = findViewById(R.id.time);
        dayPro = findViewById(R.id.progress_day);
        weekPro = findViewById(R.id.progress_week);
        monthPro = findViewById(R.id.progress_month);
        yearPro = findViewById(R.id.progress_year);
        lifePro = findViewById(R.id.progress_life);
        dayTv = findViewById(R.id.tv_day);
        weekTv = findViewById(R.id.tv_week);
        monthTv = findViewById(R.id.tv_month);
        yearTv = findViewById(R.id.tv_year);
        LifeTv = findViewById(R.id.tv_life);
        dayPercent = findViewById(R.id.tv_day_percent);
        weekPercent = findViewById(R.id.tv_week_percent);
        monthPercent = findViewById(R.id.tv_month_percent);
        yearPercent = findViewById(R.id.tv_year_percent);
        lifePercent = findViewById(R.id.tv_life_percent);
        mainInfoTv = findViewById(R.id.tv_main_info);
        mainInfoTv.setText(setString(mainInfoTv));
        llDay = findViewById(R.id.ll_day);
        llWeek = findViewById(R.id.ll_week);
        llMonth = findViewById(R.id.ll_month);
        llYear = findViewById(R.id.ll_year);
        llLife = findViewById(R.id.ll_life);
        mProgressListView = findViewById(R.id.progress_list);

        // The row container, the label and the bar all route to onClick, which has cases only for
        // the bar and the label.
        llLife.setOnClickListener(this);
        LifeTv.setOnClickListener(this);
        lifePro.setOnClickListener(this);
    }

    private void initListener() {
        // Both widget services are started once, from onCreate.
        Intent allWidget = new Intent(mContext, AllWidgetService.class);
        Intent dayWidget = new Intent(mContext, DayWidgetService.class);
        mContext.startService(allWidget);
        mContext.startService(dayWidget);
    }

    private void initTime() {
        // Seconds since midnight; for example, 12:00:00 gives 43200 of the day's 86400.
        int today_part = TimeUtil.getMyHour() * 3600 + TimeUtil.getMyMinute() * 60 + TimeUtil.getMySecond();
        String timeString = TimeUtil.getMyYear() + "." + TimeUtil.getMonthOfYear() + "." + TimeUtil.getDayOfMonth() + "(" + TimeUtil.numToStr(TimeUtil.getDayOfWeek()) + ") " + TimeUtil.getMyHour() + ":" + TimeUtil.formTime(TimeUtil.getMyMinute()) + ":" + TimeUtil.formTime(TimeUtil.getMySecond());
        // A day-of-week value of 0 is counted as the seventh day, with six full days before it;
        // any other value d has d − 1 days before it. For example, d = 3 at noon gives 2·86400 +
        // 43200 = 216000 of 604800, about 35.7%.
        int week_temp = TimeUtil.getDayOfWeek() == 0 ? 24 * 3600 * 6 + today_part : 24 * 3600 * (TimeUtil.getDayOfWeek() - 1) + today_part;
        // The month is measured in minutes, not seconds. For example, the 15th at 6:30 gives
        // 14·1440 + 390 = 20550; in a 30-day month the max is 43200, so the bar shows "47.5%".
        int month_temp = 24 * 60 * (TimeUtil.getDayOfMonth() - 1) + 60 * TimeUtil.getMyHour() + TimeUtil.getMyMinute();
        // The two logged numbers use different units: the first is in minutes and the second in
        // seconds.
        Log.d(TAG, "initTime: " + month_temp + "***" + 24 * 3600 * TimeUtil.getAllDayOfMonth());
        time.setText(timeString);
        set(dayPro, 24 * 3600, today_part, dayPercent);
        set(weekPro, 24 * 3600 * 7, week_temp, weekPercent);
        set(monthPro, TimeUtil.getAllDayOfMonth() * 24 * 60, month_temp, monthPercent);
        set(yearPro, 24 * TimeUtil.getAllDayOfYear(), 24 * (TimeUtil.getDayOfYear() - 1) + TimeUtil.getMyHour(), yearPercent);
        set(lifePro, allDaysInLife(), TimeUtil.daysBetween(bornYear, bornMonth, bornDay), lifePercent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the life bar only shows the lived-days dialog.
            case R.id.progress_life:
                showDialog();
                break;
            case R.id.tv_life:
                // The picker is created with a null date listener; the chosen date is read from
                // its DatePicker when the confirm button is pressed.
                // DatePicker months are zero-based, and the stored bornMonth keeps that numbering.
                final DatePickerDialog datePicker = new DatePickerDialog(this, null, (int) SharedUtil.get(this, "bornYear", 1996), (int) SharedUtil.get(this, "bornMonth", 11), (int) SharedUtil.get(this, "bornDay", 22));
                datePicker.setCancelable(true);
                datePicker.setCanceledOnTouchOutside(true);
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The values are read from the picker widget itself, since the dialog has
                        // no date-set listener.
                        DatePicker datePicker1 = datePicker.getDatePicker();
                        int year = datePicker1.getYear();
                        int month = datePicker1.getMonth();
                        int day = datePicker1.getDayOfMonth();
                        SharedUtil.put(mContext, "bornYear", year);
                        SharedUtil.put(mContext, "bornMonth", month);
                        SharedUtil.put(mContext, "bornDay", day);
                        // The fields are updated together with the stored values, so the next tick
                        // redraws the life bar with the new date.
                        bornYear = year;
                        bornMonth = month;
                        bornDay = day;
                        // Choosing a birth date leads straight on to asking for the life length.
                        getInput();
                    }
                });
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                datePicker.show();
                break;
        }
    }

    private void showDialog() {
        // The birth date is read again from SharedUtil rather than from the fields; the confirm
        // handler keeps the two in step.
        CommomDialog dialog = new CommomDialog(mContext, R.style.dialog, "" + TimeUtil.showDaysBetween((int) SharedUtil.get(this, "bornYear", 1996), (int) SharedUtil.get(this, "bornMonth", 11), (int) SharedUtil.get(this, "bornDay", 22)), new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }).setTitle("此生详情");
        dialog.show();
    }

    private void getInput() {
        final EditText et = new EditText(this);
        // Converts the stored day count into years in tenths. The default of 36500 days gives
        // 10·36500/365 = 1000, which is pre-filled as "100.0".
        int temp = 10 * (int) SharedUtil.get(mContext, "lifeSize", 365 * 100) / 365;
        et.setText(temp / 10 + "." + temp % 10);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle("请输入此生的长度（人均寿命75年）:").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                String input = et.getText().toString();
                int size;
                try {
                    // Years are turned back into whole days; for example, "75" gives 27375 and
                    // "0.5" gives 182 after truncation.
                    size = (int) (365 * Double.valueOf(input));
                } catch (NumberFormatException e) {
                    // 输入为空或无法解析时保留原值
                    return;
                }
                // Stored only; the life bar picks the new value up on the next tick through
                // allDaysInLife.
                SharedUtil.put(mContext, "lifeSize", size);
                Log.i("size", input);
            }
        }).setNegativeButton("取消", null).show();
    }

    private int allDaysInLife() {
        // The lifespan is in days, matching the day count the life bar uses as its current value,
        // and defaults to 100 years of 365 days.
        return (int) SharedUtil.get(mContext, "lifeSize", 100 * 365);
    }

    /**
     * Sets the bar and shows the ratio in tenths of a percent: 43200 of 86400 gives 500, shown as
     * "50.0%". A zero max, such as a life length of 0, shows a full bar at "100.0%".
     */
    private void set(ProgressBar progressBar, int maxSie, int currentSize, TextView percentView) {
        if (maxSie == 0) {
            progressBar.setMax(1);
            progressBar.setProgress(1);
            percentView.setText(100 + "." + 0 + "%");
            return;
        }
        // The max is set before the progress, so the progress is measured against the new range.
        progressBar.setMax(maxSie);
        progressBar.setProgress(currentSize);
        int temp = 1000 * currentSize / maxSie;
        percentView.setText(temp / 10 + "." + temp % 10 + "%");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.add:
                // A new item starts and ends today, with the month lowered by one to match the
                // picker's zero-based numbering; mode 0 tells the editor it is adding.
                EditProgressActivity.startAction(this, 0, new MyProgress(1, "名字", 0, R.drawable.progress_day, 0, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth()));
                break;
        }
        // Returns true for every item, including ones no case handles.
        return true;
    }

    private void initTextColor() {
        // Every label and every percent text gets the same "mainColor" ARGB int, re-read on each
        // tick.
        dayTv.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        weekTv.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        monthTv.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        yearTv.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        LifeTv.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        dayPercent.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        weekPercent.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        monthPercent.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        yearPercent.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
        lifePercent.setTextColor((int) SharedUtil.get(this, "mainColor", 0xea0002d8));
    }

    private void initHide() {
        // Only the week, month, year and life rows can be hidden; the day row has no switch, and
        // each flag defaults to visible.
        llWeek.setVisibility((boolean) SharedUtil.get(this, "weekStatue", true) ? View.VISIBLE : View.GONE);
        llMonth.setVisibility((boolean) SharedUtil.get(this, "monthStatue", true) ? View.VISIBLE : View.GONE);
        llYear.setVisibility((boolean) SharedUtil.get(this, "yearStatue", true) ? View.VISIBLE : View.GONE);
        llLife.setVisibility((boolean) SharedUtil.get(this, "lifeStatue", true) ? View.VISIBLE : View.GONE);
    }

    private String setString(TextView textView) {
        String currentString = null;
        // Draws 0–99 and picks a message by range: 1% for 0, 9% for 1–9, 40% for 10–49, 30% for
        // 50–79, 3% for 80–82, 7% for 83–89, 3% for 90–92 and 7% for 93–99.
        int currentSeed = new Random().nextInt(100);
        if (currentSeed < 1) {
            currentString = "\n系统默认的生日是你的生日吗？";
        } else if (currentSeed < 10) {
            currentString = "\n相信一切都是最好的安排";
        } else if (currentSeed < 50) {
            currentString = "生命的意义不在于生命的长度\n而在于生命的深度";
        } else if (currentSeed < 80) {
            currentString = "唯有不断努力\n才能变得更强";
        } else if (currentSeed < 83) {
            currentString = "曾经有一份真挚的感情放在我面前 我没有去珍惜\n直到失去后才后悔莫急 人世间最痛苦的事情莫过于此";
        } else if (currentSeed < 90) {
            currentString = "我相信\n我的未来不是梦";
        } else if (currentSeed < 93) {
            currentString = "如果世上还有什么我不懂的学问\n那就是女孩子们";
        } else {
            currentString = "友情诚可贵\t爱情价更高\n若为自由故\t两者皆可抛";
        }


        // A message is chosen only once, when initView calls this, so it stays the same while the
        // activity lives.
        return currentString;
    }
}
