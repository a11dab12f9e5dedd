package com.quabenia.starnetapp.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** 在主题界面分享按钮被点击时调用 */
public interface ThemeShareCallback {

	/**
	 * @param shareData
	 * 第一个泛型:代表分享的平台
	 * 第二个泛型 HashMap<String,Object>类型
	 * ShareParams.TITLE	 标题
		ShareParams.TITLE_URL	 标题链接
		ShareParams.TEXT	 文字
		ShareParams.IMAGE_PATH	 在本地的图片路径
		ShareParams.IMAGE_URL	 在网络上的图片路径
		ShareParams.SITE	 来源网站名称
		ShareParams.SITE_URL	 来源网站链接
		ShareParams.FILE_PATH	
	 */
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
