package com.quabenia.starnetapp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @ClassName: MessageShow
 * @Description: 对getMessage的封装
 */
public class MessageShow {

	// 是否显示调试信息 true ：显示调试信息 ,false ：不显示调试信息
	static boolean ISSHOW = true;
	/**
	 * show() displays only when DEBUG is true, while showToast() depends on ISSHOW.
	 */
	static boolean DEBUG = false;

	/**
	 * 
	 * @param msg
	 *            弹出内容
	 * @param cont
	 *            上下文
	 */
	public static void show(String msg, Context cont) {
		if (DEBUG) {
			Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
		}

	}

	public static void showToast(String msg, Context cont) {
		if (ISSHOW) {
			Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
		}
	}

}
