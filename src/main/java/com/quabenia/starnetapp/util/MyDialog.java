/*
 * A confirm dialog with a message and cancel and sure text views. The views are looked up in
 * onCreate, which runs on the first show, so setMsg and the two public fields work only after
 * show.
 */
package com.quabenia.starnetapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quabenia.starnetapp.R;

/**
 * 确认对话框：显示(show)之后再设置提示文字和取消、确定的点击事件
 */
public class MyDialog extends Dialog {
	/**
	 * Public so callers can attach their own click listeners once the dialog is shown.
	 */
	public TextView canceltv;
	public TextView suretv;
	private TextView msgtv;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_dialog);
		msgtv = (TextView) findViewById(R.id.tv_dialog_msg);
		canceltv = (TextView) findViewById(R.id.tv_dialog_cancel);
		suretv = (TextView) findViewById(R.id.tv_dialog_sure);
	}

	public void setMsg(String msg) {
		msgtv.setText(msg);
	}
}
