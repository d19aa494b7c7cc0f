/*
 * Shows three pages (yesterday, today and tomorrow) in a ViewPager with three text tabs above it,
 * and opens an editor from the add icon. initView finds the views, builds the three child
 * fragments in page order and opens on the middle page. Tab taps and swipes both end in setTab,
 * which keeps one label enlarged and bold. The pager's current item is the state they share:
 * onClick reads it to choose between adding a Day from an outer page and a MyProgress from the
 * middle page, so initView must run before any click.
 */
package com.lansalin.progress.myTime;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansalin.progress.R;
import com.lansalin.progress.my.StatusBarUtil;
import com.lansalin.progress.old.base.BaseFrg;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.bean.MyProgress;
import com.lansalin.progress.old.ui.EditDayActivity;
import com.lansalin.progress.old.ui.EditProgressActivity;
import com.lansalin.progress.old.ui.frg.TodayFrg;
import com.lansalin.progress.old.ui.frg.YesTomDayFrg;
import com.lansalin.progress.old.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OldFrg extends BaseFrg implements View.OnClickListener {

    private List<Fragment> mFragment;
    private TextView yesterdayText;
    private TextView todayText;
    private TextView tomorrowText;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private ImageView addIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for options-menu callbacks from its host.
        setHasOptionsMenu(true);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.colorPrimary), true);
        yesterdayText = findViewById(R.id.text_yesterday);
        todayText = findViewById(R.id.text_today);
        tomorrowText = findViewById(R.id.text_tomorrow);
        mViewPager = findViewById(R.id.viewPager);
        addIv = findViewById(R.id.iv_add);
        // The shared layout also holds the floating add button of ui/MainFragmentActivity. This
        // page adds through iv_add alone, so the button and the word drawn over it are hidden.
        View fab = findViewById(R.id.fab);
        // Both checks let a layout without a fab, or whose fab has no View parent, load without
        // error; hiding the parent removes the button and whatever sits beside it in one step.
        if (fab != null && fab.getParent() instanceof View) {
            ((View) fab.getParent()).setVisibility(View.GONE);
        }

        yesterdayText.setOnClickListener(this);
        todayText.setOnClickListener(this);
        tomorrowText.setOnClickListener(this);
        addIv.setOnClickListener(this);

        // List order is page order: 0 is yesterday, 1 today and 2 tomorrow, the same indices that
        // onClick, setSelect and setTab switch on. The two outer pages share one class and get
        // their index as the constructor argument.
        mFragment=new ArrayList<Fragment>();
        Fragment yesFrg = new YesTomDayFrg(0);
        Fragment todayFrg = new TodayFrg();
        Fragment tomFrg = new YesTomDayFrg(2);
        mFragment.add(yesFrg);
        mFragment.add(todayFrg);
        mFragment.add(tomFrg);

        // getItem returns the instances built above rather than creating new ones.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        // Opens on today, the middle page.
        mViewPager.setCurrentItem(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // A swipe and a tab tap through setSelect both arrive here, so the tab styling
                // follows the page whichever way it changed.
                int currentItem = mViewPager.getCurrentItem();
                setTab(currentItem);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_yesterday:
                setSelect(0);
                break;
            case R.id.text_today:
                setSelect(1);
                break;
            case R.id.text_tomorrow:
                setSelect(2);
                break;
            case R.id.iv_add:
                // The page on show picks the editor. Pages 0 and 2 start EditDayActivity with a
                // blank Day and pass that page index as the last argument; any other page (today)
                // starts EditProgressActivity with a blank MyProgress. Both use today's date with
                // the month lowered by one, because stored months count from 0 and the adapters
                // print getMonth()+1.
                int currentItem = mViewPager.getCurrentItem();
                if(currentItem == 0){
                    Day addDay = new Day(1,"","",0,0,0, TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth());
                    EditDayActivity.startAction(mContext, 0, addDay,0);
                }else if(2 == currentItem){
                    Day addDay = new Day(1,"","",0,0,0, TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth());
                    EditDayActivity.startAction(mContext, 0, addDay,2);
                }else{
                    MyProgress addProgress = new MyProgress(1,"",0,R.drawable.progress_day,0, TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1
                            ,TimeUtil.getDayOfMonth(), TimeUtil.getMyYear(),TimeUtil.getMonthOfYear()-1,TimeUtil.getDayOfMonth());
                    EditProgressActivity.startAction(mContext, 0, addProgress);
                }
                break;
            default:
                break;
        }
    }

    private void setSelect(int i){
        setTab(i);
        // setTab styles the label at once. If the pager then reports the change, onPageSelected
        // calls setTab again with the same index, which does no harm because setTab resets every
        // label first.
        mViewPager.setCurrentItem(i);
    }

    private void setTab(int i){
        // Clearing all three first leaves at most one label at size 20 and bold. An index outside
        // 0..2 falls to default and leaves all three at 15 and normal.
        resetTabs();
        switch (i){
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
            default:
        }
    }
    private void resetTabs(){
        tomorrowText.setTextSize(15);
        todayText.setTextSize(15);
        yesterdayText.setTextSize(15);
        tomorrowText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        todayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        yesterdayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public int contentView() {
        return R.layout.activity_main_fragment;
    }
}
