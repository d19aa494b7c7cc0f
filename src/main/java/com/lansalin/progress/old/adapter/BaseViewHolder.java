/*
 * Caches the child views of one list row and passes the row's click and long click to a callback
 * along with the row's current position. The constructor stores the holder as the row view's tag,
 * which is how a recycled row finds its holder again. The adapter must call setPosition on every
 * bind, because the listeners read mPosition only when a tap happens. Each setter looks its id up
 * once and reuses the cached view after that.
 */
package com.lansalin.progress.old.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView 的行 holder：缓存行内的 view，并把整行的点击、长按交给 OnClickCallback（即 CommonAdapter）。
 */
public class BaseViewHolder {
    /**
     * Maps view id to child view. An id that is not in the row is stored as null, which reads the
     * same as a miss, so that id is searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final OnClickCallback mCallback;
    /**
     * Position of the item most recently bound to this row. It changes each time the row is
     * recycled for another item.
     */
    private int mPosition;

    public BaseViewHolder(View convertView, OnClickCallback callback) {
        mConvertView = convertView;
        mCallback = callback;
        mConvertView.setTag(this);
    }

    void setPosition(int position) {
        mPosition = position;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
    }

    public void setTextVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
    }

    public void setTextGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
    }

    public void setProgressMax(int viewId, int max) {
        ProgressBar bar = getView(viewId);
        bar.setMax(max);
    }

    public void setProgress(int viewId, int progress) {
        ProgressBar bar = getView(viewId);
        bar.setProgress(progress);
    }

    //设置进度条的进度 drawable
    public void setDrawable(int viewId, Drawable drawable) {
        ProgressBar bar = getView(viewId);
        bar.setProgressDrawable(drawable);
    }

    //整行点击，位置取当前绑定的行
    public void setOnItemClickListener() {
        // The listener reads mPosition at tap time, not when it is set, so one listener serves
        // every item this row shows over its life.
        mConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClick(v, mPosition, BaseViewHolder.this);
            }
        });
    }

    /**
     * 整行长按。长按总是被消费（返回 true），松手时不会再触发一次点击。
     */
    public void setOnItemLongClickListener() {
        mConvertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mCallback.onLongClick(v, mPosition, BaseViewHolder.this);
                return true;
            }
        });
    }
}
