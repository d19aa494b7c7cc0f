/*
 * Lets the user change a progress item's name and start and end dates, then add it to or save it
 * in the database through DBUtils. startAction packs a MyProgress and a mode flag into the intent.
 * onCreate finds the views, copies the item into the intent* fields and shows them. The date
 * pickers overwrite those fields, and the toolbar check item builds a fresh MyProgress from them.
 * Those fields are the working copy that every handler reads and writes.
 */
package com.lansalin.progress.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.lansalin.progress.old.utils.TimeUtil;

public class EditProgressActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private EditText nameEditText;
    private TextView startDateText, endDateText;
    private TextView lifeColorText, yearColorText, monthColorText, weekcolorText, dayColorText, moreColorText;
    /**
     * from is the mode flag set by startAction: 0 adds a new item and 1 saves over the item with
     * intentId.
     */
    private int from, intentId;

    /**
     * Months are kept zero-based, as DatePicker reports them, and get one added only when shown.
     */
    private int intentStartYear, intentStartMonth, intentStartDay, intentEndYear, intentEndMonth, intentEndDay;
    private int intentProgressColor;
    private String intentName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_progress);
        mContext = this;
        // initView must run first, since initStatue and initListener use the views it looks up.
        initView();
        initStatue();
        initListener();
    }

    /**
     * The intent must carry a MyProgress extra, as startAction provides. The item's colour is kept
     * only to be passed back unchanged on save.
     */
    private void initStatue() {
        Intent i = getIntent();
        from = i.getIntExtra("from", 0);
        MyProgress progress = (MyProgress) i.getSerializableExtra("MyProgress");
        intentId = progress.getId();
        intentName = progress.getName();
        intentProgressColor = progress.getProcessColor();
        intentStartYear = progress.getStartYear();
        intentStartMonth = progress.getStartMonth();
        intentStartDay = progress.getStartDay();
        intentEndYear = progress.getEndYear();
        intentEndMonth = progress.getEndMonth();
        intentEndDay = progress.getEndDay();
        // A stored month of 11 is shown as 12, so a text reads year.12.day.
        startDateText.setText(intentStartYear + "." + (intentStartMonth + 1) + "." + intentStartDay);
        endDateText.setText(intentEndYear + "." + (intentEndMonth + 1) + "." + intentEndDay);
        nameEditText.setText(intentName);
    }

    private void initListener() {
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        moreColorText.setOnClickListener(this);

    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.edit_progress_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The arrow's click is handled by the navigation listener below, which closes the screen
        // without saving.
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
        moreColorText = findViewById(R.id.progress_color_more);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only identical start and end dates are turned away here, and the screen then stays open.
        if (item.getItemId() == R.id.check) {
            if (intentStartYear == intentEndYear && intentStartMonth == intentEndMonth && intentStartDay == intentEndDay) {
                TimeUtil.show(mContext, "不能是同一天哦");
            } else {

                if (from == 0) {

                    // The id argument here is 1, not intentId. Both 0 arguments are passed the
                    // same way in add and edit mode.
                    MyProgress newProgress = new MyProgress(1, nameEditText.getText().toString(), 0, intentProgressColor, 0,
                            intentStartYear, intentStartMonth, intentStartDay, intentEndYear, intentEndMonth, intentEndDay);
                    DBUtils.addProgress(mContext, newProgress);
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // A from value other than 0 or 1 saves nothing and leaves the screen open.
                if (from == 1) {
                    MyProgress progress = new MyProgress(intentId, nameEditText.getText().toString(), 0, intentProgressColor, 0,
                            intentStartYear, intentStartMonth, intentStartDay, intentEndYear, intentEndMonth, intentEndDay);
                    DBUtils.editProgress(mContext, progress);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                Log.d("onOptionsItemSelected", "onOptionsItemSelected: " + intentEndMonth + intentStartMonth);
            }
        }

        // Returning true marks the item as handled for any menu item, not just the check item.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_start_date:
                chooseDate(startDateText, 0);
                break;
            case R.id.progress_end_date:
                chooseDate(endDateText, 1);
                break;

            case R.id.progress_color_more:
                // The dialog shows a message and no colours. This listener runs when the dialog's
                // onClose listener fires.
                CommomDialog commomDialog = new CommomDialog(mContext, R.style.dialog
                        , "什么？你还想要更多的颜色？？\n充钱吧！", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        // count how often the dialog has been closed
                        int tears = (int) SharedUtil.get(mContext, "tears", 1);
                        SharedUtil.put(mContext, "tears", tears + 1);
                        if (tears == 10) {
                            TimeUtil.show(mContext, "开发者已经留下了" + tears + "滴眼泪！你是魔鬼吗？");
                        } else if (tears == 20) {
                            TimeUtil.show(mContext, "开发者已经留下了" + tears + "滴眼泪！开发者快要崩溃了！");
                        } else if (tears == 30) {
                            TimeUtil.show(mContext, "开发者已经留下了" + tears + "滴眼泪。。开发者伤心了。。");
                        } else if (tears == 100) {
                            TimeUtil.show(mContext, "你真的很快乐吗？");
                        } else {
                            TimeUtil.show(mContext, "开发者伤心的留下了" + tears + "滴眼泪。。");
                        }
                    }
                }).setTitle("想要更多").setSubMit("没钱，告辞");
                commomDialog.show();
                break;
        }
    }


    // w: 0 picks the start date, 1 picks the end date
    private void chooseDate(final TextView textView, final int w) {
        final DatePickerDialog datePicker;
        int startY = 0;
        if (w == 0) {
            startY = intentStartYear;
        } else {
            startY = intentEndYear;
        }

        int startM = 0;
        if (w == 0) {
            startM = intentStartMonth;
        } else {
            startM = intentEndMonth;
        }

        int startD = 0;
        if (w == 0) {
            startD = intentStartDay;
        } else {
            startD = intentEndDay;
        }
        // The date-set listener is null, so the picked date is read only by the positive button
        // set below.
        datePicker = new DatePickerDialog(mContext, null, startY, startM, startD);

        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        // Setting BUTTON_POSITIVE replaces the dialog's own confirm button. The date is read
        // straight from the picker, so it holds whatever the wheels show.
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker1 = datePicker.getDatePicker();
                        int year = datePicker1.getYear();
                        int month = datePicker1.getMonth();
                        int day = datePicker1.getDayOfMonth();
                        // The text and the fields change only on confirm. Cancel or a touch
                        // outside leaves both as they were.
                        textView.setText(year + "." + (month + 1) + "." + day);
                        if (w == 0) {
                            intentStartYear = year;
                            intentStartMonth = month;
                            intentStartDay = day;

                        } else if (w == 1) {
                            intentEndYear = year;
                            intentEndMonth = month;
                            intentEndDay = day;
                        }

                    }
                });
        // The cancel handler is empty, and the dialog closes on its own when a button is pressed.
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        datePicker.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the check item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.settinig_toolbar, menu);
        return true;
    }

    /**
     * Pass from 0 to add the item as a new one, or 1 to save changes over it.
     */
    public static void startAction(Context context, int from, MyProgress progress) {
        Intent intent = new Intent(context, EditProgressActivity.class);
        intent.putExtra("MyProgress", progress);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
