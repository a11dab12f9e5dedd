/*
 * Shows a result message beside a smile or cry image and closes itself two seconds after show.
 * setResult must come before the first show, because onCreate reads both values once, when the
 * dialog is first created.
 */
package com.quabenia.starnetapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;

public class ToastDialog extends Dialog {
	private OnDialogDismissListener mOnDialogDismissListener;
	private boolean mIsSuccess;
	private String mMsg;

	public ToastDialog(Context context) {
		super(context, R.style.DialogTheme);
		// Outside touches do not close it, so the timer or code ends it.
		setCanceledOnTouchOutside(false);
	}

	public void setResult(boolean success, String msg) {
		mIsSuccess = success;
		mMsg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_toast_dialog);
		ImageView image = (ImageView) findViewById(R.id.img);
		TextView msg = (TextView) findViewById(R.id.msg);
		if (mIsSuccess) {
			image.setImageResource(R.drawable.ic_smile);
		} else {
			image.setImageResource(R.drawable.ic_cry);
		}
		msg.setText(mMsg);
	}

	public void show() {
		super.show();
		// auto-dismiss after two seconds
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// If something else already dismissed the dialog, the timer does nothing, so
				// onSuccess fires only when the timer itself closes it.
				if (isShowing()) {
					dismiss();
					if (mOnDialogDismissListener != null) {
						mOnDialogDismissListener.onSuccess();
					}
				}
			}
		}, 2000);
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		mOnDialogDismissListener = listener;
	}

	public interface OnDialogDismissListener {
		void onSuccess();
	}
}
