/*
 * Fragment that inflates frg_time_by_group and keeps a group number, taken from the constructor or
 * 0 by default.
 */
package com.lansalin.progress.myTime;

import android.os.Bundle;

import com.lansalin.progress.R;
import com.lansalin.progress.old.base.BaseFrg;

public class TimeByGroupFrg extends BaseFrg {

    private int group = 0;

    public TimeByGroupFrg(){
    }
    public TimeByGroupFrg(int group){
        this.group = group;
    }

    @Override
    public int contentView() {
        return R.layout.frg_time_by_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
