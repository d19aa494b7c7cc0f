/*
 * Hosts a three-page swipe view of yesterday, today and tomorrow fragments, with a row of labels
 * in which the selected one is drawn larger and bold, a toolbar menu that leads to settings, and a
 * floating button that opens an editor suited to the current page. Label clicks and swipes both
 * end in setTab, which restyles the labels. The page index 0, 1 or 2 is the key shared by the
 * fragment list, the labels and the button's action. A static button reference lets setFbShow show
 * or hide the button from outside the activity.
 */
package com.lansalin.progress.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.ui.day.EditDayActivity;
import com.lansalin.progress.ui.day.TomorrowFragment;
import com.lansalin.progress.ui.day.YesterdayFragment;
import com.lansalin.progress.old.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 增加了底部导航和右下角按钮
 */
public class MainFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager mViewPager;

    private FragmentPagerAdapter mAdapter;

    /**
     * Its order fixes the page indices: 0 is yesterday, 1 is today and 2 is tomorrow. setTab,
     * setSelect and the fab branch in onClick all rely on this order.
     */
    private List<Fragment> mFragment;

    private TextView todayText, yesterdayText, tomorrowText;
    /**
     * Static so setFbShow can reach the button without an activity instance. It holds whichever
     * button the latest initView found; it is null before any onCreate has run and once the
     * activity that found it is destroyed.
     */
    private static FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        //初始化 View
        initView();
        //初始化 Listener
        initListener();
    }

    /**
     * 功能描述: 初始化 View
     */
    private void initView() {
        //加入Toolbar, 不设置Title
        Toolbar toolbar= findViewById(R.id.toolbar);
        // The title is set to empty so that the default activity label does not show in the
        // toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // 加入 VierPager 的三个 TextView 和 PageViewer 和 floatingActionButton
        yesterdayText = findViewById(R.id.text_yesterday);
        todayText = findViewById(R.id.text_today);
        tomorrowText = findViewById(R.id.text_tomorrow);
        mViewPager = findViewById(R.id.viewPager);
        // The static field is assigned here, so initListener, which sets this button's listener,
        // must run after initView.
        fab = findViewById(R.id.fab);

        mFragment = new ArrayList<Fragment>();
        //初始化三个 Fragment
        Fragment yesterdayFragment = new YesterdayFragment();
        Fragment todayFragment = new ToadayFragment();
        Fragment tomorrowFragment = new TomorrowFragment();

        //进行添加
        mFragment.add(yesterdayFragment);
        mFragment.add(todayFragment);
        mFragment.add(tomorrowFragment);

        //实例化一个简单的 FragmentPagerAdapter
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragment.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }
        };
        //为ViewPager设置 adapter，监听和设置选择项
        mViewPager.setAdapter(mAdapter);
        // The pager starts on page 1, which is today. setTab is not called here, so at launch the
        // labels keep their layout styling until the first selection.
        mViewPager.setCurrentItem(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This reads the pager's current item instead of the position argument; once a
                // page is selected, the two give the same index.
                int currentItem = mViewPager.getCurrentItem();
                setTab(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A newer activity may already hold the field; only this activity's button is let go.
        if (fab == findViewById(R.id.fab)) {
            fab = null;
        }
        super.onDestroy();
    }

    /**
     * 功能描述: 设置 Listener
     */
    private void initListener() {
        yesterdayText.setOnClickListener(this);
        todayText.setOnClickListener(this);
        tomorrowText.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    /**
     * 功能描述: 进行监听
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_yesterday:
                setSelect(0);
                break;
            case R.id.text_today:
                setSelect(1);
                break;
            case R.id.text_tomorrow:
                setSelect(2);
                break;
            case R.id.fab:
                // The current page decides which editor opens. Pages 0 and 2 open EditDayActivity
                // with a Day whose last argument repeats the page index. Page 1 opens
                // EditProgressActivity with a MyProgress whose two dates are both built from
                // today.
                int currentItem = mViewPager.getCurrentItem();
                if(currentItem == 0){
                    // The month is taken minus one, matching the zero-based months that the
                    // settings screen stores and displays with +1.
                    EditDayActivity.startAction(this,0,new Day(1,"雨","",
                            0,0,0, TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth()),0);
                }else if(2 == currentItem){
                    EditDayActivity.startAction(this,0,new Day(1,"晴","",
                            0,0,0,TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth()),2);
                }else {
                    EditProgressActivity.startAction(this,0,new MyProgress(1,
                            "晴",0,R.drawable.progress_day,0,
                            TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth(),
                            TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth()));
                    }
                break;
        }
    }


    /**
     * 功能描述: 选择当前选中的项
     * @param i
     */
    private void setSelect(int i) {
        // setTab styles the labels at once. setCurrentItem then fires onPageSelected, which styles
        // them again when the page actually changes.
        setTab(i);
        mViewPager.setCurrentItem(i);
    }

    /**
     * 功能描述: 实现当滑动ViewPager的时候对标题的变化
     * @param i
     */
    private void setTab(int i) {
        // Resetting first leaves exactly one label bold at size 20. An index outside 0 to 2 leaves
        // all three labels at 15 and normal.
        resetTabs();
        switch (i) {
            case 0:
                yesterdayText.setTextSize(20);
                yesterdayText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 1:
                todayText.setTextSize(20);
                todayText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                tomorrowText.setTextSize(20);
                tomorrowText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * 功能描述: 重置样式
     */
    private void resetTabs() {
        tomorrowText.setTextSize(15);
        todayText.setTextSize(15);
        yesterdayText.setTextSize(15);
        tomorrowText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        todayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        yesterdayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载 menu 文件到布局
        getMenuInflater().inflate(R.menu.toolbar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 监听

        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this,SettingActivity.class));
        }
        // This returns true for every item, including unknown ones, so none of them falls through
        // to the default handling.
        return true;
    }

    /**
     * It acts only on a state change: hide runs only when the button is VISIBLE, and show runs
     * only when it is GONE. An INVISIBLE button is left as it is.
     */
    public static void setFbShow(boolean isShow){
        if(!isShow){
            if(fab.getVisibility() == View.VISIBLE){
                fab.hide();
            }
        }

        if(isShow){
            if(fab.getVisibility() == View.GONE){
                fab.show();
            }
        }
    }
}
