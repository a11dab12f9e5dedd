/*
 * Small checks around push setup: the alias and tag format, whether the network is connected, and
 * blank strings.
 */
package com.quabenia.starnetapp.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.quabenia.starnetapp.util.NetWorkUtil;

/**
 * 极光推送用到的检查
 */
public class ExampleUtil {

	/** 别名和标签只能由字母、数字、下划线和汉字组成 */
	public static boolean isValidTagAndAlias(String s) {
		// The + rejects the empty string; \w covers ASCII letters, digits and underscore, and the
		// range adds the common CJK ideographs.
		return s != null && s.matches("[\\w\\u4E00-\\u9FA5]+");
	}

	public static boolean isConnected(Context context) {
		return NetWorkUtil.isConnectOK(context);
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty.
		return s == null || TextUtils.isEmpty(s.trim());
	}
}
