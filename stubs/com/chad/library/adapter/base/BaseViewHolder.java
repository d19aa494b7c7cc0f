/*
 * Stand-in for the BaseQuickAdapter 2.x library's BaseViewHolder, which no registry here serves:
 * only the members this app calls. A RecyclerView holder with shortcuts for the row's child views.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final BaseQuickAdapter<?, ?> adapter;

    BaseViewHolder(View itemView, BaseQuickAdapter<?, ?> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    /** The row view with this id; the row's root itself when the id is its own. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** VISIBLE when true, INVISIBLE (still taking its space) when false. */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * A click on this child goes to the adapter's OnItemChildClickListener with the row's position.
     * On the row's root it takes the place of the row click.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dispatchChildClick(v, getBindingAdapterPosition());
            }
        });
        return this;
    }
}
