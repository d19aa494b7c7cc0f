/*
 * Hosts the main screen: a ViewPager of three fragments for yesterday, today and tomorrow, with
 * three text labels acting as tabs. Swiping and tapping both route through setTab, which enlarges
 * and bolds the label of the active page. The toolbar add item opens the matching edit screen for
 * the current page. A persisted flag, toggled by long-pressing the today label, shows or hides the
 * toolbar's settings icon and menu items. A one-time two-step update notice is also shown on first
 * launch.
 */
package com.lansalin.progress.old.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.ui.frg.TodayFrg;
import com.lansalin.progress.old.ui.frg.YesTomDayFrg;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.share.SharedUtil;
import com.jinrishici.sdk.android.factory.JinrishiciFactory;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragment;
    private Context mContext;
    private TextView yesterdayText, todayText, tomorrowText;
    private Menu mMenu;
    private Toolbar toolbar;
    /**
     * Mirror of the persisted "menuFlag" preference; true means toolbar actions are visible.
     */
    private boolean menuFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        mContext = this;
        initView();
        initListener();
        // Initialises the Jinrishici poetry SDK with this activity.
        JinrishiciFactory.init(this);
    }

    private void initView() {
        // Runs before the views are looked up. It only needs mContext, which onCreate sets first.
        updateRemind();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The options menu does not exist yet here, so this call only loads the flag. The icon and
        // items are applied again once onCreateOptionsMenu runs.
        checkoutMenu(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });

        yesterdayText = findViewById(R.id.text_yesterday);
        todayText = findViewById(R.id.text_today);
        tomorrowText = findViewById(R.id.text_tomorrow);

        mViewPager = findViewById(R.id.viewPager);
        mFragment = new ArrayList<>();

        // Page order fixes the index meaning used everywhere in this class: 0 yesterday, 1 today,
        // 2 tomorrow. The constructor argument matches that index.
        YesTomDayFrg yesterdayFrg = new YesTomDayFrg(0);
        TodayFrg todayFrg = new TodayFrg();
        YesTomDayFrg tomorrowDayFrg = new YesTomDayFrg(2);

        mFragment.add(yesterdayFrg);
        mFragment.add(todayFrg);
        mFragment.add(tomorrowDayFrg);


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
        mViewPager.setAdapter(mAdapter);
        // Opens on the today page.
        mViewPager.setCurrentItem(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the tab labels here, keeping them in step with the page.
                int currentItem = mViewPager.getCurrentItem();
                setTab(currentItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        yesterdayText.setOnClickListener(this);
        todayText.setOnClickListener(this);
        tomorrowText.setOnClickListener(this);
        todayText.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_yesterday:
                setSelect(0);
                break;
            case R.id.text_today:
                setSelect(1);
                break;
            case R.id.text_tomorrow:
                setSelect(2);
                break;
        }

    }

    /**
     * Styles the tab first, then moves the pager. The move also fires onPageSelected, which
     * applies the same style again.
     */
    private void setSelect(int i) {
        setTab(i);
        mViewPager.setCurrentItem(i);
    }

    /**
     * 切换Tab

     */
    private void setTab(int i) {
        // Clears every label first so exactly one stays highlighted. Example: after i = 2, only
        // tomorrow is size 20 and bold, and the other two are size 15 and normal.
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
     * 重置Tab文字样式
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
        // The menu is kept so checkoutMenu can later hide or show its items.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.toolbar, menu);
        checkoutMenu(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            int currentItem = mViewPager.getCurrentItem();
            // On the yesterday or tomorrow page, a new Day dated today is opened in
            // EditDayActivity, with the page index passed last. On the today page, a new progress
            // entry whose start and end are both today is opened instead. One is subtracted from
            // the month because the edit screens store months zero-based and add one only for
            // display.
            if (currentItem == 0) {
                EditDayActivity.startAction(this, 0, new Day(1, "", "", 0, 0, 0, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth()), 0);
            } else if (2 == currentItem) {
                EditDayActivity.startAction(this, 0, new Day(1, "", "", 0, 0, 0, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth()), 2);
            } else {
                EditProgressActivity.startAction(this, 0, new MyProgress(1, "", 0, R.drawable.progress_day, 0,
                        TimeUtil.getMyYear(),TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth(),
                        TimeUtil.getMyYear(),TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth()));
            }
        }

        return true;
    }

    /**
     * Passing true flips the stored flag and saves it; false just reapplies the stored value. The
     * visuals change only once both the menu and the toolbar exist, so early calls are harmless.
     */
    public void checkoutMenu(boolean click) {
        menuFlag = (boolean) SharedUtil.get(mContext, "menuFlag", true);
        if (click) {
            menuFlag = !menuFlag;
            SharedUtil.put(mContext, "menuFlag", menuFlag);
        }
        if (mMenu != null && toolbar != null) {
            if (menuFlag) {
                toolbar.setNavigationIcon(R.drawable.ic_setting);
            } else {
                toolbar.setNavigationIcon(null);
            }
            // Items are disabled as well as hidden, so a hidden action cannot be triggered.
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(menuFlag);
                mMenu.getItem(i).setEnabled(menuFlag);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.text_today) {
            // The toggle works only while the today page is showing. Returning true consumes the
            // long press, so no click follows it.
            if (mViewPager.getCurrentItem() == 1) {
                checkoutMenu(true);
            }
        }
        return true;
    }

    public void updateRemind() {
        // The notice shows until the preference is cleared, which happens only when the second
        // dialog closes. Leaving the app before that repeats the notice on the next launch.
        boolean t = (boolean) SharedUtil.get(mContext, "updateRemind233", true);
        if (t) {
            new CommomDialog(mContext, R.style.dialog, "随机显示一句诗词；\n" +
                    "整体布局进行了更新；\n" +
                    "长按今天可隐藏/显示按钮哦", new CommomDialog.OnCloseListener() {

                @Override
                public void onClick(final Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                    new CommomDialog(mContext, R.style.dialog, "长按今天可隐藏/显示按钮哦\n" +
                            "长按今天可隐藏/显示按钮哦\n" +
                            "长按今天可隐藏/显示按钮哦", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(final Dialog dialog, boolean confirm) {
                            SharedUtil.put(mContext, "updateRemind233", false);
                            Toast.makeText(mContext, "就当做你知道了，忘了可不怪我  哼~", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }).setTitle("你真的知道了吗").setSubMit("是的，我真的知道了").show();
                }
            }).setTitle("更新提醒").setSubMit("我知道了").show();
        }
    }

}
