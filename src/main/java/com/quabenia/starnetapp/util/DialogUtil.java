/*
 * Builds and shows a progress dialog whose content is the progress_dialog layout carrying the
 * given message.
 */
package com.quabenia.starnetapp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quabenia.starnetapp.R;

public class DialogUtil {
	
	public static ProgressDialog getProgressDialog(Context context,String msg){
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		TextView textView = (TextView) dialogView
				.findViewById(R.id.progress_dialog_msg);
		textView.setText(msg);

		ProgressDialog dialog = new ProgressDialog(context);
		// setContentView is called after show(), once the dialog has been created, so the custom
		// view is what stays displayed; back presses and outside taps cannot dismiss it, so the
		// caller must dismiss the returned dialog.
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
		return dialog;
	}
}
