/*
 * Stand-in for Umeng's MobclickAgent (analytics, not served by any registry): it only records the
 * calls that the app makes.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	public static final List<String> CALLS = new ArrayList<String>();

	public static void onResume(Context context) {
		CALLS.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		CALLS.add("onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		CALLS.add("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		CALLS.add("onPageEnd " + page);
	}
}
