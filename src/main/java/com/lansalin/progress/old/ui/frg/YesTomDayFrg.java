/*
 * Lists the saved days of one table, yesterday or tomorrow depending on the type passed in, in a
 * RecyclerView sorted by CaculateUtil.caculateDate2, with an empty-state tip when there are none.
 * Tapping an entry opens ShowDayActivity. A long press asks before deleting the entry from the
 * database, then sends a local broadcast that makes each registered instance reload its list. The
 * receiver is registered in onResume and removed in onDetach.
 */
package com.lansalin.progress.old.ui.frg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansalin.progress.R;
import com.lansalin.progress.old.adapter.TomorrowAdapter;
import com.lansalin.progress.old.adapter.YesterdayAdapter;
import com.lansalin.progress.old.base.BaseFrg;
import com.lansalin.progress.old.bean.Day;
import com.lansalin.progress.old.db.DBUtils;
import com.lansalin.progress.old.ui.ShowDayActivity;
import com.lansalin.progress.old.utils.CaculateUtil;
import com.lansalin.progress.old.utils.CommomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class YesTomDayFrg extends BaseFrg implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    BaseQuickAdapter mAdapter;
    List<Day> mDayList = new ArrayList<>();
    private RecyclerView rv_yes_tom_day;
    /**
     * initView maps 0 to the yesterday table and 2 to the tomorrow table; the no-argument
     * constructor keeps 0.
     */
    private int type = 0;
    private String tableName = "yesterday";
    private LocalBroadcastManager broadcastManager;
    private TextView emptyTipTv;


    public YesTomDayFrg(int type) {
        super();
        this.type = type;
    }

    public YesTomDayFrg() {
        super();
    }

    @Override
    public int contentView() {
        return R.layout.frg_yes_tom_day;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only types 0 and 2 set a table and an adapter; for any other type tableName keeps its
        // yesterday default.
        if (type == 0) {
            tableName = "yesterday";
            mAdapter = new YesterdayAdapter(mDayList);
        } else if (type == 2) {
            tableName = "tomorrow";
            mAdapter = new TomorrowAdapter(mDayList);
        }
        rv_yes_tom_day = findViewById(R.id.rv_yes_tom_day);
        emptyTipTv = findViewById(R.id.tv_empty_tip);
        rv_yes_tom_day.setAdapter(mAdapter);
        rv_yes_tom_day.setLayoutManager(new LinearLayoutManager(mContext));
        initList();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    /**
     * Reloads from the database, sorts, and hands the result to the adapter. The click handlers
     * index mDayList by position, so it must be the list last given to the adapter.
     */
    private void initList() {
        mDayList = new ArrayList<>();
        mDayList = DBUtils.querryDay(mContext, tableName);
        Collections.sort(mDayList, new Comparator<Day>() {
            @Override
            public int compare(Day o1, Day o2) {
                return CaculateUtil.caculateDate2(o1, o2);
            }
        });
        mAdapter.setNewData(mDayList);
        // A null or empty result shows the tip in place of the list.
        if (mDayList != null && mDayList.size() > 0) {
            emptyTipTv.setVisibility(View.GONE);
            rv_yes_tom_day.setVisibility(View.VISIBLE);
        } else {
            emptyTipTv.setVisibility(View.VISIBLE);
            rv_yes_tom_day.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Day info = mDayList.get(position);
        // Opens the tapped day with mode 1 and passes on this fragment's type.
        ShowDayActivity.startAction(mContext, 1, info, type);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        new CommomDialog(mContext, R.style.dialog, "你确定要从记忆中删除吗", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The list is not reloaded here; this fragment reloads through its own receiver on
                // the broadcast, as does any other registered instance.
                DBUtils.deleteDay(mContext, tableName, mDayList.get(position).getId());
                Intent intent = new Intent("jerry");
                intent.putExtra("change", "yes");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                dialog.dismiss();
            }
        }).setTitle("删除时间").setSubMit("是的，我想好了").show();

        return true;
    }

    private BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("yes".equals(intent.getStringExtra("change"))) {
                // The reload is posted to the current thread's looper instead of running inside
                // onReceive.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initList();
                    }
                });
            }
        }
    };

    private void registerReceiver() {
        // Registers under action jerry on every resume; it is only unregistered in onDetach, and
        // only if a manager was ever obtained.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("jerry");
        broadcastManager.registerReceiver(mChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mChangeReceiver);
        }
    }
}
