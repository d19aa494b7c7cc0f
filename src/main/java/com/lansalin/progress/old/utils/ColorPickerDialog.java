/*
 * Builds a colour picker dialog in code: a title, a preview strip, rows of fixed colour swatches
 * and a confirm button, stacked in one vertical LinearLayout. mColor starts as the caller's colour
 * and is the state the handlers share. A swatch tap overwrites mColor and repaints the preview.
 * The confirm button passes the current mColor to the listener and then dismisses. Closing the
 * dialog any other way reports nothing.
 */
package com.lansalin.progress.old.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 颜色选择对话框，不用布局文件：标题、当前颜色预览、两行色块和“确定”按钮。
 * 点色块只改预览；点“确定”才通过 OnColorChangedListener.colorChanged 报出所选颜色并关闭。
 * 每个色块的 tag 是它的颜色（Integer）。
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    //可选的颜色，0xea0002d8 为设置页的默认颜色
    private static final int[] COLORS = {
            0xff000000, 0xff666666, 0xffffffff, 0xd8ffffff, 0xfff44336, 0xffff9800,
            0xffffeb3b, 0xff4caf50, 0xff00b7ff, 0xea0002d8, 0xff9c27b0, 0xffe91e63};
    /**
     * Swatches per row. With the twelve colours this gives two rows of six.
     */
    private static final int COLUMNS = 6;

    private final String mTitle;
    private final OnColorChangedListener mListener;
    private int mColor;
    /**
     * Created in onCreate, so the swatch handlers that repaint it only work once onCreate has run.
     */
    private View mPreview;

    public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
        super(context);
        mColor = initialColor;
        mTitle = title;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleTv = new TextView(context);
        titleTv.setText(mTitle);
        titleTv.setTextSize(18);
        root.addView(titleTv);

        mPreview = new View(context);
        mPreview.setBackgroundColor(mColor);
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
        previewLp.topMargin = pad;
        root.addView(mPreview, previewLp);

        // row starts as null and is replaced at every index divisible by COLUMNS, here 0 and 6.
        // Index 0 always qualifies, so row exists before the first swatch is added.
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            View swatch = new View(context);
            swatch.setBackgroundColor(COLORS[i]);
            // The colour is stored as an autoboxed Integer in the tag, and the click handler reads
            // it back from there instead of capturing the loop index.
            swatch.setTag(COLORS[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mColor = (Integer) v.getTag();
                    mPreview.setBackgroundColor(mColor);
                }
            });
            // Width 0 with weight 1 splits each row evenly among its swatches.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1);
            lp.setMargins(dp(4), dp(8), dp(4), 0);
            row.addView(swatch, lp);
        }

        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (mListener != null) {
                    mListener.colorChanged(mColor);
                }
                dismiss();
            }
        });
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okLp.gravity = Gravity.END;
        okLp.topMargin = pad;
        root.addView(ok, okLp);

        setContentView(root);
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding half up. For example, dp(4) at density 2.625 is 10.5,
        // plus 0.5 is 11.0, which becomes 11.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
