/*
 * Shows a three-choice dialog and forwards each press to OnSelectPhotoListener: the take, select
 * and cancel buttons call the method of the same name. Presses never dismiss the dialog here, so
 * the listener is expected to close it, and with no listener set they do nothing.
 */
package com.quabenia.starnetapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quabenia.starnetapp.R;

public class SelectPhotoDialog extends Dialog {
	private OnSelectPhotoListener mOnSelectPhotoListener;
	
	public SelectPhotoDialog(Context context) {
		super(context, R.style.SelectPhotoDialogTheme);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_photo);
        findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnSelectPhotoListener != null) {
					mOnSelectPhotoListener.take();
				}
			}
		});
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnSelectPhotoListener != null) {
					mOnSelectPhotoListener.select();
				}
			}
		});
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnSelectPhotoListener != null) {
					mOnSelectPhotoListener.cancel();
				}
			}
		});
	}
	
	/**
	 * Can be set before or after show, since each click reads the field at the moment of the
	 * press.
	 */
	public void setOnSelectPhotoListener(OnSelectPhotoListener listener) {
		mOnSelectPhotoListener = listener;
	}
	
	public interface OnSelectPhotoListener {
		void take();
		void select();
		void cancel();
	}
}
