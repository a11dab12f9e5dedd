package com.quabenia.starnetapp.api;

/**
 * API配置信息
 */
public class ApiConfig {

	/** CMS接口地址 */
	public static final String CMS = "https://www.appsite.example/iapi.php?";

	/** MALL接口地址 */
	public static final String MALL = "https://api.appsite.example/app.php?";

	/** 互动接口地址 */
	public static final String INTERACTION = "https://i.appsite.example/iapi.php?";

}
