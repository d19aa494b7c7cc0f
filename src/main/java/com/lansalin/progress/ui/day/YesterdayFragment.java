/*
 * Lists the entries DBUtils stores under the "yesterday" key, ordered by
 * CaculateUtil.caculateDate2, with each row showing date, name and a day count from
 * TimeUtil.daysBetween. Lunar entries (type 1) show the lunar date string and a count taken from
 * their converted solar date. onCreateView finds the list view, loads and binds the entries, then
 * registers for the "jerry" local broadcast. A confirmed long press deletes the entry and sends
 * that broadcast, which reloads both this list and the one in TomorrowFragment.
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
import com.lansalin.progress.old.utils.CaculateUtil;
import com.lansalin.progress.old.utils.CommomDialog;
import com.lansalin.progress.old.utils.TimeUtil;
import com.lansalin.progress.old.utils.calender.Lunar;
import com.lansalin.progress.old.utils.calender.LunarSolar;
import com.lansalin.progress.old.utils.calender.Solar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YesterdayFragment extends Fragment {

    private Context mContext;
    private View rootview;
    /**
     * Bound by the adapter and read by the click callbacks by row position; each reload replaces
     * it along with the adapter.
     */
    List<Day> mDayList;
    private ListView mYesterdayListView;
    LocalBroadcastManager broadcastManager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_yesterday, container, false);

        mContext = getActivity();

        // initView has to run first, since initYesterdayList sets the adapter on the list view it
        // finds.
        initView();
        initTime();
        initYesterdayList();
        registerReceiver();
        return rootview;
    }

    private void initYesterdayList() {
        mDayList = new ArrayList<>();
        // Same key deleteDay uses in the long-press handler, so a reload no longer finds a deleted
        // entry.
        mDayList = DBUtils.querryDay(mContext, "yesterday");
        // The larger elapsed count comes first, so the oldest entry is listed at the top.
        // CaculateUtil converts lunar entries to their solar day, as the counts shown do.
        Collections.sort(mDayList, new Comparator<Day>() {
            @Override
            public int compare(Day o1, Day o2) {
                return CaculateUtil.caculateDate2(o1, o2);
            }
        });

        mYesterdayListView.setAdapter(new CommonAdapter<Day>(mDayList, mContext, R.layout.yesterday_item) {
            @Override
            public void setListener(BaseViewHolder helper) {
                helper.setOnItemClickListener();
                helper.setOnItemLongClickListener();
            }

            @Override
            public void setData(BaseViewHolder helper, Day item) {
                // The stored month is passed unchanged, as in the count for lunar entries below,
                // where solarMonth - 1 brings the converted month to the same base.
                int days = TimeUtil.daysBetween(item.getYear(), item.getMonth(), item.getDay());

                helper.setText(R.id.text_yesterday_date, item.getYear() + "/" + (item.getMonth() + 1) + "/" + item.getDay());
                helper.setText(R.id.text_yesterday_days, "" + days);
                helper.setText(R.id.text_yesterday_name, item.getName());

                // Past a year, the year/month/day breakdown is shown as well as the raw day count;
                // a recycled row first hides the one it showed for its former item.
                helper.setTextGone(R.id.text_nianyueri);
                // The test is strict: 365 shows only the count, 366 adds the breakdown.
                if (days > 365) {
                    helper.setTextVisible(R.id.text_nianyueri);
                    helper.setText(R.id.text_nianyueri, "" + TimeUtil.showDaysnianyueri(item.getYear(), item.getMonth(), item.getDay()));
                }
                // Date text and count are both overwritten here for lunar entries; the values set
                // above serve only solar ones.
                if (item.getType() == 1) {
                    Lunar mlunar = new Lunar(item.getYear(), item.getMonth() + 1, item.getDay());
                    helper.setText(R.id.text_yesterday_date, mlunar.getLunarStr());

                    Solar msolar = LunarSolar.LunarToSolar(mlunar);
                    int days2 = TimeUtil.daysBetween(msolar.solarYear, msolar.solarMonth - 1, msolar.solarDay);

                    helper.setText(R.id.text_yesterday_days, "" + days2);

                    // The breakdown follows this count, not the one read from the raw fields.
                    helper.setTextGone(R.id.text_nianyueri);
                    if (days2 > 365) {
                        helper.setTextVisible(R.id.text_nianyueri);
                        // This breakdown is fed the Lunar object's fields rather than the stored
                        // ones used by showDaysnianyueri.
                        helper.setText(R.id.text_nianyueri, "" + TimeUtil.showDaysnianyueri2(mlunar.lunarYear, mlunar.lunarMonth, mlunar.lunarDay));
                    }
                }

            }

            @Override
            public void onClickCallback(View v, int position, BaseViewHolder holder) {
                Day mInfo = mDayList.get(position);
                // Last argument 0, where TomorrowFragment passes 2.
                ShowDayActivity.startAction(mContext, 1, mInfo, 0);
            }

            @Override
            public boolean onLonClickCallback(View v, final int position, BaseViewHolder holder) {
                new CommomDialog(mContext, R.style.dialog, "你确定要从记忆中删除吗", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Deletes by id under the "yesterday" key; the row disappears only when
                        // the broadcast below triggers initYesterdayList.
                        DBUtils.deleteDay(mContext, "yesterday", mDayList.get(position).getId());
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

    private void initView() {
        mYesterdayListView = rootview.findViewById(R.id.listview_yesterday);
    }

    private void initTime() {

    }

    private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String change = intent.getStringExtra("change");
            // Only a "change" extra of "yes" reloads; the literal-first equals also copes with a
            // missing extra. The reload is posted to the delivering thread's looper rather than
            // run inside onReceive.
            if ("yes".equals(change)) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //执行相应操作，进行UI更新
                        initYesterdayList();
                    }
                });

            }
        }
    };

    private void registerReceiver() {
        // Registered once per onCreateView and removed in onDestroyView.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jerry");
        broadcastManager.registerReceiver(mChangeReceiver, intentFilter);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // broadcastManager is assigned only in registerReceiver, hence the null check.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mChangeReceiver);
        }

    }

}
