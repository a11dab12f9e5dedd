/*
 * Screen size in pixels from the display metrics, plus the bottom edge of a view in screen
 * coordinates.
 */
package com.quabenia.starnetapp.util;

import android.content.Context;
import android.view.View;

public class ScreenSizeUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 控件底部在屏幕上的纵坐标
	 */
	public static int getScreenViewBottomHeight(View view) {
		int[] location = new int[2];
		// location[1] is the view's top on screen, so top 300 with height 120 gives 420; before
		// layout the height is 0.
		view.getLocationOnScreen(location);
		return location[1] + view.getHeight();
	}
}
