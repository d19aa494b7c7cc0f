/*
 * Binds each Day to an item_tomorrow2 row in the same way as TimeAdapter: a coloured background,
 * solar or lunar date text, the name, and a count of days from today that repeating items push
 * forward to a date not yet past. Repeating lunar dates are retried from the current lunar year
 * (getMyLunarYear) and then the next one, not from the solar year.
 */
package com.lansalin.progress.old.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansalin.progress.R;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.util.List;

public class TomorrowAdapter extends BaseQuickAdapter<Day,com.chad.library.adapter.base.BaseViewHolder> {
    public TomorrowAdapter(@Nullable List<Day> data) {
        super(R.layout.item_tomorrow2, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Day item) {
        View view = helper.getView(R.id.rv_tomorrow_bac);
        //获取drawable（mutate：每行一份，不与其它行共用颜色）
        GradientDrawable myGrad = (GradientDrawable)view.getBackground().mutate();
        //设置颜色
        myGrad.setColor(item.getColor());
        //recyclerview背景
        view.setBackground(myGrad);
        // Negated gap from today to the stored date, positive for dates ahead: an item one day
        // ahead gives 1.
        int days = -TimeUtil.daysBetweenDays(item.getYear(), item.getMonth(), item.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        helper.setText(R.id.text_tomorrow_date,item.getYear()+"/"+(item.getMonth()+1)+"/"+item.getDay());
        if(item.getType()==1) {
            Lunar lunar = new Lunar(item.getYear(),item.getMonth()+1,item.getDay());
            helper.setText(R.id.text_tomorrow_date, lunar.getLunarStr());
        }
        helper.setText(R.id.text_tomorrow_name,item.getName());
        if(item.getRepeat()==0) {
            helper.setText(R.id.text_tomorrow_days, "" + days);
        }else if(item.getRepeat()==1){
            // Past repeating dates are moved to this year and then to next year, keeping the
            // stored month and day.
            if(days<0){
                days = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), item.getMonth(), item.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
            }
            if(days<0){
                days = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear()+1, item.getMonth(), item.getDay(), TimeUtil.getMyYear(), TimeUtil.getMonthOfYear()-1, TimeUtil.getDayOfMonth());
            }
        }
        // For lunar items the count is computed again from the converted solar date, replacing any
        // value above. Solar months come back 1-based, so 1 is taken off before calling
        // daysBetweenDays.
        if(item.getType()==1){
            Solar solar = LunarSolar.LunarToSolar(new Lunar(item.getYear(),item.getMonth()+1,item.getDay()));
            days = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth-1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());

            if(item.getRepeat()==1&&days<0){
                // The year comes from getMyLunarYear, so the retry uses the lunar year now running
                // and then the one after it.
                solar = LunarSolar.LunarToSolar(new Lunar(TimeUtil.getMyLunarYear(),item.getMonth()+1,item.getDay()));
                days = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth-1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if(days<0){
                    solar = LunarSolar.LunarToSolar(new Lunar(TimeUtil.getMyLunarYear()+1,item.getMonth()+1,item.getDay()));
                    days = -TimeUtil.daysBetweenDays(solar.solarYear, solar.solarMonth-1, solar.solarDay, TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }

        // Both branches set all three labels, so a recycled row never keeps the today text or an
        // old count.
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
