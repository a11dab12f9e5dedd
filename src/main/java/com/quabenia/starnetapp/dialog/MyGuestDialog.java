/*
 * Shows a customer-service dialog whose layout is set in onCreate, which runs on the first show.
 * Each button only forwards to the listener, read at the moment of the click. A listener set after
 * show therefore still receives clicks, and with none set, taps do nothing and the dialog stays
 * open.
 */
package com.quabenia.starnetapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quabenia.starnetapp.R;

/**
 * 联系客服：拨打电话或取消。按钮只通知监听器，由监听器关闭对话框；监听器可在show之后设置
 */
public class MyGuestDialog extends Dialog {
	private OnSelectListener mOnSelectListener;

	public MyGuestDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_guest_dialog);
		findViewById(R.id.tv_guest_call).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnSelectListener != null) {
					mOnSelectListener.select();
				}
			}
		});
		findViewById(R.id.tv_guest_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnSelectListener != null) {
					mOnSelectListener.cancel();
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public interface OnSelectListener {
		void select();
		void cancel();
	}
}
