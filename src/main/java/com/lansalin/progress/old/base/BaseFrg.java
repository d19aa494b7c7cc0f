/*
 * Fragment base class that inflates the subclass's layout once, keeps it in rootView and hands the
 * same view back on later onCreateView calls instead of inflating again. Subclasses give the
 * layout id through contentView() and set up their widgets in initView(), where findViewById
 * already searches the cached root.
 */
package com.lansalin.progress.old.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 功能：基类Frg
 */
public abstract class BaseFrg extends Fragment implements View.OnClickListener{

    /**
     * Set to the host activity in onCreate, so it is null before that callback runs.
     */
    protected Context mContext;
    View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The tag is only ever set to true below, so once a view has been inflated this test fails
        // and the else branch reuses it; the cast unboxes the stored Boolean.
        if (rootView == null || !(boolean) rootView.getTag()) {
            // 缓存层布局不为空且为true时  不进行布局填充  避免进行重复填充。
            rootView = inflater.inflate(contentView(), container, false);
            rootView.setTag(true);
            // Runs after rootView is assigned, so findViewById calls inside initView resolve
            // against the newly inflated layout.
            initView(savedInstanceState);
            onDetach();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 界面初始化方法
     * @param savedInstanceState    savedInstanceState
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 设置界面布局
     * @return 布局文件ID
     */
    public abstract int contentView();


    /**
     * findViewById
     *
     * @param id id
     * @param <T> T
     * @return T
     */
    public final <T extends View> T findViewById(int id) {
        // Returns null until onCreateView has inflated the layout; the cast is unchecked, so a
        // wrong T fails only where the caller uses the result.
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

}
