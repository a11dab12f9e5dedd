/*
 * Reports whether the WeChat package com.tencent.mm is installed by scanning the list of installed
 * packages.
 */
package com.quabenia.starnetapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class WeChatInfoUtil {
	/**
	 * 检查是否安装微信
	 * 
	 * @param mContext
	 *            Context
	 * @return 返回是否安装
	 */
	public static boolean isWeChatInstalled(Context mContext) {
		boolean isWeChat = false;
		// 检查微信是否安装
		PackageManager pm = mContext.getPackageManager();
		// Flag 0 requests only basic package info; the loop stops at the first match, and a null
		// list yields false.
		List<PackageInfo> infoList = pm.getInstalledPackages(0);
		if (infoList != null) {
			for (PackageInfo info : infoList) {
				String packageName = info.packageName;
				if ("com.tencent.mm".equals(packageName)) {
					isWeChat = true;
					break;
				}
			}
		}

		return isWeChat;
	}

}
