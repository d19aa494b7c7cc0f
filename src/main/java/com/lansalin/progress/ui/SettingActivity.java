/*
 * Settings screen that loads saved preferences through SharedUtil into its views and writes each
 * change back as soon as the user makes it. onCreate sets mContext, then initView reads the
 * progress mode, the birth date and the life length. initListener routes the clickable views to
 * onClick, and initStatue restores the switch states and two background colors. onClick dispatches
 * by view id to helpers that toggle a switch key, flip the progress mode, pick a color, pick a
 * birth date, or take a life length entered in years and stored in days.
 */
package com.lansalin.progress.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalin.progress.R;
import com.lansalin.progress.old.utils.ColorPickerDialog;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.lansalin.progress.wxapi.WeChatShareUtil;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    private Context mContext;
    private RelativeLayout cantseeLL;
    Switch weekSwitch;
    Switch monthSwitch;
    Switch yearSwitch;
    Switch lifeSwitch;
    Switch timeSwitch;
    Switch messageSwitch;
    private TextView mainText;
    private TextView windowText;
    private TextView bornTimeText;
    private TextView lifeLengthtext;
    private ColorPickerDialog dialog;
    private RelativeLayout progressModelRl;
    private TextView progressModelText;
    int bornYear;
    int bornMonth ;
    int bornDay ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //设置toolbar
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // mContext must be set before initView runs, because initView reads SharedUtil through
        // mContext for the progress mode and the life length; initListener and initStatue also
        // need the fields that initView fills.
        mContext = this;
        //初始化视图
        initView();
        //初始化listener
        initListener();
        //初始化状态
        initStatue();
        //初始化分享对象
        WeChatShareUtil.weChatShareUtil = WeChatShareUtil.getInstance(this);
    }

    /**
     * Each switch key defaults to true when nothing has been saved. Both colors share the same
     * default value, which setColor also uses as its own fallback.
     */
    private void initStatue() {
        //设置统计栏显示的周期
        weekSwitch.setChecked((Boolean) SharedUtil.get(mContext, "weekStatue", true));
        monthSwitch.setChecked((Boolean) SharedUtil.get(mContext, "monthStatue", true));
        yearSwitch.setChecked((Boolean)SharedUtil.get(mContext,"yearStatue",true));
        lifeSwitch.setChecked((Boolean)SharedUtil.get(mContext,"lifeStatue",true));
        timeSwitch.setChecked((Boolean)SharedUtil.get(mContext,"timeStatue",true));
        messageSwitch.setChecked((Boolean)SharedUtil.get(mContext,"messageStatue",true));
        //设置背景
        int mainColor = (int)SharedUtil.get(mContext,"mainColor",0xea0002d8);
        int windowColor = (int)SharedUtil.get(mContext,"windowColor",0xea0002d8);

        mainText.setBackgroundColor(mainColor);
        windowText.setBackgroundColor(windowColor);
    }

    private void initView() {
        weekSwitch = findViewById(R.id.switch_week);
        monthSwitch = findViewById(R.id.switch_month);
        yearSwitch = findViewById(R.id.switch_year);
        lifeSwitch = findViewById(R.id.switch_life);
        timeSwitch = findViewById(R.id.switch_time);
        messageSwitch = findViewById(R.id.switch_message);
        cantseeLL = findViewById(R.id.ll_cantsee);
        //获取视图
        progressModelRl = findViewById(R.id.rl_progress_model);
        progressModelText = findViewById(R.id.tv_progress_model);
        //获取存储的训示模式
        int progressModel = (int)SharedUtil.get(mContext,"ProgressModel", 0);
        // Mode 0 is shown as 递加, and any other value is shown as 递减. changeProgressModel later
        // reads this label back to choose the next mode, so these strings must match the strings
        // it tests.
        progressModelText.setText(progressModel ==0?"递加":"递减");
        //获取Text
        mainText = findViewById(R.id.text_color_main);
        windowText = findViewById(R.id.text_color_window);
        bornTimeText = findViewById(R.id.text_born_time);
        lifeLengthtext = findViewById(R.id.text_life_length);
        //设置出生时间
         bornYear =(int)SharedUtil.get(this,"bornYear", 1996);
         bornMonth =(int)SharedUtil.get(this,"bornMonth", 11);
         bornDay =(int)SharedUtil.get(this,"bornDay", 22);
        //设置寿命
        int lifeSize = (int)SharedUtil.get(mContext,"lifeSize",36500);
        // Months are stored zero-based, as DatePicker uses them, so the label adds one.
        bornTimeText.setText(bornYear+"."+(bornMonth+1)+"."+bornDay);
        // lifeSize is a count of days. The label shows it in years to one decimal using integer
        // math, which truncates rather than rounds: 36500 gives 365000/365 = 1000, shown as 100.0,
        // and 27500 gives 275000/365 = 753, shown as 75.3.
        lifeLengthtext.setText((lifeSize * 10/365)/10+"."+(lifeSize * 10/365)%10);
    }

    private void initListener() {
        weekSwitch.setOnClickListener(this);
        monthSwitch.setOnClickListener(this);
        yearSwitch.setOnClickListener(this);
        lifeSwitch.setOnClickListener(this);
        timeSwitch.setOnClickListener(this);
        messageSwitch.setOnClickListener(this);
        cantseeLL.setOnClickListener(this);
        progressModelRl.setOnClickListener(this);
        mainText.setOnClickListener(this);
        windowText.setOnClickListener(this);
        bornTimeText.setOnClickListener(this);
        lifeLengthtext.setOnClickListener(this);
        //分享点击监听
        TextView share = findViewById(R.id.tv_share);
        TextView shareImg = findViewById(R.id.tv_share_img);
        TextView shareTextPyq = findViewById(R.id.tv_share_text_pyq);
        TextView shareImgPyq = findViewById(R.id.tv_share_img_pyq);
        TextView shareUrl = findViewById(R.id.tv_share_url);
        share.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        shareTextPyq.setOnClickListener(this);
        shareImgPyq.setOnClickListener(this);
        shareUrl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_cantsee:
                //看不见
                new CommomDialog(mContext, R.style.dialog, "给开发者带来快乐\n充点钱意思意思？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        // The counter starts at 1 when unset. The toast shows the value before it
                        // is incremented, so the first confirm shows 1 and stores 2.
                        int count = (int)SharedUtil.get(mContext,"happy",1);
                        SharedUtil.put(mContext,"happy",count+1);
                        Toast.makeText(mContext,"好吧，虽然您舍不得一分钱\n但开发者还是感谢你曾经来过"+count+"次。。",Toast.LENGTH_LONG).show();
                    }
                }).setTitle("彩蛋之“传递快乐”").setSubMit("没钱没钱没钱！").show();
                break;
            case R.id.rl_progress_model:
                //进度显示模式
                String mode = progressModelText.getText().toString();
                // The label currently shown, not the stored number, decides the next mode.
                changeProgressModel(mode);
                break;
            case R.id.text_color_main:
                setColor(mainText,"mainColor");
                break;
            case R.id.text_color_window:
                setColor(windowText,"windowColor");
                break;
            case R.id.text_born_time:
                //生辰
                chooseBornTime();
                break;
            case R.id.text_life_length:
                getInput();
                //生存时间
                break;
            // A click has already toggled the switch on screen. setStatue then sets the switch
            // from the stored value instead, so the view and the store end up agreeing.
            case R.id.switch_week:
                setStatue(weekSwitch,"weekStatue");
                break;
            case R.id.switch_month:
                setStatue(monthSwitch,"monthStatue");
                break;
            case R.id.switch_year:
                setStatue(yearSwitch,"yearStatue");
                break;
            case R.id.switch_time:
                setStatue(timeSwitch,"timeStatue");
                break;
            case R.id.switch_life:
                setStatue(lifeSwitch,"lifeStatue");
                break;
            case R.id.switch_message:
                setStatue(messageSwitch,"messageStatue");
                break;
        }
    }

    /**
     * The two separate ifs cannot both fire, because both test the parameter and not the label
     * that the first branch has just rewritten. A label that matches neither string changes
     * nothing.
     */
    private void changeProgressModel(String mode) {
        if("递加".equals(mode)){
            SharedUtil.put(mContext,"ProgressModel",1);
            progressModelText.setText("递减");
        }
        if("递减".equals(mode)){
            progressModelText.setText("递加");
            SharedUtil.put(mContext,"ProgressModel",0);
        }
    }

    /**
     * 功能描述: 选择生辰
     */
    private void chooseBornTime() {
        // The date-set listener is null, and the positive button below reads the picker directly.
        // The picker opens at the three fields, which the confirm handler updates, so the next
        // open starts at the date chosen last.
        final DatePickerDialog datePicker = new DatePickerDialog(
                SettingActivity.this, null,bornYear, bornMonth, bornDay);
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker1 = datePicker.getDatePicker();
                int year = datePicker1.getYear();
                int month = datePicker1.getMonth();
                int day = datePicker1.getDayOfMonth();
                // The month is saved zero-based, exactly as the picker returns it, which keeps it
                // consistent with initView's default and display.
                SharedUtil.put(mContext,"bornYear",year);
                SharedUtil.put(mContext, "bornMonth",month);
                SharedUtil.put(mContext, "bornDay",day);
                bornTimeText.setText(year+"."+(month+1)+"."+day);
                bornYear=year;
                bornMonth=month;
                bornDay=day;
            }
        });
        // Cancel does nothing, so both the stored date and the shown date stay unchanged.
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        datePicker.show();
    }

    private void setColor(final TextView textView, final String key){
        // The picker opens at the color stored under key, falling back to the same default that
        // initStatue uses. Each colorChanged callback both repaints textView and saves the color
        // under key, so no separate confirm step persists the choice.
        dialog = new ColorPickerDialog(mContext,
                (int)SharedUtil.get(mContext,key,0xea0002d8),
                "颜色选择",
                new ColorPickerDialog.OnColorChangedListener() {
                    public void colorChanged(int color) {

                        textView.setBackgroundColor(color);
                        SharedUtil.put(mContext,key,color);
                    }
                });
        dialog.show();
    }

    private void setStatue(Switch week,String key) {
        // This reads the stored value, true if unset, and stores its negation through the switch.
        // A saved true becomes false on both the switch and the store, whatever state the click
        // itself left the switch in.
        week.setChecked(!(boolean) SharedUtil.get(mContext, key, true));
        SharedUtil.put(mContext, key, week.isChecked());
    }

    /**
     * 功能描述: 寿命获取
     */
    private void getInput(){

        final EditText input = new EditText(this);
        // The value is converted to tenths of a year as in initView: 36500 days becomes 1000, and
        // the field shows 100.0.
        int lifeSize = (int)SharedUtil.get(mContext,"lifeSize",36500);
        lifeSize = lifeSize * 10/365;
        input.setText(lifeSize/10+"."+lifeSize%10);
        // The field accepts digits and a decimal point, which fits the years-with-decimals format
        // that the field is prefilled with.
        input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle("请输入此生的长度（人均寿命75年）：")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String lifeLength = input.getText().toString();

                        int size;
                        try {
                            // Years are multiplied by 365 and truncated, so 75.5 gives 27557.5 and
                            // is stored as 27557.
                            size =(int) (Double.valueOf(lifeLength)*365);
                        } catch (NumberFormatException e) {
                            // 输入为空或无法解析时不保存
                            return;
                        }

                        // The label shows the text as typed, not the reformatted value that
                        // initView produces. An entry of 75 shows as 75 here, but it is stored as
                        // 27375 days and shown as 75.0 when the screen next opens.
                        lifeLengthtext.setText(""+lifeLength);
                        SharedUtil.put(mContext,"lifeSize",size);
                        Log.i("size",lifeLength);

                    }
                }).setNegativeButton("取消",null).show();
    }

}
