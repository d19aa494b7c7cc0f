package com.lansalin.progress.old.adapter;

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

/**
 * Shows each Day row with item_yesterday2; dates are solar unless type is 1, in which case they
 * are read as lunar.
 */
public class YesterdayAdapter extends BaseQuickAdapter<Day,BaseViewHolder>{

    public YesterdayAdapter(@Nullable List<Day> data) {
        super(R.layout.item_yesterday2, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Day item) {
        int days;
        View v = helper.getView(R.id.rv_yesterday_bac);
        // The background must be a GradientDrawable; mutate() gives this row its own copy, so
        // changing its fill keeps the layout's shape and gives each item its own color.
        GradientDrawable gd = (GradientDrawable) v.getBackground().mutate();
        gd.setColor(item.getColor());
        v.setBackground(gd);

        //阳历
        days =  TimeUtil.daysBetween(item.getYear(),item.getMonth(), item.getDay());
        // The stored month is zero-based, so 1 is added for display: a stored 0/15 shows as 1/15.
        helper.setText(R.id.text_yesterday_date, item.getYear() + "/"
                + (item.getMonth()+1) + "/" + item.getDay());
        helper.setText(R.id.text_yesterday_days, "" + days);
        helper.setText(R.id.text_yesterday_name, item.getName());
        // The year-month-day breakdown appears only once more than 365 days have passed; a
        // recycled row first hides the one it showed for its former item.
        helper.getView(R.id.text_nianyueri).setVisibility(View.GONE);
        if (days > 365) {
            helper.setVisible(R.id.text_nianyueri,true);
            helper.setText(R.id.text_nianyueri, "" + TimeUtil.showDaysnianyueri(
                    item.getYear(), item.getMonth(), item.getDay()));
        }

        //农历
        if (item.getType() == 1) {
            // Lunar takes a one-based month, so 1 is added here. The stored fields are treated as
            // a lunar date.
            Lunar lunar = new Lunar(item.getYear(), item.getMonth()+1, item.getDay());
            helper.setText(R.id.text_yesterday_date, lunar.getLunarStr());
            Solar solar = LunarSolar.LunarToSolar(lunar);
            // Solar months are one-based, but daysBetween takes the zero-based form used in
            // storage, hence the 1 subtracted. This overwrites the solar count set above.
            days =  TimeUtil.daysBetween(solar.solarYear, solar.solarMonth-1, solar.solarDay);
            helper.setText(R.id.text_yesterday_days, "" + days);
            // The breakdown follows this count, not the one read from the raw lunar fields.
            helper.getView(R.id.text_nianyueri).setVisibility(View.GONE);
            if (days > 365) {
                helper.setVisible(R.id.text_nianyueri,true);
                helper.setText(R.id.text_nianyueri, "" + TimeUtil.showDaysnianyueri2(
                        lunar.lunarYear, lunar.lunarMonth, lunar.lunarDay));
            }
        }
    }
}
