/*
 * Shows a Day's name, remarks, date and yearly-repeat setting for editing, then saves it, either
 * as a new row or over an existing one. initStatue copies the Day from the intent into the intent*
 * fields, which act as the working copy. The date picker and the repeat dialog overwrite those
 * fields, and the check menu item builds a new Day from them plus the two text fields. The extras
 * from and page choose between adding and editing, and between the "yesterday" and "tomorrow"
 * tables. After a save, a local broadcast lets ShowDayActivity reload before this screen closes.
 */
package com.lansalin.progress.ui.day;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditDayActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private EditText dayNameText;
    private TextView dateText;
    private TextView dayRemarksText;
    private LinearLayout editdayRepeatll;
    private TextView repeatText;
    private TimePickerView pvCustomLunar;
    /**
     * Mirrors the lunar checkbox in the picker layout; onTimeSelect reads it to decide whether the
     * picked date is stored as a lunar or a solar date. Reset to false each time the picker is
     * rebuilt, since a new picker starts in solar mode.
     */
    boolean isLunar=false;

    /**
     * from 0 makes the check item add a new Day and 1 makes it edit the Day with intentId; any
     * other value saves nothing.
     */
    private int from;
    /**
     * page 0 writes to the "yesterday" table and hides the repeat row, page 2 writes to
     * "tomorrow"; other values save nothing.
     */
    private int page;
    private int intentId;
    private String intentName;
    /**
     * intentMonth is 0-based like Calendar; when intentType is 1 the three date fields hold a
     * lunar year, lunar month minus one and lunar day instead of a solar date.
     */
    private int intentYear;
    private int intentMonth;
    private int intentDay;
    /**
     * 0 means no repeat and 1 yearly; the value doubles as the checked index in the repeat dialog.
     */
    private int intentRepeat;
    private int intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_day);
        mContext = this;

        // initStatue writes into the views that initView looks up, so the views must be found
        // first.
        initView();
        initStatue();
        initListener();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.edit_day_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dayNameText = findViewById(R.id.day_edit_name);
        dateText = findViewById(R.id.day_date);
        dayRemarksText = findViewById(R.id.day_edit_remarks);
        repeatText = findViewById(R.id.day_repeat);
        editdayRepeatll = findViewById(R.id.editday_repeat_ll);
    }

    private void initStatue() {
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        // The Day extra is dereferenced right away, so a launch without it throws a
        // NullPointerException.
        Day day = (Day) intent.getSerializableExtra("Day");
        page = intent.getIntExtra("page",0);
        intentId = day.getId();
        intentYear = day.getYear();
        intentMonth = day.getMonth();
        intentDay = day.getDay();
        intentRepeat = day.getRepeat();
        intentType = day.getType();
        dayNameText.setText(day.getName());
        dayRemarksText.setText(day.getRemarks());
        // Any repeat value other than 0 or 1 leaves the layout's default text in place.
        if(intentRepeat == 0 ){
            repeatText.setText("不重复");
        }else if(intentRepeat==1 ){
            repeatText.setText("按年重复");
        }
        if(page==0){
            editdayRepeatll.setVisibility(View.GONE);
        }
        // The month is shown 1-based, so a stored intentMonth of 0 shows as 1. For lunar days this
        // text is replaced by the lunar string, with the month moved back to 1-based for the Lunar
        // constructor.
        dateText.setText(intentYear + "." + (intentMonth + 1) + "." + intentDay);
        if( intentType == 1){
            Lunar lunar = new Lunar(intentYear,intentMonth+1,intentDay);
            dateText.setText(lunar.getLunarStr());
        }
    }

    private void initListener() {
        dateText.setOnClickListener(this);
        repeatText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.day_date:
                // A fresh picker is built on every click, so its starting position follows the
                // current intent fields, including a date picked earlier.
                initLunarPicker(dateText);
                pvCustomLunar.show();
                break;
            case R.id.day_repeat:
                chooseRepeat(repeatText);
                break;
            default:
                break;
        }
    }

    private void chooseRepeat(TextView textView) {
        final String items[] = {"不重复","按年重复"};
        AlertDialog.Builder builder=new AlertDialog.Builder(EditDayActivity.this);
        // The list index is the repeat code: tapping index 1 sets intentRepeat to 1 and the text
        // to the yearly label. The first tap closes the dialog.
        builder.setSingleChoiceItems(items, intentRepeat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(items[which]);
                intentRepeat = which;
                dialog.dismiss();
            }
        }) ;
        builder.create().show();
    }


    /**
     * Puts exactly the extras that initStatue reads; day must not be null.
     */
    public static void startAction(Context context, int from, Day day,int page) {
        Intent intent = new Intent(context, EditDayActivity.class);
        intent.putExtra("Day", day);
        intent.putExtra("from",from);
        intent.putExtra("page",page);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settinig_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the check item is handled, yet every item returns true.
        if (id == R.id.check) {
            Log.d("onOptionsItemSelected", "onOptionsItemSelected: "+from+"*"+page);
            // Add path: the first Day argument is the constant 1 where the edit path passes
            // intentId, and the sixth is 0 on both paths. Text is read from the two text fields at
            // save time, so unsaved typing is included.
            if ( from == 0 ) {
                if( page == 0 ){
                    Day day = new Day(1, dayNameText.getText().toString(), dayRemarksText.getText().toString(), intentType, intentRepeat, 0,
                            intentYear, intentMonth, intentDay);
                    DBUtils.addDay(mContext, "yesterday", day);
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();

                    // The broadcast goes out before finish, so ShowDayActivity's receiver reloads
                    // from the database as this screen closes.
                    fireBroadCast();
                    finish();
                }else if( page == 2 ){
                    Day day = new Day(1, dayNameText.getText().toString(), dayRemarksText.getText().toString(), intentType, intentRepeat, 0,
                            intentYear, intentMonth, intentDay);
                    DBUtils.addDay(mContext, "tomorrow", day);
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();

                    fireBroadCast();
                    finish();
                }

            }
            // Edit path: the row matching intentId in the chosen table is written with the current
            // field values.
            if ( from == 1 ) {
                if( page == 0 ){

                    Log.d("onOptionsItemSelected", "onOptionsItemSelected: 10");
                    Day day = new Day(intentId, dayNameText.getText().toString(), dayRemarksText.getText().toString(), intentType, intentRepeat, 0,
                            intentYear, intentMonth, intentDay);
                    DBUtils.editDay(mContext, "yesterday", day);
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();

                    fireBroadCast();
                    finish();
                }else if( page == 2 ){
                    Day day = new Day(intentId, dayNameText.getText().toString(), dayRemarksText.getText().toString(), intentType, intentRepeat, 0,
                            intentYear, intentMonth, intentDay);
                    DBUtils.editDay(mContext, "tomorrow", day);
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();

                    fireBroadCast();
                    finish();
                }
            }
        }
        return true;
    }


    private void chooseDate(final TextView textView) {
        final  DatePickerDialog datePicker;
        datePicker = new DatePickerDialog(mContext,null, intentYear,intentMonth,intentDay);
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                DatePicker dp = datePicker.getDatePicker();
                int year = dp.getYear();
                int month = dp.getMonth();
                int day = dp.getDayOfMonth();
                textView.setText(year + "." + (month + 1) + "." + day);
                intentYear = year;
                intentMonth = month;
                intentDay = day;
            }
        });
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        datePicker.show();
    }

    private void fireBroadCast() {
        // The action "jerry" and the extra change=yes are exactly what ShowDayActivity filters and
        // checks for; changing either string here needs the same change there.
        Intent ii = new Intent("jerry");
        ii.putExtra("change","yes");
        LocalBroadcastManager.getInstance(this).sendBroadcast(ii);
    }

    /**
     * Builds a year-month-day wheel picker with a lunar toggle and stores it in pvCustomLunar,
     * which onClick then shows.
     */
    private void initLunarPicker(final TextView textView) {
        isLunar=false;
        Calendar calendar = Calendar.getInstance();
        // Seeds the picker with the stored date as solar; for lunar days it is overwritten below.
        calendar.set(intentYear, intentMonth, intentDay);
        // The Calendar needs a solar date, so a lunar date in the fields is converted first.
        // Solar months are 1-based and are shifted back to 0-based. The fields stay as they are,
        // so a cancelled pick keeps the date and its type.
        if( intentType ==1 ){
            Lunar lunar= new Lunar(intentYear,intentMonth+1,intentDay);
            Solar solar =LunarSolar.LunarToSolar(lunar);
            calendar.set(solar.solarYear, solar.solarMonth-1, solar.solarDay);
        }

        pvCustomLunar = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Date.getYear counts from 1900 and getMonth is 0-based, so both are shifted for
                // display; a getMonth of 0 shows as 1.
                String dateStr = (date.getYear() + 1900) + "." + (date.getMonth() + 1) + "." + date.getDate();
                // The lunar equivalent is always computed from the picked solar date, but it is
                // used only when the checkbox is ticked.
                Lunar lunar = LunarSolar.SolarToLunar(new Solar(date.getYear()+1900,date.getMonth()+1,date.getDate()));
                if(isLunar) {
                    textView.setText(lunar.getLunarStr());
                    intentYear = lunar.lunarYear;
                    // The lunar month is stored 0-based, like the solar one, matching the +1
                    // applied when the field is read back into a Lunar.
                    intentMonth = lunar.lunarMonth-1;
                    intentDay = lunar.lunarDay;
                    intentType = 1;
                }else{
                    textView.setText(dateStr);
                    intentYear = date.getYear()+1900;
                    intentMonth = date.getMonth();
                    intentDay = date.getDate();
                    intentType = 0;
                }
            }
        }).setDate(calendar)
                .isCyclic(true)
                .setContentTextSize(20)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel's current date to onTimeSelect, which
                                // updates the fields; cancel only dismisses, so the fields keep
                                // their earlier values.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });

                        //农历复选框
                        final CheckBox cb_lunar = v.findViewById(R.id.cb_lunar);
                        cb_lunar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Flips the picker's lunar mode instead of setting it from
                                // isChecked, so the mode and isLunar agree only while both start
                                // in solar mode. A tick gives the year column weight 0.8 and the
                                // others 1.0; an untick gives 1.0 and 1.1.
                                pvCustomLunar.setLunarCalendar(!pvCustomLunar.isLunarCalendar());
                                setTimePickerChildWeight(v, isChecked ? 0.8f : 1.0f, !isChecked ? 1.1f : 1.0f);
                                isLunar = isChecked;
                            }
                        });
                    }

                    /**
                     * 设置选择器间隔间距 view weight
                     *
                     * @param v
                     * @param yearWeight 第一个间距
                     * @param otherWeight 第二个间距
                     */
                    private void setTimePickerChildWeight(View v, float yearWeight, float otherWeight) {
                        // Each column's layout params are cast to LinearLayout.LayoutParams, so
                        // the columns must sit in a LinearLayout. Child 0 is treated as the year
                        // column and every later child gets the second weight.
                        ViewGroup timepicker = v.findViewById(R.id.timepicker);
                        //控制间距
                        View year = timepicker.getChildAt(0);
                        LinearLayout.LayoutParams params_year = (LinearLayout.LayoutParams) year.getLayoutParams();
                        params_year.weight = yearWeight;
                        year.setLayoutParams(params_year);
                        for (int i = 1; i < timepicker.getChildCount(); i++) {
                            View childAt = timepicker.getChildAt(i);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            params.weight = otherWeight;
                            childAt.setLayoutParams(params);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

}
