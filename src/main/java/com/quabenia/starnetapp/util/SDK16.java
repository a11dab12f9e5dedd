/*
 * Wraps View.postOnAnimation, which runs the Runnable on the next animation frame.
 */
package com.quabenia.starnetapp.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * TargetApi only silences lint, so callers must check for API 16 before calling.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {	
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
