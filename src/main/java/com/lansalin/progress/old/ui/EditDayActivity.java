/*
 * An Android screen that adds or edits one day entry (Day). It is opened with the entry as a
 * Serializable extra, a "from" flag (0 add, 1 edit) and a page number. initStatue copies the entry
 * into the intent* fields, and the date picker, repeat dialog and color dialog then overwrite
 * them. The toolbar checkmark builds a new Day from those fields plus the name and remarks text,
 * hands it to DBUtils under "yesterday" for page 0 or "tomorrow" for page 2, sends a local
 * broadcast and closes. Dates are held as year, zero-based month and day, and intentType 1 marks
 * the three numbers as a lunar date.
 */
package com.lansalin.progress.old.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.ColorPickerDialog;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditDayActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView dateText, repeatText, dayRemarksText;
    private EditText dayNameText;
    private LinearLayout editdayRepeatll, editday_color_ll;
    private RelativeLayout rv_day_color;
    private TimePickerView pvCustomLunar;
    /**
     * Mirrors the lunar checkbox of the picker built most recently; onTimeSelect reads it to
     * decide whether the chosen date is stored as lunar or solar.
     */
    boolean isLunar = false;
    private Context mContext;
    /**
     * Only 0 and 1 lead to a save; with any other value the checkmark does nothing.
     */
    private int from;//0是添加事件，1是编辑事件
    /**
     * Only pages 0 and 2 are saved; page 2 goes to "tomorrow", and any other page makes the
     * checkmark store nothing.
     */
    private int page;//编辑或添加的是哪个页面的事件,0:昨天
    /**
     * Replaced by a new dialog each time the color row is tapped.
     */
    private ColorPickerDialog dialog;
    /*intent*/
    private int intentId;
    private String intentName;
    /**
     * Working copy of the entry's date: month is zero-based, as in Calendar, in both solar and
     * lunar mode.
     */
    private int intentYear;
    private int intentMonth;
    private int intentDay;
    /**
     * Repeat code, also used directly as the index into the choices of chooseRepeat.
     */
    private int intentRepeat;
    /**
     * 0 means the date fields hold a solar date, 1 a lunar one.
     */
    private int intentType;
    /**
     * Color shown in the swatch and saved with the entry; it changes only through setColor.
     */
    private int intentColor;

    /**
     * initView must run first, because initStatue writes into the views it looks up and
     * initListener attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_day);
        mContext=this;
        initView();
        initStatue();
        initListener();
    }

    /**
     * The toolbar's back arrow closes the screen without saving anything.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.edit_day_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dayNameText = findViewById(R.id.day_edit_name);
        dateText = findViewById(R.id.day_date);
        dayRemarksText = findViewById(R.id.day_edit_remarks);
        repeatText = findViewById(R.id.day_repeat);
        editdayRepeatll = findViewById(R.id.editday_repeat_ll);
        editday_color_ll = findViewById(R.id.editday_color_ll);
        rv_day_color = findViewById(R.id.rv_day_color);
    }

    /**
     * The "Day" extra must be present, since its getters are called without a null check; the
     * "type" extra is read into page.
     */
    private void initStatue() {
        //获取intent
        Intent it = getIntent();
        from = it.getIntExtra("from", 0);
        Day day = (Day) it.getSerializableExtra("Day");
        page = it.getIntExtra("type", 0);
        intentId = day.getId();
        intentYear = day.getYear();
        intentMonth = day.getMonth();
        intentDay = day.getDay();
        intentRepeat = day.getRepeat();
        intentType = day.getType();
        intentColor = day.getColor();
        //显示
        dayNameText.setText(day.getName());
        dayRemarksText.setText(day.getRemarks());
        // Only codes 0 and 1 get a label; any other code leaves the layout's own text.
        if (intentRepeat == 0)
            repeatText.setText("不重复");
        else if (intentRepeat == 1)
            repeatText.setText("按年重复");
        //昨天页面的事件不显示重复设置
        if (page == 0) {
            editdayRepeatll.setVisibility(View.GONE);
            // A second view, view_edit_day, is hidden along with the repeat row.
            findViewById(R.id.view_edit_day).setVisibility(View.GONE);
        }
        // Month is shown one-based, so a stored month of 0 appears as 1.
        dateText.setText(intentYear + "." + (intentMonth + 1) + "." + intentDay);
        // Lunar takes a one-based month, hence the +1, and its text replaces the numeric date just
        // set.
        if (intentType == 1) {
            Lunar lunar = new Lunar(intentYear, intentMonth + 1, intentDay);
            dateText.setText(lunar.getLunarStr());
        }
        // The swatch's background is reused and recolored, so the layout must give it a
        // GradientDrawable or the cast fails.
        GradientDrawable myGrad = (GradientDrawable) rv_day_color.getBackground();
        myGrad.setColor(intentColor);
        rv_day_color.setBackground(myGrad);
    }

    private void initListener() {
        dateText.setOnClickListener(this);
        repeatText.setOnClickListener(this);
        editday_color_ll.setOnClickListener(this);
    }

    /**
     * The date picker is rebuilt on every tap so it opens on the current intent* fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_date:
                initLunarPicker(dateText);
                pvCustomLunar.show();
                break;
            case R.id.day_repeat:
                chooseRepeat(repeatText);
                break;
            case R.id.editday_color_ll:
                setColor();
                break;
        }
    }

    /*设置重复*/
    private void chooseRepeat(final TextView textView) {
        // Index order matches the repeat codes: 0 is no repeat, 1 is yearly, so the chosen index
        // is stored as the code.
        final String items[] = {"不重复", "按年重复"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The current code preselects its row; choosing a row updates the label and the field,
        // then closes the dialog.
        builder.setSingleChoiceItems(items, intentRepeat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(items[which]);
                intentRepeat = which;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Returns true for every menu item; only the checkmark has any effect here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.check:
                if (from == 0) {
                    if (page == 0) {
                        // A new entry is given id 1, while edits keep intentId; name and remarks
                        // are read from the text fields only at save time.
                        Day nowd = new Day(1, dayNameText.getText().toString(), dayRemarksText.getText().toString(),
                                intentType, intentRepeat, intentColor, intentYear, intentMonth, intentDay);
                        DBUtils.addDay(mContext,"yesterday", nowd);
                        Toast.makeText(EditDayActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // The broadcast is sent before finish so listeners learn of the change
                        // while this screen closes.
                        fireBroadCast();
                        finish();
                    } else if (page == 2) {
                        Day nowd = new Day(1, dayNameText.getText().toString(), dayRemarksText.getText().toString(),
                                intentType, intentRepeat, intentColor, intentYear, intentMonth, intentDay);
                        DBUtils.addDay(mContext,"tomorrow", nowd);
                        Toast.makeText(EditDayActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        fireBroadCast();
                        finish();
                    }
                }
                if (from == 1) {
                    if (page == 0) {
                        Day nowd = new Day(intentId, dayNameText.getText().toString(), dayRemarksText.getText().toString(),
                                intentType, intentRepeat, intentColor, intentYear, intentMonth, intentDay);
                        DBUtils.editDay(mContext,"yesterday", nowd);
                        Toast.makeText(EditDayActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        fireBroadCast();
                        finish();
                    } else if (page == 2) {
                        Day nowd = new Day(intentId, dayNameText.getText().toString(), dayRemarksText.getText().toString(),
                                intentType, intentRepeat, intentColor, intentYear, intentMonth, intentDay);
                        DBUtils.editDay(mContext,"tomorrow", nowd);
                        Toast.makeText(EditDayActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        fireBroadCast();
                        finish();
                    }

                }
                break;
        }
        return true;
    }

    private void chooseDate(final TextView textView) {
        final DatePickerDialog datePicker = new DatePickerDialog(mContext, null, intentYear, intentMonth,
                intentDay);
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);

        // 为 DatePickerDialog 设置 BUTTON
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        DatePicker datepicker = datePicker.getDatePicker();
                        int year = datepicker.getYear();
                        int month = datepicker.getMonth();
                        int day = datepicker.getDayOfMonth();
                        textView.setText(year + "." + (month + 1) + "." + day);
                        intentYear = year;
                        intentMonth = month;
                        intentDay = day;
                    }

                });

        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 取消
                    }
                });
        datePicker.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settinig_toolbar, menu);
        return true;
    }

    /**
     * yesOrno becomes the "from" extra and page is sent as "type", which initStatue reads back
     * into page.
     */
    public static void startAction(Context context, int yesOrno, Day day, int page) {
        Intent intent = new Intent(context, EditDayActivity.class);
        intent.putExtra("Day", day);
        intent.putExtra("from", yesOrno);
        intent.putExtra("type", page);
        context.startActivity(intent);
    }

    /**
     * Sends action "jerry" with change=yes through LocalBroadcastManager, so only receivers in
     * this app process registered for that action get it.
     */
    private void fireBroadCast() {
        Intent i = new Intent("jerry");
        i.putExtra("change", "yes");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }


    //时间选择器本体
    private void initLunarPicker(final TextView textView) {
        // Reset on each rebuild; only the checkbox listener sets it to true again.
        isLunar = false;
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // intentMonth is already zero-based, as Calendar.set expects.
        selectedDate.set(intentYear, intentMonth, intentDay);
        // A lunar date is converted to solar because setDate takes a Gregorian Calendar. The
        // current fields are read and left as they are, so a cancelled pick keeps the date and
        // its type.
        if(intentType==1){
            // Lunar takes a one-based month and solarMonth is one-based, so 1 is added going in
            // and subtracted on the next line.
            Solar solar=LunarSolar.LunarToSolar(new Lunar(intentYear,
                    intentMonth+1,intentDay));
            selectedDate.set(solar.solarYear, solar.solarMonth-1, solar.solarDay);
        }
        //时间选择器
        pvCustomLunar = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Date.getYear counts from 1900 and getMonth is zero-based, hence +1900 and +1;
                // getDate is the day of the month.
                String dateStr = (date.getYear() + 1900) + "." + (date.getMonth() + 1) + "." + date.getDate();
                // The lunar equivalent is computed on every pick, even when the solar result is
                // kept.
                Lunar lunar = LunarSolar.SolarToLunar(
                        new Solar(date.getYear()+1900,date.getMonth()+1,date.getDate()));
                if (isLunar) {
                    textView.setText(lunar.getLunarStr());
                    // Subtracting 1 keeps intentMonth zero-based for lunar dates too, matching the
                    // +1 in initStatue and initLunarPicker.
                    intentYear = lunar.lunarYear;
                    intentMonth = lunar.lunarMonth - 1;
                    intentDay = lunar.lunarDay;
                    intentType = 1;
                } else {
                    textView.setText(dateStr);
                    intentYear = date.getYear() + 1900;
                    intentMonth = date.getMonth();
                    intentDay = date.getDate();
                    // Choosing in solar mode turns a lunar entry into a solar one.
                    intentType = 0;
                }
            }
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .isCyclic(true)
                .setContentTextSize(20)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {
                        TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel's date to onTimeSelect; cancel
                                // only dismisses, so the fields stay unchanged.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                        CheckBox cb_lunar = v.findViewById(R.id.cb_lunar);
                        cb_lunar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Flips the picker's own lunar flag rather than using isChecked,
                                // while isLunar follows the checkbox.
                                pvCustomLunar.setLunarCalendar(!pvCustomLunar.isLunarCalendar());
                                // Checked: first column weight 0.8, others 1.0; unchecked: first
                                // 1.0, others 1.1.
                                setTimePickerChildWeight(v, isChecked ? 0.8f : 1.0f, isChecked ? 1.0f : 1.1f);
                                isLunar = isChecked;
                            }
                        });
                    }

                    /**
                     * 动态设置时间选择器 Item 宽度
                     * @param v 时间选择器布局
                     * @param leftWeight 左边宽度比重
                     * @param otherWeight 其它宽度比重
                     */
                    private void setTimePickerChildWeight(View v, float leftWeight, float otherWeight) {
                        // Every child of the timepicker group must carry LinearLayout.LayoutParams
                        // for the cast below.
                        ViewGroup timePickerView = v.findViewById(R.id.timepicker);
                        for (int i = 0, j = timePickerView.getChildCount(); i < j; i++) {
                            View child = timePickerView.getChildAt(i);
                            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                            // Only index 0 gets the left weight; every other column gets
                            // otherWeight.
                            childParams.weight = i == 0 ? leftWeight : otherWeight;
                            child.setLayoutParams(childParams);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * The dialog opens on the current color; a pick updates the field and repaints the swatch, but
     * nothing is saved until the checkmark.
     */
    private void setColor() {
        dialog = new ColorPickerDialog(mContext, intentColor, "颜色选择",
                new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        intentColor = color;
                        GradientDrawable myGrad = (GradientDrawable) rv_day_color.getBackground();
                        myGrad.setColor(color);
                        rv_day_color.setBackground(myGrad);
                    }
                });
        dialog.show();
    }
}
