/*
 * Creates toasts: a short plain toast, either returned unshown with empty text or shown with a
 * message, and a centered toast built from the layout_my_show layout.
 */
package com.quabenia.starnetapp.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.R;

public class ToastUtil {
	/**
	 * Holds only the last custom toast built by showIosToast; each call replaces it.
	 */
	private static Toast toast;

	public static Toast showToast(Context context) {
		return Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void showIosToast(Context context, String info) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.layout_my_show, null);
		TextView infos = (TextView) toastView.findViewById(R.id.text);
		infos.setText(info);
		toast = new Toast(context);
		toast.setDuration(500);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastView);
		toast.show();
	}
}
