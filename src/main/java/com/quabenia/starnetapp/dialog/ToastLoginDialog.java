/*
 * Shows a title text in a dialog that closes itself four seconds after show. The String
 * constructor applies R.style.dialog, sizes the window from 480 and 260 through
 * DensityUtil.dip2px, and keeps the title for onCreate to put in the text view; the public close
 * image and text view fields are set only once onCreate has run.
 */
package com.quabenia.starnetapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.util.DensityUtil;

public class ToastLoginDialog extends Dialog {
    public ToastLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    String title;

    public ToastLoginDialog(Context context, String titleText) {
        this(context, R.style.dialog);
        getWindow().setLayout(DensityUtil.dip2px(context, 480), DensityUtil.dip2px(context, 260));
        this.title = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_toast_login);

        ll_close = (ImageView) findViewById(R.id.ll_close);
        textView = (TextView) findViewById(R.id.text);
        textView.setText(title);

    }

    public ImageView ll_close;
    public TextView textView;

    public void show() {
        super.show();
        // Applied after showing, so neither the back key nor an outside touch closes the dialog;
        // the sleeping thread closes it.
        setCancelable(false);
        // auto-dismiss after four seconds
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        }).start();

    }

    /**
     * Starts the caller's task on its own thread alongside the dialog; the four-second close from
     * show still applies, whether or not the task has finished.
     */
    public void showSleep(Runnable run) {
        setCancelable(false);
        show();
        new Thread(run).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
