/*
 * Fragment showing text fetched through MessageUtil.getShici for the current hour, above a menu
 * list built from MyBean rows. The fragment itself is the click listener for the two header text
 * views, and menu taps are routed by each bean's code.
 */
package com.lansalin.progress.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansalin.progress.R;
import com.lansalin.progress.old.base.BaseFrg;
import com.lansalin.progress.old.ui.SettingActivity;
import com.lansalin.progress.old.utils.MessageUtil;
import com.lansalin.progress.old.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFrg extends BaseFrg {
    private TextView randomTv;
    private TextView signatureTv;
    private RecyclerView myRv;
    private MyAdapter myAdapter;

    public static final int MENU_CODE_VIP = 1;
    public static final int MENU_CODE_GROUP = 2;
    public static final int MENU_CODE_SETTING = 3;

    @Override
    public void initView(Bundle savedInstanceState) {
        // 设置状态栏背景色
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_f5f5f5), true);
        signatureTv = findViewById(R.id.tv_signature);
        myRv = findViewById(R.id.rv_my);
        randomTv = findViewById(R.id.tv_random);
        // Text is requested right away so the view is filled before any tap.
        getShici();
        initMyMenu();
        signatureTv.setOnClickListener(this);
        randomTv.setOnClickListener(this);
    }


    private void initMyMenu() {
        List<MyBean> myBeanList = new ArrayList<>();
        myBeanList.add(new MyBean("设置", MENU_CODE_SETTING));
        myAdapter = new MyAdapter();
        myAdapter.setNewData(myBeanList);
        myRv.setLayoutManager(new LinearLayoutManager(mContext));
        myRv.setAdapter(myAdapter);
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes myBeanList, the same list handed to the adapter, so both
                // stay aligned while rows are added only here; codes without a case are ignored.
                switch (myBeanList.get(position).code) {
                    case MENU_CODE_SETTING:
                        startActivity(new Intent(mContext, SettingActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signature:
                // Taps on the signature do nothing; a tap on the random text fetches new text.
                break;
            case R.id.tv_random:
                getShici();
                break;
        }
    }

    /**
     * 随机获取诗词
     */
    private void getShici() {
        // The callback writes each result straight into randomTv, replacing the previous text.
        MessageUtil.getShici(TimeUtil.getMyHour(), new MessageUtil.StringCallBack() {
            @Override
            public void get(String result) {
                randomTv.setText(result);
            }
        });
    }

    @Override
    public int contentView() {
        return R.layout.frg_mine;
    }
}
