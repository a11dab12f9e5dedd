/*
 * Turns a timestamp string into a relative age in hours, days, months or years, measured against
 * the device clock.
 */
package com.quabenia.starnetapp.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期的工具类
 * 需要显示的是几天前，几时前，几月前  这样的
 **/
public class DataUtil {
	/**
	 * 更新时间的处理算法
	 * @param postTime 格式为 MM月dd日 HH时mm分 的字符串，可带yyyy年前缀
	 * @return 转换后的String，不足一小时时返回补全年份的原时间
	 */
	public static String getTimeDifference(String postTime) {
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
		String  date=sDateFormat.format(new Date());

		if (postTime == null) {
			return null;
		}
		
		// When the input has no 年, the current year is prepended so it can match the full
		// yyyy年MM月dd日 HH时mm分 pattern.
		if(!(postTime.indexOf("年")!=-1)){//不包含年就加年
			
			postTime=date+"年"+postTime;
		}
		
		Date curData = Calendar.getInstance().getTime();

		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");

		Date target = null;
		try {
			target = df.parse(postTime);
		} catch (ParseException e) {
			// Any text that does not parse with the pattern yields null, as a null input does.
			return null;
		}

		// Whole minutes elapsed, truncated toward zero.
		long difTime = (curData.getTime() - target.getTime()) / 1000 / 60;

		String difResult = null;

		// Under an hour, including a target in the future where the difference is negative, the
		// year-completed input is returned instead of a relative label.
		if (difTime < 60) {
			return postTime;
		} else if (difTime < (24 * 60)) {
			difResult = (difTime / 60) + "小时前";
		} else if (difTime < (24 * 60 * 30)) {
			// Months and years use fixed 30-day and 360-day lengths; for example 3000 minutes is 2
			// full days giving 2天前, and 50000 minutes gives 1月前.
			difResult = (difTime / (24 * 60)) + "天前";
		} else if (difTime < (24 * 60 * 30 * 12)) {
			difResult = (difTime / (24 * 60 * 30)) + "月前";
		} else {
			difResult = (difTime / (24 * 60 * 30 * 12)) + "年前";
		}
		return difResult;
	}
}
