/*
 * Holds the session cookie list for the process and reads and writes string preferences through
 * LocalHelper with the application-wide context.
 */
package com.quabenia.starnetapp.util;

import com.quabenia.starnetapp.activity.MyApplication;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 进程内共享的会话Cookie，以及存在"istar"配置里的简单值（HttpHelper在工作线程中调用）
 */
public class Utils {

	/**
	 * volatile so a list set on one thread is seen by others; the list is stored as given, not
	 * copied.
	 */
	private static volatile List<Cookie> cookies;

	public static List<Cookie> getCookies() {
		return cookies;
	}

	public static void setCookies(List<Cookie> list) {
		cookies = list;
	}

	public static void savePreference(String key, String value) {
		// Uses the application context, so it can be called without an Activity.
		LocalHelper.SaveLocal(MyApplication.mContext, key, value);
	}

	public static String getPreference(String key) {
		return LocalHelper.getDataByKey(MyApplication.mContext, key);
	}
}
