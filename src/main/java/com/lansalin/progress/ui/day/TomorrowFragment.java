/*
 * Shows the entries DBUtils stores under the "tomorrow" key in a ListView, sorted by the same day
 * count each row displays, smallest count first. onCreateView inflates the layout, finds the list
 * view, loads and binds the entries, then registers a local broadcast receiver for the "jerry"
 * action. A confirmed long press deletes the row's entry and broadcasts "jerry" with change "yes".
 * The receiver here, like the one in YesterdayFragment, reacts by re-querying and rebinding the
 * list, so the deleted row vanishes only through that reload. Lunar entries (type 1) are converted
 * to solar dates before counting. Repeating entries (repeat 1) move to the current or next year
 * when the stored date gives a negative count.
 */
package com.lansalin.progress.ui.day;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansalin.progress.R;
import com.lansalin.progress.old.adapter.BaseViewHolder;
import com.lansalin.progress.old.adapter.CommonAdapter;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TomorrowFragment extends Fragment {

    private Context mContext;
    private View rootview;
    private ListView mTomorrowListView;
    /**
     * The list the adapter binds; the click and long-press callbacks read this field by row
     * position, and each reload replaces it together with the adapter, so rows and entries stay in
     * the same order.
     */
    List<Day> mDayList;
    /**
     * Set only by registerReceiver; onDestroyView checks it for null before unregistering the
     * receiver through it.
     */
    LocalBroadcastManager broadcastManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container adds it.
        rootview = inflater.inflate(R.layout.fragment_tomorrow, container, false);
        // The activity serves as context for database calls, the adapter, the dialog and
        // broadcasts.
        mContext = getActivity();

        // initView must run before initTomorrowList, which sets the adapter on the list view it
        // finds; the receiver is registered only after the first load.
        initView();
        initTime();
        initTomorrowList();
        registerReceiver();
        return rootview;
    }


    private void initView() {
        mTomorrowListView = rootview.findViewById(R.id.listview_tomorrow);
    }


    private void initTime() {
    }


    private void initTomorrowList() {
        mDayList = new ArrayList<>();
        // The "tomorrow" key here is the same one deleteDay uses in the long-press handler, so a
        // reload no longer finds a deleted entry.
        mDayList = DBUtils.querryDay(mContext, "tomorrow");
        // The comparator recomputes both entries' counts on every comparison, reading today's date
        // each time; since it returns their difference, smaller counts sort first, and
        // Collections.sort is stable, so equal counts keep the query order.
        Collections.sort(mDayList, new Comparator<Day>() {
            @Override
            public int compare(Day o1, Day o2) {
                return caculateDate2(o1, o2);
            }
        });

        // Each reload builds a new adapter over the freshly queried list rather than updating the
        // old one; rows use the tomorrow_item layout.
        mTomorrowListView.setAdapter(new CommonAdapter<Day>(mDayList, mContext, R.layout.tomorrow_item) {
            @Override
            public void setListener(BaseViewHolder helper) {
                helper.setOnItemClickListener();
                helper.setOnItemLongClickListener();
            }

            @Override
            public void setData(BaseViewHolder helper, Day item) {
                int year = item.getYear();
                int month = item.getMonth();
                int day = item.getDay();
                // The stored month goes in as is while today's month goes in as getMonthOfYear() -
                // 1, so both dates use the same month base; the result is negated before use.
                int days = -TimeUtil.daysBetweenDays(year, month, day, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());


                // Lunar entries overwrite this text right below with the lunar date string; the
                // month shown here is the stored month plus one.
                helper.setText(R.id.text_tomorrow_date, year + "/" + (item.getMonth() + 1) + "/" + day);
                if (item.getType() == 1) {
                    // Lunar receives the stored month plus one, the same value the date text
                    // shows.
                    Lunar mlunar = new Lunar(year, item.getMonth() + 1, day);
                    helper.setText(R.id.text_tomorrow_date, mlunar.getLunarStr());
                }
                helper.setText(R.id.text_tomorrow_name, item.getName());

                if (item.getRepeat() == 0) {

                    helper.setText(R.id.text_tomorrow_days, "" + days);

                } else if (item.getRepeat() == 1) {


                    // For a repeating solar entry a negative value is replaced by the count for
                    // the same month and day in the current year, and if that is still negative,
                    // by the count in the next year; so a value of -400 from the stored year leads
                    // to a retry with today's year before the next year is tried.
                    if (days < 0) {
                        days = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), month, day, TimeUtil.getMyYear(),
                                TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    }
                    if (days < 0) {
                        days = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, month, day, TimeUtil.getMyYear(),
                                TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    }

                }

                // For lunar entries the count is recomputed from scratch, discarding the value
                // found above: the stored fields are taken as a lunar year, month plus one and
                // day, converted to a Solar date, and solarMonth - 1 brings the month back to the
                // base daysBetweenDays gets.
                if (item.getType() == 1) {
                    Lunar mlunar = new Lunar(item.getYear(), item.getMonth() + 1, item.getDay());
                    Solar msolar = LunarSolar.LunarToSolar(mlunar);
                    days = -TimeUtil.daysBetweenDays(msolar.solarYear, msolar.solarMonth - 1, msolar.solarDay, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    // The fallback years here are lunar years from TimeUtil.getMyLunarYear(), as
                    // the Lunar constructor takes, whereas the solar branch above uses
                    // getMyYear().
                    if (item.getRepeat() == 1) {
                        if (days < 0) {
                            // Today's lunar year is tried first; the same lunar month and day are
                            // then converted to that year's solar date.
                            Lunar mlunar2 = new Lunar(TimeUtil.getMyLunarYear(), item.getMonth() + 1, item.getDay());
                            Solar msolar2 = LunarSolar.LunarToSolar(mlunar2);
                            days = -TimeUtil.daysBetweenDays(msolar2.solarYear, msolar2.solarMonth - 1, msolar2.solarDay, TimeUtil.getMyYear(),
                                    TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                            if (days < 0) {
                                // Still negative in this lunar year, so the next lunar year's date
                                // is converted and counted.
                                Lunar mlunar3 = new Lunar(TimeUtil.getMyLunarYear() + 1, item.getMonth() + 1, item.getDay());
                                Solar msolar3 = LunarSolar.LunarToSolar(mlunar3);
                                days = -TimeUtil.daysBetweenDays(msolar3.solarYear, msolar3.solarMonth - 1, msolar3.solarDay, TimeUtil.getMyYear(),
                                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                            }
                        }
                    }


                }

                // A count of zero blanks the number and its surrounding words and shows a "today"
                // label instead; any other count puts back the words a recycled row may have lost.
                if (days == 0) {
                    helper.setText(R.id.text_tomorrow_haiyou, "");
                    helper.setText(R.id.text_tomorrow_days, "");
                    helper.setText(R.id.text_tomorrow_tian, "正是今天");
                } else {
                    helper.setText(R.id.text_tomorrow_haiyou, "还有");
                    helper.setText(R.id.text_tomorrow_days, "" + days);
                    helper.setText(R.id.text_tomorrow_tian, "天");
                }
            }

            @Override
            public void onClickCallback(View v, int position, BaseViewHolder holder) {
                // position indexes mDayList, the same sorted list the adapter was given, so it
                // names the tapped row's entry.
                Day mInfo = mDayList.get(position);

                // The last argument is 2 here; YesterdayFragment passes 0 at the same point.
                ShowDayActivity.startAction(mContext, 1, mInfo, 2);

            }

            @Override
            public boolean onLonClickCallback(View v, final int position, BaseViewHolder holder) {
                new CommomDialog(mContext, R.style.dialog, "你确定要从记忆中删除吗", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // The entry goes from the "tomorrow" key by id; the visible list is not
                        // changed here but rebuilt when the "jerry" broadcast below reaches the
                        // receivers of both fragments.
                        DBUtils.deleteDay(mContext, "tomorrow", mDayList.get(position).getId());
                        Intent intent = new Intent("jerry");
                        intent.putExtra("change", "yes");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        dialog.dismiss();
                    }
                }).setTitle("删除时间").setSubMit("是的，我想好了").show();
                return false;
            }
        });

    }

    /**
     * @param item1 时间1
     * @param item2 时间2
     * @return 时间1-时间2    时间1在时间2的左边，返回整数
     */
    public int caculateDate(Day item1, Day item2) {
        int days1 = -TimeUtil.daysBetweenDays(item1.getYear(), item1.getMonth(), item1.getDay(),
                TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        int month1 = item1.getMonth();
        int day1 = item1.getDay();
        if (item1.getRepeat() == 1) {
            if (days1 < 0) {
                days1 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), month1, day1, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if (days1 < 0) {
                    days1 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, month1, day1, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }

        int days2 = -TimeUtil.daysBetweenDays(item2.getYear(), item2.getMonth(), item2.getDay(),
                TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        int month2 = item2.getMonth();
        int day2 = item2.getDay();
        if (item2.getRepeat() == 1) {
            if (days2 < 0) {
                days2 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), month2, day2, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if (days2 < 0) {
                    days2 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, month2, day2, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }
        return days1 - days2;
    }

    /**
     * @param item1 时间1
     * @param item2 时间2
     * @return 时间1-时间2    时间1在时间2的左边，返回整数
     */
    public int caculateDate2(Day item1, Day item2) {
        // The counts here follow the same steps as setData, so the sort key matches the number
        // each row shows; a change to one needs the same change in the other.
        int days1 = -TimeUtil.daysBetweenDays(item1.getYear(), item1.getMonth(), item1.getDay(),
                TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        int month1 = item1.getMonth();
        int day1 = item1.getDay();
        if (item1.getRepeat() == 1) {
            if (days1 < 0) {
                days1 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), month1, day1, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if (days1 < 0) {
                    days1 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, month1, day1, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }

        int days2 = -TimeUtil.daysBetweenDays(item2.getYear(), item2.getMonth(), item2.getDay(),
                TimeUtil.getMyYear(), TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
        int month2 = item2.getMonth();
        int day2 = item2.getDay();
        if (item2.getRepeat() == 1) {
            if (days2 < 0) {
                days2 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear(), month2, day2, TimeUtil.getMyYear(),
                        TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                if (days2 < 0) {
                    days2 = -TimeUtil.daysBetweenDays(TimeUtil.getMyYear() + 1, month2, day2, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                }
            }
        }


        // A lunar entry replaces the solar count with one from its converted date, exactly as
        // setData does.
        if (item1.getType() == 1) {
            Lunar mlunar = new Lunar(item1.getYear(), item1.getMonth() + 1, item1.getDay());
            Solar msolar = LunarSolar.LunarToSolar(mlunar);
            int days = -TimeUtil.daysBetweenDays(msolar.solarYear, msolar.solarMonth - 1, msolar.solarDay, TimeUtil.getMyYear(),
                    TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            if (item1.getRepeat() == 1) {
                if (days < 0) {
                    Lunar mlunar2 = new Lunar(TimeUtil.getMyLunarYear(), item1.getMonth() + 1, item1.getDay());
                    Solar msolar2 = LunarSolar.LunarToSolar(mlunar2);
                    days = -TimeUtil.daysBetweenDays(msolar2.solarYear, msolar2.solarMonth - 1, msolar2.solarDay, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    if (days < 0) {
                        Lunar mlunar3 = new Lunar(TimeUtil.getMyLunarYear() + 1, item1.getMonth() + 1, item1.getDay());
                        Solar msolar3 = LunarSolar.LunarToSolar(mlunar3);
                        days = -TimeUtil.daysBetweenDays(msolar3.solarYear, msolar3.solarMonth - 1, msolar3.solarDay, TimeUtil.getMyYear(),
                                TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    }
                }
            }
            days1 = days;
        }

        if (item2.getType() == 1) {
            Lunar mlunar = new Lunar(item2.getYear(), item2.getMonth() + 1, item2.getDay());
            Solar msolar = LunarSolar.LunarToSolar(mlunar);
            int days = -TimeUtil.daysBetweenDays(msolar.solarYear, msolar.solarMonth - 1, msolar.solarDay, TimeUtil.getMyYear(),
                    TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
            if (item2.getRepeat() == 1) {
                if (days < 0) {
                    Lunar mlunar2 = new Lunar(TimeUtil.getMyLunarYear(), item2.getMonth() + 1, item2.getDay());
                    Solar msolar2 = LunarSolar.LunarToSolar(mlunar2);
                    days = -TimeUtil.daysBetweenDays(msolar2.solarYear, msolar2.solarMonth - 1, msolar2.solarDay, TimeUtil.getMyYear(),
                            TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    if (days < 0) {
                        Lunar mlunar3 = new Lunar(TimeUtil.getMyLunarYear() + 1, item2.getMonth() + 1, item2.getDay());
                        Solar msolar3 = LunarSolar.LunarToSolar(mlunar3);
                        days = -TimeUtil.daysBetweenDays(msolar3.solarYear, msolar3.solarMonth - 1, msolar3.solarDay, TimeUtil.getMyYear(),
                                TimeUtil.getMonthOfYear() - 1, TimeUtil.getDayOfMonth());
                    }
                }
            }
            days2 = days;
        }

        // For example counts 2 and 30 give -28, so the first entry sorts ahead; equal counts give
        // 0.
        return days1 - days2;
    }


    /**
     * Called once per onCreateView and undone in onDestroyView; only the "jerry" action is
     * matched.
     */
    private void registerReceiver() {
        // getActivity() and the context used when sending reach the same LocalBroadcastManager,
        // which is one per application.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jerry");
        broadcastManager.registerReceiver(mChangeReceiver, intentFilter);

    }

    /**
     * Reacts only when the "change" extra equals "yes"; calling equals on the literal also handles
     * an absent extra, which gives null. The reload is posted to a Handler on the thread that
     * delivers the broadcast, so it runs on a later pass of that thread's loop rather than inside
     * onReceive.
     */
    private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String change = intent.getStringExtra("change");
            if ("yes".equals(change)) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //执行相应操作，进行UI更新
                        initTomorrowList();
                    }
                });

            }
        }
    };


    /**
     * Removes the receiver that onCreateView registered, so a recreated view does not add a
     * second one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mChangeReceiver);
        }
    }


}
