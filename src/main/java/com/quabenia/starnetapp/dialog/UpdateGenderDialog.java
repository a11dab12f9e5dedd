/*
 * Shows a dialog of three choices and hands the picked one, as a string code, to a listener set
 * from outside. The listener may be set before or after the dialog is shown. A click with no
 * listener set does nothing, and the dialog itself does not dismiss on a pick.
 */
package com.quabenia.starnetapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quabenia.starnetapp.R;

public class UpdateGenderDialog extends Dialog {

	private OnUpdateGenderListener mOnUpdateGenderListener;

	public UpdateGenderDialog(Context context) {
		super(context, R.style.DialogTheme);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_gender_dialog);
		// Each of the three views sends its own fixed code: 0, 1 or 2. The listener field is read
		// at click time, so a later setOnUpdateGenderListener call still takes effect.
		findViewById(R.id.noman).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnUpdateGenderListener != null) {
					mOnUpdateGenderListener.update("0");
				}
			}
		});
		findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnUpdateGenderListener != null) {
					mOnUpdateGenderListener.update("1");
				}
			}
		});
		findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnUpdateGenderListener != null) {
					mOnUpdateGenderListener.update("2");
				}
			}
		});
	}

	public void setOnUpdateGenderListener(OnUpdateGenderListener onUpdateGenderListener) {
		this.mOnUpdateGenderListener = onUpdateGenderListener;
	}

	public interface OnUpdateGenderListener {
		public void update(String gender);
	}
}
