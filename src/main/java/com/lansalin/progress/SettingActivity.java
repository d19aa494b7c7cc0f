/*
 * Shows stored preferences and writes each change back through SharedUtil under a string key as
 * soon as it is made. onCreate sets up the toolbar, then initView looks up the views and renders
 * the birth date and life length, initListener routes all eight views to the single onClick, and
 * initStatue loads the switch states and colours. onClick dispatches by view id to setStatue,
 * setColor, a date-picker dialog or getInput. Life length is stored in days and shown in years.
 */
package com.lansalin.progress;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lansalin.progress.old.utils.ColorPickerDialog;
import com.lansalin.progress.old.utils.share.SharedUtil;

/**
 * Settings screen whose choices are all persisted through SharedUtil: four on/off switches, two
 * colours, a birth date and a life length.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These views are assigned in initView and stay null until it has run.
     */
    Switch weekSwitch,monthSwitch,yearSwitch,lifeSwitch;
    private TextView mainText,windowText,bornTimeText,lifeLengthtext;
    private Context mContext;
    private ColorPickerDialog dialog;
    /**
     * The month is zero-based, as DatePicker reports it, and is shown plus one; the fields are
     * refreshed on confirm so the picker reopens on the last saved date.
     */
    int bornYear,bornMonth,bornDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        // 显示默认的返回图标
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 实现返回图标的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs no save step because every change is persisted when it is made.
                finish();
            }
        });

        mContext = this;
        initView();
        initListener();
        // initView must run first because initListener and initStatue use the views it looks up.
        initStatue();
        
    }

    private void initStatue() {
        // Missing keys default to true, so every section counts as on until the user turns it off;
        // the cast assumes the stored value is a Boolean.
        boolean  weekStatue = (boolean) SharedUtil.get(mContext,"weekStatue",true);
        boolean  monthStatue = (boolean) SharedUtil.get(mContext,"monthStatue",true);
        boolean  yearStatue = (boolean) SharedUtil.get(mContext,"yearStatue",true);
        boolean  lifeStatue = (boolean) SharedUtil.get(mContext,"lifeStatue",true);

        weekSwitch.setChecked(weekStatue);
        monthSwitch.setChecked(monthStatue);
        yearSwitch.setChecked(yearStatue);
        lifeSwitch.setChecked(lifeStatue);

        // Both colours share the same default, so unset colours look identical.
        int  mainColor = (int) SharedUtil.get(mContext,"mainColor",0xea0002d8);
        int  windowColor = (int) SharedUtil.get(mContext,"windowColor",0xea0002d8);

        mainText.setBackgroundColor(mainColor);
        windowText.setBackgroundColor(windowColor);
    }

    private void initView() {
        weekSwitch = findViewById(R.id.switch_week);
        monthSwitch = findViewById(R.id.switch_month);
        yearSwitch = findViewById(R.id.switch_year);
        lifeSwitch = findViewById(R.id.switch_life);
        mainText = findViewById(R.id.text_color_main);
        windowText = findViewById(R.id.text_color_window);
        bornTimeText = findViewById(R.id.text_born_time);
        lifeLengthtext = findViewById(R.id.text_life_length);

        bornYear = (int) SharedUtil.get(this,"bornYear",1996);
        // The default month 11 is December, because the month is zero-based, and it is displayed
        // as 12.
        bornMonth = (int) SharedUtil.get(this,"bornMonth",11);
        bornDay = (int) SharedUtil.get(this,"bornDay",22);
        // Stored in days; the default of 36500 is 100 years.
        int lifeSize = (int)SharedUtil.get(mContext,"lifeSize",100*365);

        bornTimeText.setText(bornYear + "." + ( bornMonth+1) + "." + bornDay);
        // Converts days to years with one truncated decimal using integer arithmetic: 27500 gives
        // 275000/365 = 753, shown as "75.3", and 36500 gives 1000, shown as "100.0".
        lifeLengthtext.setText((10*lifeSize/365)/10+"."+(10*lifeSize/365)%10);
    }

    private void initListener() {
        weekSwitch.setOnClickListener(this);
        monthSwitch.setOnClickListener(this);
        yearSwitch.setOnClickListener(this);
        lifeSwitch.setOnClickListener(this);
        mainText.setOnClickListener(this);
        windowText.setOnClickListener(this);
        bornTimeText.setOnClickListener(this);
        lifeLengthtext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_week:
                setStatue(weekSwitch,"weekStatue");
                break;
            case R.id.switch_month:
                setStatue(monthSwitch,"monthStatue");
                break;
            case R.id.switch_year:
                setStatue(yearSwitch,"yearStatue");
                break;
            case R.id.switch_life:
                setStatue(lifeSwitch,"lifeStatue");
                break;
            case R.id.text_color_main:
                setColor(mainText,"mainColor");
                break;
            case R.id.text_color_window:
                setColor(windowText,"windowColor");
                break;
            case R.id.text_born_time:
                // The listener is null because the chosen date is read from the picker in the
                // positive-button handler instead.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        null,
                        bornYear,
                        bornMonth,
                        bornDay);
                datePickerDialog.setCancelable(true);
                datePickerDialog.setCanceledOnTouchOutside(true);
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();
                        SharedUtil.put(mContext,"bornYear",year);
                        SharedUtil.put(mContext,"bornMonth",month);
                        SharedUtil.put(mContext,"bornDay",day);
                        // The month is shown plus one, matching initView.
                        bornTimeText.setText(year + "." + (month+1) + "." + day);
                        bornYear = year;
                        bornMonth = month;
                        bornDay = day;
                    }
                });
                // The empty handler only dismisses the dialog, leaving the stored date and the
                // fields unchanged.
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                datePickerDialog.show();
                break;
            case R.id.text_life_length:
                getInput();
                break;
        }
    }

    /**
     * Seeds the picker with the stored colour under key, using the same default as initStatue;
     * each colorChanged call applies and persists the colour at once, with no separate confirm
     * step.
     */
    private void setColor(final TextView textView,final String key) {
        dialog = new ColorPickerDialog(mContext,
                (int) SharedUtil.get(mContext, key, 0xea0002d8),
                "颜色选择",
                new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        textView.setBackgroundColor(color);
                        SharedUtil.put(mContext,key,color);
                    }
                });
        dialog.show();
    }

    /**
     * Flips the stored value rather than reading the switch, then forces the switch to match, so
     * the switch's own click toggle is overridden and the switch and storage stay in step.
     */
    private void setStatue(Switch Button,String key) {
        boolean statue = (boolean)SharedUtil.get(mContext,key,true);
        Button.setChecked(!statue);
        SharedUtil.put(mContext,key,!statue);
    }

    /**
     * Prefills the field with the same one-decimal text as initView; the input type allows digits
     * and a decimal point.
     */
    private  void getInput() {
        final EditText et = new EditText(this);
        int lifeSize = (int)SharedUtil.get(mContext,"lifeSize",100*365);
        et.setText((10*lifeSize/365)/10+"."+(10*lifeSize/365)%10);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle("请输入此生的长度（人均寿命75年）：")
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        int size;
                        try {
                            // Years are converted to days and truncated: "75.5" gives 27557.5,
                            // stored as 27557. Empty or non-numeric text such as "." throws
                            // NumberFormatException, and the dialog closes with nothing changed.
                            size = (int)(365*Double.valueOf(input));
                        } catch (NumberFormatException e) {
                            // 输入为空或不是数字时忽略
                            return;
                        }
                        // The label shows the raw typed text, not the one-decimal format: "75.55"
                        // is shown as typed while 27575 days are stored, which appears as "75.5"
                        // the next time the screen opens.
                        lifeLengthtext.setText(""+input);
                        SharedUtil.put(mContext,"lifeSize",size);
                        Log.i("size", input);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
