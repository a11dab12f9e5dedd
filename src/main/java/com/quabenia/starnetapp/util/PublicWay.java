/*
 * Holds app-wide mutable static state: a shared Activity list and two integer values.
 */
package com.quabenia.starnetapp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */


public class PublicWay {
	/**
	 * 存放initActivity
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	
	public static int num=9; 

	public static int goodsnum=2;
	
}
