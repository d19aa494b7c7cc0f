/*
 * Shows a confirm dialog built from the dialog_commom layout, with text set through constructors
 * and chainable setters before it is shown. When the dialog is created, initView copies the stored
 * strings into the title, content and submit views, so setters called after that point have no
 * visible effect. A tap on the submit view reports confirm=true to the OnCloseListener; the dialog
 * does not dismiss itself, so closing it on confirm is left to the listener. Touching outside
 * cancels it without calling the listener.
 */
package com.lansalin.progress.old.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansalin.progress.R;

//自定义对话框实现onClick()方法  
public class CommomDialog extends Dialog implements android.view.View.OnClickListener {

    private String title;
    private String submit;
    private Context mContext;
    private String content;
    private String positiveName;
    private String negativeName;
    /**
     * Null unless passed to the four-argument constructor, in which case submit taps do nothing
     * beyond being ignored.
     */
    private OnCloseListener listener;
    private TextView contentTxt;
    private TextView titleTxt;
    private TextView submitTxt;

    public CommomDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommomDialog(Context context, int theme, String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }


    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    public CommomDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public CommomDialog setSubMit(String submit){
        this.submit = submit;
        return this;
    }

    public CommomDialog setPositiveButton(String name){
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name){
        this.negativeName = name;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, or findViewById returns
        // nothing to bind.
        setContentView(R.layout.dialog_commom);

        // Cancelling this way skips onClick, so the listener never hears about it.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView(){
        contentTxt = findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        contentTxt.setText(content);
        // Empty or null strings keep the layout's own text instead of blanking it.
        if (!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
        // Checked after positiveName, so when both are set the submit text wins.
        if(!TextUtils.isEmpty(submit)){
            submitTxt.setText(submit);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                if (listener != null) {
                    // Only true is ever passed from here; false is never sent by this class.
                    listener.onClick(this,true);
                }
                break;
            default:
                break;
        }

    }

    public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
    }
}
