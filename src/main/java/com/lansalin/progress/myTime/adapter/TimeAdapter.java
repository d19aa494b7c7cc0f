/*
 * Binds each Day to a countdown row: a coloured background, the date as solar or lunar text, the
 * name, and the number of days from today to that date. The count starts as the signed gap to the
 * stored date. Repeating items move forward to this year's date and then next year's while the gap
 * is negative, and lunar items are converted to a solar date before counting. A count of zero
 * replaces the number with a today label.
 */
package com.lansalin.progress.myTime.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.util.List;

public class TimeAdapter extends BaseQuickAdapter<Day,BaseViewHolder> {
    public TimeAdapter(int layoutResId, @Nullable List<Day> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Day item) {
        View view = helper.getView(R.id.rv_tomorrow_bac);
        //获取drawable
        // Drawables inflated from one resource share one constant state, so colouring it as it is
        // would recolour every row with the last colour set. mutate() gives this row its own state.
        GradientDrawable myGrad = (GradientDrawable)view.getBackground().mutate();
        //设置颜色
        myGrad.setColor(item.getColor());
        //recyclerview背景
        view.setBackground(myGrad);
        int year = item.getYear();
        int month = item.getMonth();
        int day = item.getDay();
        // daysBetweenDays takes a year, a zero-based month and a day for each of two dates.
        // Negating it gives the days from today to the item, positive for the future: an item
        // dated tomorrow gives 1 and one dated yesterday gives -1.
        int days = -TimeUtil.daysBetweenDays(year, month, day, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        // Months are stored from 0, so 1 is added for display: month 0 and day 5 print as 1/5
        // after the year.
        helper.setText(R.id.text_tomorrow_date, year+"/"+(item.getMonth()+1)+"/"+day);
        if(item.getType()==1) {
            // Lunar items show lunar text instead, built with the month put back to 1-based.
            Lunar lunar = new Lunar(year,item.getMonth()+1,day);
            helper.setText(R.id.text_tomorrow_date, lunar.getLunarStr());
        }
        helper.setText(R.id.text_tomorrow_name, item.getName());
        if(item.getRepeat()==0) {
            helper.setText(R.id.text_tomorrow_days, "" + days);
        }else if(item.getRepeat()==1){
            // A repeating date that has already passed is tried again in the current year and then
            // in the next one.
            if(days<0){
                days = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), month, day, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
            }
            if(days<0){
                days = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear()+1, month, day, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
            }
        }
        // For lunar items the count is computed afresh, replacing the value above. The lunar date
        // is converted to solar, whose month is 1-based, hence the -1. Repeating items retry the
        // same lunar month and day in the current solar year and then the next one.
        if(item.getType()==1){
            Solar solar = LunarSolar.LunarToSolar(new Lunar(item.getYear(),item.getMonth()+1,item.getDay()));
            days = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth-1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());

            if(item.getRepeat()==1&&days<0){
                solar = LunarSolar.LunarToSolar(new Lunar(TimeUtil.getMyYear(),item.getMonth()+1,item.getDay()));
                days = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth-1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if(days<0){
                    solar = LunarSolar.LunarToSolar(new Lunar(TimeUtil.getMyYear()+1,item.getMonth()+1,item.getDay()));
                    days = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth-1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }

        // Zero means today: the number is hidden and 正是今天 is shown instead; any other count
        // puts back the labels a recycled row may have lost.
        if(days==0){
            helper.setText(R.id.text_tomorrow_haiyou,"");
            helper.setText(R.id.text_tomorrow_days,"");
            helper.setText(R.id.text_tomorrow_tian,"正是今天");
        }else{
            helper.setText(R.id.text_tomorrow_haiyou,"还有");
            helper.setText(R.id.text_tomorrow_days,""+days);
            helper.setText(R.id.text_tomorrow_tian,"天");
        }
    }
}
