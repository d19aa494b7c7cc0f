/*
 * Base ListView adapter that inflates one row layout for each new row, gives each row a
 * BaseViewHolder, and leaves binding and tap handling to subclasses. getView either builds a row
 * and lets setListener attach its listeners once, or takes a recycled row's holder from its tag.
 * In both cases it updates the holder's position before calling setData. Taps come back through
 * onClick and onLongClick, which forward to the abstract callbacks.
 */
package com.lansalin.progress.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 通用适配器：每行用 layoutId 填充，子类绑定数据并处理点击。
 * 适配器本身就是 holder 的 OnClickCallback，把点击、长按转给 onClickCallback / onLonClickCallback。
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements OnClickCallback {
    protected List<T> mData;
    protected Context mContext;
    protected int mLayoutId;

    public CommonAdapter(List<T> data, Context context, int layoutId) {
        mData = data;
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; parent is passed
            // only so the layout's params resolve against it.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new BaseViewHolder(convertView, this);
            // 监听只设一次，回调时读取 holder 当前的位置
            setListener(holder);
        } else {
            // The tag was set by the BaseViewHolder constructor when this row was first inflated
            // by this adapter.
            holder = (BaseViewHolder) convertView.getTag();
        }
        // The position is set before setData so that both the binding and any later tap see the
        // new item's position.
        holder.setPosition(position);
        setData(holder, getItem(position));
        return convertView;
    }

    @Override
    public void onClick(View view, int position, BaseViewHolder baseViewHolder) {
        onClickCallback(view, position, baseViewHolder);
    }

    @Override
    public boolean onLongClick(View view, int position, BaseViewHolder baseViewHolder) {
        return onLonClickCallback(view, position, baseViewHolder);
    }

    /**
     * Called once for each newly inflated row, before its first setData. Recycled rows keep the
     * listeners set here.
     */
    public abstract void setListener(BaseViewHolder holder);

    public abstract void setData(BaseViewHolder holder, T t);

    public abstract void onClickCallback(View view, int position, BaseViewHolder holder);

    public abstract boolean onLonClickCallback(View view, int position, BaseViewHolder holder);
}
