/*
 * Detail screen for one saved Day that shows its date, name, remarks and a count of days. The Day
 * passed in the intent supplies only its id. initStatue reloads the row from the yesterday table
 * for type 0, counting days since the date, or from the tomorrow table for type 2, counting days
 * until it, with yearly repeats and lunar dates moved forward. The edit menu opens EditDayActivity
 * with the same from, day and type. A local broadcast with action jerry and change=yes reruns
 * initStatue, so the screen shows the edit.
 */
package com.lansalin.progress.old.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

public class ShowDayActivity extends AppCompatActivity{
    private Context mContext;
    private TextView showTimeTime;
    private TextView showTimeName;
    private TextView showTimeRemarks;
    private TextView showTimeNumber;
    private TextView showTimeMingci;
    private TextView showTimeTian;
    /**
     * from and page come from the startAction extras and are passed on unchanged to the editor.
     * page picks the table and the direction of the count.
     */
    private int from;
    private int page;
    Day day;
    private int intentId;
    private int intentYear;
    private int intentMonth;
    private int intentDay;
    private int intentRepeat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_day);
        initView();
        initStatue();
        registerReceiver();
    }

    private void initStatue() {
        Intent intent = getIntent();
        from = intent.getIntExtra("from",0);
        page=intent.getIntExtra("type",0);
        if (page==0){
            showTimeMingci.setText("已经");
            // Reloaded by id from the database so that changes saved after the intent was built
            // are shown.
            day = (Day) intent.getSerializableExtra("Day");
            day= DBUtils.querryDayById(this, "yesterday", day.getId());
            intentId=day.getId();
            intentYear=day.getYear();
            intentMonth=day.getMonth();
            intentDay=day.getDay();
            intentRepeat=day.getRepeat();
            showTimeTime.setText(intentYear + "." + (intentMonth + 1) + "." + intentDay);
            showTimeRemarks.setText(day.getRemarks());
            showTimeName.setText(day.getName());
            // Days from the stored date to today. getMonthOfYear is shifted down by one to match
            // the zero-based months a Day stores.
            int m =
                    TimeUtil.daysBetweenDays(day.getYear(), day.getMonth() , day.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            // Lunar takes a one-based month, hence the +1, and the converted solar month is
            // shifted back by one before counting.
            if (day.getType()==1){
                Lunar lunar=new Lunar(day.getYear(),day.getMonth()+1,day.getDay());
                Solar solar=LunarSolar.LunarToSolar(lunar);
                m=TimeUtil.daysBetween(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
            }
            showTimeNumber.setText(""+m);
        }else if (page==2){
            showTimeMingci.setText("还有");
            day = (Day) intent.getSerializableExtra("Day");
            day= DBUtils.querryDayById(this, "tomorrow", day.getId());
            intentId=day.getId();
            intentYear=day.getYear();
            intentMonth=day.getMonth();
            intentDay=day.getDay();
            intentRepeat=day.getRepeat();
            showTimeTime.setText(intentYear + "." + (intentMonth + 1) + "." + intentDay);
            showTimeRemarks.setText(day.getRemarks());
            showTimeName.setText(day.getName());
            // Negated so that a future date gives a positive count of days left.
            int m =
                    -TimeUtil.daysBetweenDays(day.getYear(), day.getMonth() , day.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            // For yearly repeats a past date is tried in the current year, then in the next. An
            // anniversary already five days gone this year still counts negative, so next year's
            // date is used.
            if (day.getRepeat() == 1) {
                //重复
                if (m < 0) {
                    //原日期已过，按今年的日期计算
                    m = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), day.getMonth(), day.getDay(),
                            TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
                }
                if (m < 0) {
                    m = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear()+1, day.getMonth(), day.getDay(),
                            TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
                }
            }
            if (day.getType()==1){
                //农历处理
                Lunar lunar=new Lunar(day.getYear(),day.getMonth()+1,day.getDay());
                Solar solar=LunarSolar.LunarToSolar(lunar);
                m=-TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth - 1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                // The same move forward, but by lunar year, converting each candidate back to a
                // solar date before counting.
                if (day.getRepeat()==1&&m<0){
                    solar=LunarSolar.LunarToSolar(new Lunar(TimeUtil.getMyLunarYear(),day.getMonth()+1,day.getDay()));
                    m=-TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth - 1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    if (m < 0) {
                        solar=LunarSolar.LunarToSolar(new Lunar(TimeUtil.getMyLunarYear()+1,day.getMonth()+1,day.getDay()));
                        m=-TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth - 1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    }
                }
            }
            //就是今天
            if (m == 0) {
                showTimeMingci.setText("");
                showTimeNumber.setText("正是今天");
                showTimeTian.setText("");
            } else {
                showTimeMingci.setText("还有");
                showTimeNumber.setText(""+m);
                showTimeTian.setText("天");
            }
        }
    }

    private void initView() {
        final Toolbar toolbar = findViewById(R.id.show_day_toolbar);
        toolbar.setTitle("平行时空");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTimeTime=findViewById(R.id.show_time_time);
        showTimeName=findViewById(R.id.show_time_name);
        showTimeRemarks=findViewById(R.id.show_time_remarks);
        showTimeNumber=findViewById(R.id.show_time_number);
        showTimeMingci=findViewById(R.id.show_time_mingci);
        showTimeTian=findViewById(R.id.show_time_tian);

    }

    /**
     * type becomes page in initStatue, where only 0 and 2 fill the fields.
     */
    public static void startAction(Context context, int from, Day day,int type) {
        Intent intent = new Intent(context, ShowDayActivity.class);
        intent.putExtra("Day", day);
        intent.putExtra("from", from);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取menu填充器
        MenuInflater menuInflater = getMenuInflater();
        //将自己的布局给填充menu布局
        menuInflater.inflate(R.menu.edit_toolbar, menu);
        //true:管理menu菜单,false，不管理
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, whether or not it is the edit item.
        if (item.getItemId()==R.id.edit){
            EditDayActivity.startAction(ShowDayActivity.this,from,day,page);
        }
        return true;
    }
    LocalBroadcastManager broadcastManager;
    private void registerReceiver() {
        // Registered in onCreate and kept until onDestroy, so broadcasts still arrive while
        // another activity, such as the editor, is in front.
        broadcastManager= LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("jerry");
        broadcastManager.registerReceiver(mChangeReceiver,intentFilter);
    }
    private BroadcastReceiver mChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String change=intent.getStringExtra("change");
            if ("yes".equals(change)){
                // Posting defers the reload to a later turn of this thread's message queue instead
                // of running it inside onReceive.
                Handler handler=new Handler();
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver so it is not kept after the activity is destroyed.
        if (broadcastManager!=null){
            broadcastManager.unregisterReceiver(mChangeReceiver);
        }
    }
}
