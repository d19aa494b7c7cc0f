/*
 * Shows a form for creating or editing one progress entry, made of a name, a start date, an end
 * date and a colour, and saves it through DBUtils. startAction packs the entry and a mode flag
 * into an Intent, and initStatue copies both into fields and the views. The date and colour
 * pickers then overwrite those fields, and the toolbar check item builds a new MyProgress from
 * them. That entry is added or updated by mode before the screen closes.
 */
package com.lansalin.progress.old.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.ColorPickerDialog;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.share.SharedUtil;

public class EditProgressActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Mode flag from the Intent: 0 means the entry is added as new, 1 means the stored entry with
     * intentId is replaced; any other value makes the check item save nothing.
     */
    private int from;
    private EditText nameEditText;
    private TextView startDateText, endDateText, moreColorText,dayColorText,weekcolorText,monthColorText,yearColorText,lifeColorText;
    private RelativeLayout rv_progress_color;
    private LinearLayout editprogress_color_ll;
    private ColorPickerDialog dialog;
    /**
     * Working copy of the entry being edited. The pickers change these fields and the save step
     * reads them. Months are kept zero-based, as DatePicker reports them.
     */
    private int intentId, intentProgressColor,intentStartYear,intentStartMonth,intentStartDay,intentEndYear,intentEndMonth,intentEndDay;
    private String intentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_progress);
        mContext = this;
        initView();
        // Must run after initView, because it writes into the views that initView looks up.
        initStatue();
        initListener();
    }

    private void initStatue() {
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        // The caller must put a MyProgress under this key. Without it the cast yields null and the
        // next line throws.
        MyProgress myprogress = (MyProgress) intent.getSerializableExtra("MyProgress");
        intentId=myprogress.getId();
        intentName=myprogress.getName();
        intentProgressColor=myprogress.getProcessColor();

        intentStartYear=myprogress.getStartYear() ;
        intentStartMonth=myprogress.getStartMonth() ;
        intentStartDay=myprogress.getStartDay() ;
        intentEndYear=myprogress.getEndYear() ;
        intentEndMonth=myprogress.getEndMonth() ;
        intentEndDay=myprogress.getEndDay() ;

        // One is added only for display, so a stored month of 0 is shown as 1.
        startDateText.setText(intentStartYear + "." + (intentStartMonth + 1) + "." + intentStartDay);
        endDateText.setText(intentEndYear + "." + (intentEndMonth + 1) + "." + intentEndDay);
        nameEditText.setText(intentName);
        // The colour swatch's background must be a GradientDrawable for this cast to succeed. Only
        // its fill colour is changed.
        GradientDrawable myGrad = (GradientDrawable) rv_progress_color.getBackground();
        myGrad.setColor(intentProgressColor);
    rv_progress_color.setBackground(myGrad);
    }




    private void initListener() {
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        moreColorText.setOnClickListener(this);
        editprogress_color_ll.setOnClickListener(this);
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.edit_progress_toolbar);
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

        nameEditText = findViewById(R.id.progress_edit_name);
        startDateText = findViewById(R.id.progress_start_date);
        endDateText = findViewById(R.id.progress_end_date);
        editprogress_color_ll = findViewById(R.id.editprogress_color_ll);


        rv_progress_color = findViewById(R.id.rv_progress_color);
        moreColorText = findViewById(R.id.progress_color_more);
   
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.check) {
            // A range that starts and ends on the same day is refused with a message and nothing
            // is saved. Both dates start equal when the add flow opens with today for both, so at
            // least one date must be changed first.
            if (intentStartYear == intentEndYear && intentStartMonth == intentEndMonth && intentStartDay == intentEndDay) {
                TimeUtil.show(mContext,"不能是同一天哦");
            } else {
                if (from == 0) {
                    // A new entry is built with id 1; DBUtils.addProgress receives it together
                    // with the edited name, colour and both dates.
                    MyProgress myProgress = new MyProgress(1,nameEditText.getText().toString(),0,
                            intentProgressColor,0,
                            intentStartYear,intentStartMonth,intentStartDay,
                            intentEndYear,intentEndMonth,intentEndDay);
                    DBUtils.addProgress(mContext, myProgress);
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (from == 1) {
                    // Keeps the original id so DBUtils.editProgress can find the stored entry to
                    // overwrite.
                    MyProgress myProgress = new MyProgress(intentId,nameEditText.getText().toString(),0,
                            intentProgressColor,0,
                            intentStartYear,intentStartMonth,intentStartDay,
                            intentEndYear,intentEndMonth,intentEndDay);
                    DBUtils.editProgress(mContext, myProgress);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        // Every menu item is reported as handled, including ones that are not the check item.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progress_start_date:
                chooseDate(startDateText, 0);
                break;
            case R.id.progress_end_date:
                chooseDate(endDateText, 1);
                break;
            case R.id.editprogress_color_ll:
                setColor();
                break;
            case R.id.progress_color_more:
                new CommomDialog(mContext, R.style.dialog,
                        "什么？你还想要更多的颜色？？\n" +
                                "充钱吧！",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                                // Keeps a persisted count of how often this dialog is confirmed,
                                // starting at 1. The message uses the value read before the
                                // increment, so special texts appear on the 10th, 20th, 30th and
                                // 100th confirmation.
                                int t = (int) SharedUtil.get(mContext, "tears", 1);
                                SharedUtil.put(mContext, "tears", t + 1);
                                if (t == 10) {
                                    TimeUtil.show(mContext, "开发者已经留下了" + t + "滴眼泪！你是魔鬼吗？");
                                } else if (t == 20) {
                                    TimeUtil.show(mContext, "开发者已经留下了" + t + "滴眼泪！开发者快要崩溃了！");
                                } else if (t == 30) {
                                    TimeUtil.show(mContext, "开发者已经留下了" + t + "滴眼泪。。开发者伤心了。。");
                                } else if (t == 100) {
                                    TimeUtil.show(mContext, "你真的很快乐吗？");
                                } else {
                                    TimeUtil.show(mContext, "开发者伤心的留下了" + t + "滴眼泪。。");
                                }
                            }
                        }).setTitle("想要更多").setSubMit("没钱，告辞").show();
                break;
        }
    }

    /**
     * i selects which date is edited: 0 is the start date and 1 is the end date. The picker opens
     * on that date's current value.
     */
    private void chooseDate(TextView textView, final int i) {
        // No date-set listener is passed, because the custom positive button below reads the
        // picker directly.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                null,
                i==0?intentStartYear : intentEndYear,
                i==0?intentStartMonth : intentEndMonth,
                i==0?intentStartDay : intentEndDay);
        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Values are read only when confirmed, so closing or cancelling the dialog leaves
                // the fields and the label unchanged.
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                textView.setText(year + "." + (month + 1) + "." + day);
                if (i==0) {
                    intentStartYear=year;
                    intentStartMonth=month;
                    intentStartDay=day;
                }else if (i==1) {
                    intentEndYear=year;
                    intentEndMonth=month;
                    intentEndDay=day;
                }

            }
        });
        // The cancel button does nothing beyond the dialog's own dismissal.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        datePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settinig_toolbar, menu);
        return true;
    }

    /**
     * Entry point for other screens. from chooses add (0) or edit (1), and myProgress supplies the
     * initial values shown.
     */
    public static void startAction(Context context, int from, MyProgress myProgress) {
        Intent intent = new Intent(context, EditProgressActivity.class);
        intent.putExtra("MyProgress", myProgress);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }



    private void setColor() {
        // The picker opens on the current colour. Each chosen colour is stored at once and painted
        // on the swatch, so it is saved with the next check.
        dialog = new ColorPickerDialog(mContext, intentProgressColor, "颜色选择",
                new ColorPickerDialog.OnColorChangedListener() {

                    @Override
                    public void colorChanged(int color) {
                        intentProgressColor = color;
                        GradientDrawable myGrad = (GradientDrawable) rv_progress_color.getBackground();
                        myGrad.setColor(color);
                        rv_progress_color.setBackground(myGrad);
                    }
                });
        dialog.show();
    }


}
