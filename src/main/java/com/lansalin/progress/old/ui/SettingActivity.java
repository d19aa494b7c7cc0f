/*
 * Settings screen that reads its state from SharedUtil preferences when it is created and writes
 * each change back as soon as the user makes it. onCreate wires the toolbar. initView then finds
 * the views and fills the labels and colour swatches from stored values, initListener makes this
 * activity the click and long-click handler, and initStatue sets the six switches. onClick routes
 * by view id to small handlers. Each handler pairs one preference key with the view that shows it:
 * a switch flip, a colour picker, a date picker, a numeric dialog or a toggle of the progress mode
 * label.
 */
package com.lansalin.progress.old.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lansalin.progress.R;
import com.lansalin.progress.old.utils.ColorPickerDialog;
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.lansalin.progress.wxapi.WeChatShareUtil;

/**
 * Serves as the single click and long-click listener for its views, so a view only does something
 * if onClick or onLongClick has a case for its id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener,View.OnLongClickListener {

    private Context mContext;
    private RelativeLayout progressModelRl;
    private TextView progressModelText ;
    private Switch weekSwitch;
    private Switch monthSwitch;
    private Switch yearSwitch;
    private Switch lifeSwitch;
    private Switch timeSwitch;
    private Switch messageSwitch;
    private TextView mainText;
    private TextView windowText;
    private ColorPickerDialog dialog;
    private TextView bornTimeText;
    private TextView lifeLengthtext;
    /**
     * These hold the last chosen birth date, with the month zero-based as DatePicker returns it,
     * which is why the label adds one. They seed the picker so it opens on the saved date.
     */
    int bornYear;
    int bornMonth;
    int bornDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final Toolbar toolbar=findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mContext must be set before initView, which reads preferences through it. initView must
        // run before initListener and initStatue because both use the views it looks up.
        mContext =this;
        initView();
        initListener();
        initStatue();
        // Stores the instance from getInstance, built with this activity, in WeChatShareUtil's
        // static field.
        WeChatShareUtil.weChatShareUtil=WeChatShareUtil.getInstance(this);
    }
    //根据保存的设置初始化开关状态
    private void initStatue() {
        // Each switch defaults to on when nothing is stored, which matches the default that
        // setStatue reads.
        weekSwitch.setChecked((Boolean) SharedUtil.get(mContext, "weekStatue", true));
        monthSwitch.setChecked((Boolean) SharedUtil.get(mContext, "monthStatue", true));
        yearSwitch.setChecked((Boolean) SharedUtil.get(mContext, "yearStatue", true));
        lifeSwitch.setChecked((Boolean) SharedUtil.get(mContext, "lifeStatue", true));
        timeSwitch.setChecked((Boolean) SharedUtil.get(mContext, "timeStatue", true));
        messageSwitch.setChecked((Boolean) SharedUtil.get(mContext, "messageStatue", true));
    }
    //实例化控件
    private void initView() {
        weekSwitch=findViewById(R.id.switch_week);
        monthSwitch=findViewById(R.id.switch_month);
        yearSwitch=findViewById(R.id.switch_year);
        lifeSwitch=findViewById(R.id.switch_life);
        timeSwitch=findViewById(R.id.switch_time);
        messageSwitch=findViewById(R.id.switch_message);
        progressModelRl=findViewById(R.id.rl_progress_model);
        progressModelText=findViewById(R.id.tv_progress_model);
        // Stored mode 0 shows 递加, any other value 递减; nothing stored reads as 0, as the bars do.
        int ProgressModel= (int) SharedUtil.get(mContext,"ProgressModel",0);
        progressModelText.setText(ProgressModel==0?"递加":"递减");

        mainText=findViewById(R.id.text_color_main);
        windowText=findViewById(R.id.text_color_window);
        bornTimeText=findViewById(R.id.text_born_time);
        lifeLengthtext=findViewById(R.id.text_life_length);
        bornYear= (int) SharedUtil.get(this,"bornYear",1996);
        bornMonth= (int) SharedUtil.get(this,"bornMonth",11);
        bornDay= (int) SharedUtil.get(this,"bornDay",22);
        // lifeSize counts days, not years.
        int size= (int) SharedUtil.get(mContext,"lifeSize",36500);
        bornTimeText.setText(bornYear+"."+(bornMonth+1)+"."+bornDay);
        // Integer maths gives years to one truncated decimal: 30000 days gives 300000/365 = 821,
        // shown as 82.1, and the default 36500 gives 100.0.
        lifeLengthtext.setText(size*10/365/10+"."+size*10/365%10);
        int mainColor,windowColor;
        mainColor= (int) SharedUtil.get(mContext,"mainColor",0xff4b464b);//主题色
        windowColor= (int) SharedUtil.get(mContext,"windowColor",0xffff80f9);//对话框颜色
        // On first run the fallback colours are written out, so later reads, including setColor
        // with its own different fallback, see the values the swatches show.
        boolean isFirst= (boolean) SharedUtil.get(mContext,"isFirst",true);
        if (isFirst){
            SharedUtil.put(mContext,"mainColor",mainColor);
            SharedUtil.put(mContext,"windowColor",windowColor);
            SharedUtil.put(mContext,"isFirst",false);

        }
        set(mainText,mainColor);
        set(windowText,windowColor);
    }

    //添加监听器
    private void initListener(){
        weekSwitch.setOnClickListener(this);
        monthSwitch.setOnClickListener(this);
        yearSwitch.setOnClickListener(this);
        lifeSwitch.setOnClickListener(this);
        timeSwitch.setOnClickListener(this);
        messageSwitch.setOnClickListener(this);
        progressModelRl.setOnClickListener(this);
        mainText.setOnClickListener(this);
        windowText.setOnClickListener(this);
        windowText.setOnLongClickListener(this);
        bornTimeText.setOnClickListener(this);
        lifeLengthtext.setOnClickListener(this);
        TextView tvShare=findViewById(R.id.tv_share);
        TextView tvShareImg=findViewById(R.id.tv_share_img);
        TextView tvShareTextPyq=findViewById(R.id.tv_share_text_pyq);
        TextView tvShareImgPyq=findViewById(R.id.tv_share_img_pyq);
        TextView tvShareUrl=findViewById(R.id.tv_share_url);
        tvShare.setOnClickListener(this);
        tvShareImg.setOnClickListener(this);
        tvShareTextPyq.setOnClickListener(this);
        tvShareImgPyq.setOnClickListener(this);
        tvShareUrl.setOnClickListener(this);
    }

    //点击事件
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
            case R.id.switch_time:
                setStatue(timeSwitch,"timeStatue");
                break;
            case R.id.switch_message:
                setStatue(messageSwitch,"messageStatue");
                break;
            case R.id.text_color_main:
                setColor(mainText,"mainColor");
                break;
            case R.id.rl_progress_model:
                // The current mode is read from the label text, not from preferences, so the label
                // and the stored ProgressModel must stay in step.
                String modelText = progressModelText.getText().toString();
                changeProgressModel(modelText);
                break;
            case R.id.text_color_window:
                setColor(windowText,"windowColor");
                break;
            case R.id.text_born_time:
                chooseBornTime();
                break;
            case R.id.text_life_length:
                getInput();
                break;
        }
    }

    //切换进度方式
    private void changeProgressModel(String model) {
        // Both checks test the passed-in text, not the label, so once the first branch rewrites
        // the label the second branch does not flip it back.
        if ("递加".equals(model)) {
            SharedUtil.put(mContext,"ProgressModel",1);
            progressModelText.setText("递减");
        }
        if ("递减".equals(model)) {
            progressModelText.setText("递加");
            SharedUtil.put(mContext,"ProgressModel",0);
        }
    }

    //修改生日的方法
    private void chooseBornTime(){
        // A null date listener is passed because the date is read from the picker in the replaced
        // positive button below.
        final DatePickerDialog datePicker = new DatePickerDialog(this, null, bornYear, bornMonth, bornDay);
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DatePicker datePickerStart = datePicker.getDatePicker();
                int year = datePickerStart.getYear();
                int month = datePickerStart.getMonth();
                int day = datePickerStart.getDayOfMonth();
                // Saved in the same zero-based form the picker returns. The fields are updated
                // too, so reopening the picker starts at the new date.
                SharedUtil.put(mContext,"bornYear",year);
                SharedUtil.put(mContext,"bornMonth",month);
                SharedUtil.put(mContext,"bornDay",day);
                bornTimeText.setText(year+"."+(month+1)+"."+day);
                bornYear=year;
                bornMonth=month;
                bornDay=day;
            }
        });
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int which){
            }
        });
        datePicker.show();
    }
    //更改颜色的方法
    private void setColor(final TextView textView, final String key) {
        // This fallback applies only to a key that was never stored, and initView's first run
        // normally stores both colour keys.
        int defaultColor= (int) SharedUtil.get(mContext,key,0xea0002d8);
        dialog = new ColorPickerDialog(mContext, defaultColor, "颜色选择", new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                set(textView,color);
                // The swatch and the stored value change together on each pick.
                SharedUtil.put(mContext,key,color);
            }
        });
        dialog.show();
    }
    //更改显示状态的方法
    private void setStatue(Switch sw,String name){
        // The new state is the opposite of the stored value, not of the switch, which the click
        // has already toggled. Writing it to the switch keeps the two equal even if they had
        // drifted apart.
        boolean now=!(boolean) SharedUtil.get(mContext,name,true);
        sw.setChecked(now);
        SharedUtil.put(mContext,name,now);
    }
    //获取输入
    private void getInput() {
        final EditText et=new EditText(this);
        int size= (int) SharedUtil.get(mContext,"lifeSize",36500);
        // Same one-decimal truncation as initView: 27375 days gives 750, shown as 75.0.
        int s=size*10/365;
        et.setText(s/10+"."+s%10);
        // Allows a decimal number, so a fractional year such as 75.5 can be typed.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this).setTitle("请输入此生的长度（人均寿命75年）：")
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s=et.getText().toString();
                        double d;
                        try {
                            d= Double.valueOf(s);
                        } catch (NumberFormatException e) {
                            // 输入为空或无法解析时不保存
                            return;
                        }
                        // Years times 365, truncated: 75.5 gives 27557 days. The label shows the
                        // raw text typed, so it can differ from what initView later derives from
                        // the stored days.
                        int days= (int) (d*365);
                        lifeLengthtext.setText(""+s);
                        SharedUtil.put(mContext,"lifeSize",days);
                    }
                }).setNegativeButton("取消", null).show();
    }

    //长按重置颜色
    @Override
    public boolean onLongClick(View v) {
        // Only the window colour swatch has a long-click reset to a fixed value. Returning true
        // consumes the event so no click follows it.
        switch (v.getId()){
            case R.id.text_color_window:
                SharedUtil.put(mContext,"windowColor",0xd8ffffff);
                set(windowText,0xd8ffffff);
                break;
        }
        return true;
    }
    //更改圆角矩形颜色
    public static void set(View view,int color){
        // The view's background must be a GradientDrawable or this cast throws. Its fill is
        // recoloured and then set back on the view.
        GradientDrawable bgShape = (GradientDrawable)view.getBackground();
        bgShape.setColor(color);
        view.setBackground(bgShape);
    }
}
