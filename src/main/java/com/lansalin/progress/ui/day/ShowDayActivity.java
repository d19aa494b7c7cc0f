/*
 * Shows one Day from the "yesterday" or "tomorrow" table, with its date, name, remarks and a day
 * count relative to today. initStatue rereads the Day from the database by the id in the intent
 * extra, so the screen shows stored values rather than the passed copy. The edit menu item opens
 * EditDayActivity with the same from, page and Day. A save there sends a local broadcast, which
 * reaches mChangeReceiver and reruns initStatue. The receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.lansalin.progress.ui.day;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

public class ShowDayActivity extends AppCompatActivity {

    private TextView showTimeTime;
    private TextView showTimeName;
    private TextView showTimeRemarks;
    private TextView showTimeNumber;
    private TextView showTimeMingci;
    private TextView showTimeTian;

    /**
     * The Day as last loaded from the database; it is what the edit item passes on.
     */
    Day day;
    private Context mContext;

    private int from;
    private int page;

    private int intentId;
    private int intentYear;
    private int intentMonth;
    private int intentDay;
    private int intentRepeat;

    LocalBroadcastManager broadcastManager;
    /**
     * Reloads only when the change extra equals "yes". The reload is posted through a Handler, so
     * it runs as a later message after onReceive returns.
     */
    private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("change");

            if ("yes".equals(action)) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initStatue();
                    }
                });
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_day);

        initView();
        // initStatue fills the views found by initView; the receiver is registered only after the
        // first load.
        initStatue();
        registerReceiver();
    }



    private void initStatue() {
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        page = intent.getIntExtra("page",0);
        if (page == 0) {
            showTimeMingci.setText("已经");
            day = (Day) intent.getSerializableExtra("Day");
            // The extra supplies only the id, and the row read back replaces it; a missing extra
            // or a missing row throws when the Day is dereferenced.
            day = DBUtils.querryDayById(this, "yesterday", day.getId());
            intentId = day.getId();
            intentYear = day.getYear();
            intentMonth = day.getMonth();
            intentDay = day.getDay();
            intentRepeat = day.getRepeat();
            showTimeTime.setText(intentYear + "." + (intentMonth + 1) + "." + intentDay);
            showTimeRemarks.setText(day.getRemarks());
            showTimeName.setText(day.getName());

            //计算和今天的差距天数
            int num = TimeUtil.daysBetweenDays(day.getYear(), day.getMonth(), day.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            // getMonthOfYear is shifted by one to match the 0-based stored month. For lunar days
            // the count is replaced by TimeUtil.daysBetween on the converted solar date, whose
            // month is made 0-based again.
            if(day.getType() ==1 ){
                Lunar lunar = new Lunar(day.getYear(),day.getMonth()+1,day.getDay());
                Solar solar =LunarSolar.LunarToSolar(lunar);
                num = TimeUtil.daysBetween(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
            }
            showTimeNumber.setText(num + "");

        } else if (page == 2) {
            // Unlike page 0, the count is negated, and yearly repeats and today itself are handled
            // below.
            showTimeMingci.setText("还有");

            day = (Day) intent.getSerializableExtra("Day");
            day = DBUtils.querryDayById(this, "tomorrow", day.getId());
            intentId = day.getId();
            intentYear = day.getYear();
            intentMonth = day.getMonth();
            intentDay = day.getDay();
            intentRepeat = day.getRepeat();
            showTimeTime.setText(intentYear + "." + (intentMonth + 1) + "." + intentDay);
            showTimeRemarks.setText(day.getRemarks());
            showTimeName.setText(day.getName());

            //计算和今天的差距天数
            int num = -TimeUtil.daysBetweenDays(day.getYear(), day.getMonth(), day.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
            // For a yearly repeat, a negative count is retried with the stored month and day in
            // the current year, and then in the next year. Example: a month and day that already
            // gave a negative count this year are tried next year, which gives the days left.
            if(day.getRepeat() == 1){
                if(num<0){
                    num = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), day.getMonth(), day.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
                }
                if(num<0){
                    num = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear()+1, day.getMonth(), day.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
                }
            }
            // Lunar days recompute the count from the converted solar date, discarding the solar
            // repeat result. Their retries use today's lunar year from getMyLunarYear and the year
            // after, each converted to solar before counting.
            if(day.getType() ==1 ){
                Lunar lunar = new Lunar(day.getYear(),day.getMonth()+1,day.getDay());
                Solar solar =LunarSolar.LunarToSolar(lunar);
                num = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth - 1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());

                if(day.getRepeat() == 1){
                    if(num<0){
                        Lunar lunar1 = new Lunar(TimeUtil.getMyLunarYear(),day.getMonth()+1,day.getDay());
                        Solar solar1 =LunarSolar.LunarToSolar(lunar1);
                        num = -TimeUtil.daysBetweenDays(solar1.solarYear, solar1.solarMonth - 1, solar1.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
                    }
                    if(num<0){
                        Lunar lunar1 = new Lunar(TimeUtil.getMyLunarYear()+1,day.getMonth()+1,day.getDay());
                        Solar solar1 =LunarSolar.LunarToSolar(lunar1);
                        num = -TimeUtil.daysBetweenDays(solar1.solarYear, solar1.solarMonth - 1, solar1.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
                    }
                }
            }

            // On the day itself, the number is replaced by text and the two surrounding labels are
            // blanked; a reload after an edit puts 天 back (还有 is set above).
            if(num==0){
                showTimeMingci.setText("");
                showTimeNumber.setText("正是今天");
                showTimeTian.setText("");
            }else{
                showTimeNumber.setText(num + "");
                showTimeTian.setText("天");
            }
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.show_day_toolbar);
        toolbar.setTitle("平行时空");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showTimeTime = findViewById(R.id.show_time_time);
        showTimeName = findViewById(R.id.show_time_name);
        showTimeRemarks = findViewById(R.id.show_time_remarks);
        showTimeNumber = findViewById(R.id.show_time_number);
        showTimeMingci = findViewById(R.id.show_time_mingci);
        showTimeTian = findViewById(R.id.show_time_tian);
    }


    /**
     * Puts exactly the extras that initStatue reads; day must not be null, since its id is read.
     */
    public static void startAction(Context context, int from, Day day,int page) {
        Intent intent = new Intent(context, ShowDayActivity.class);
        intent.putExtra("Day", day);
        intent.putExtra("from",from);
        intent.putExtra("page",page);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_toolbar, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.edit) {
            // Passes the reloaded Day, so the editor starts from stored values.
            EditDayActivity.startAction(this,from,day,page);
        }
        return true;
    }

    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jerry");
        broadcastManager.registerReceiver(mChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager is set only in registerReceiver; the check covers a destroy before
        // registration.
        if(broadcastManager != null) {
            broadcastManager.unregisterReceiver(mChangeReceiver);
        }
    }
}
