package com.lansalin.progress.old.adapter;

import android.view.View;

/**
 * Recyclerview item 点击回调接口
 */

public interface OnClickCallback {

    /**
     * item View 点击回调
     */
    void onClick(View view, int position, BaseViewHolder baseViewHolder);

    /**
     * item View 长按回调
     */
    boolean onLongClick(View view, int position, BaseViewHolder baseViewHolder);
}
