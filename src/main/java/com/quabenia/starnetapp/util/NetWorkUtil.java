/*
 * Asks ConnectivityManager whether the active network is connected.
 */
package com.quabenia.starnetapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isConnectOK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result means there is no active network and counts as offline.
		return info != null && info.isConnected();
	}
}
