/*
 * Stand-in for TalkingData's TCAgent (analytics, not served by any registry): it only records
 * the calls that the app makes.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {

	/**
	 * Nothing here reads LOG_ON; in TalkingData's SDK it turns the SDK's log output on or off.
	 */
	public static boolean LOG_ON;

	public static final List<String> CALLS = new ArrayList<String>();

	public static void init(Context context, String appId, String channel) {
		CALLS.add("init " + appId + " " + channel);
	}

	public static void setReportUncaughtExceptions(boolean report) {
		CALLS.add("setReportUncaughtExceptions " + report);
	}
}
