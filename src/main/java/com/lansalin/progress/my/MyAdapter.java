/*
 * Binds each MyBean into an item_mine row: title and desc fill two text views, and the row root is
 * registered for child clicks that MyFrg handles.
 */
package com.lansalin.progress.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansalin.progress.R;

class MyAdapter extends BaseQuickAdapter<MyBean, BaseViewHolder> {

    public MyAdapter() {
        super(R.layout.item_mine);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_right, item.desc);
        helper.addOnClickListener(R.id.rl_root);
    }


}
