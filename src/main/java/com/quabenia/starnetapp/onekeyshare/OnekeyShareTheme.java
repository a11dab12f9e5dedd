package com.quabenia.starnetapp.onekeyshare;

/** 一键分享主题类型 */ 
public enum OnekeyShareTheme {
	/** 经典主题 */
	CLASSIC,
	/** 天空蓝主题 */
	SKYBLUE
}
