/*
 * Empty view that measures as tall as the status bar when StatusBarUtil reports compat is enabled,
 * and zero otherwise, reserving room under a transparent status bar.
 */
package com.lansalin.progress.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class FakeStatusBarView extends View {

    private static int statusBarHeight;
    private static boolean enableCompat;

    public FakeStatusBarView(Context context) {
        super(context);
        init();
    }

    public FakeStatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FakeStatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The fields are static and shared, so the first instance fills them; a height of 0 counts
        // as not yet loaded.
        if(statusBarHeight==0){
            statusBarHeight = StatusBarUtil.getHeight(getContext());
            enableCompat = StatusBarUtil.enableCompat();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec while height is forced to an exact value.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(enableCompat ? statusBarHeight:0, MeasureSpec.EXACTLY));
    }
}
