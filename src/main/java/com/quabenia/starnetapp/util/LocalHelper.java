/*
 * Stores and reads string values in the private SharedPreferences file named istar, and encodes
 * string arrays as #-terminated strings in it.
 */
package com.quabenia.starnetapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 程序内简单的本地数据存储，使用配置默认K-V值
 * 
 * */
public class LocalHelper {
	
	/**
	 * 存储数据（key-value形式）本程序使用默认共享参数istar用于存储共享配置
	 * 
	 * @param cont
	 * @param key
	 * @param value
	 */
	public static void SaveLocal(Context cont, String key, String value) {
		SharedPreferences.Editor etor = cont.getSharedPreferences("istar",
				Context.MODE_PRIVATE).edit();
		etor.putString(key, value);
		// commit() writes synchronously before returning; its boolean result is ignored.
		etor.commit();
	}

	public static void SaveLocal(Context cont, String key, Object value) {
		SharedPreferences.Editor etor = cont.getSharedPreferences("istar",
				Context.MODE_PRIVATE).edit();
		// The value's toString() text is stored, so reading it back yields a String; a null value
		// throws NullPointerException here.
		etor.putString(key, value.toString());
		etor.commit();
	}

	public static void SaveLocal(Context cont, HashMap<String, String> data) {
		SharedPreferences.Editor etor = cont.getSharedPreferences("istar",
				Context.MODE_PRIVATE).edit();
		// All entries are put on one editor and written together by the single commit below.
		Iterator<Map.Entry<String, String>> entrySetIterator = data.entrySet()
				.iterator();

		while (entrySetIterator.hasNext()) {
			Map.Entry<String, String> entry = entrySetIterator.next();

			etor.putString(entry.getKey(), entry.getValue());
		}
		etor.commit();
	}

	/**
	 * 获取本地数据
	 * 
	 * @param cont
	 * @param key
	 * @return
	 */
	public static String getDataByKey(Context cont, String key) {

		SharedPreferences sharedPreferences = cont.getSharedPreferences(
				"istar", Context.MODE_PRIVATE);
		// A missing key returns an empty string rather than null, which getArrayData uses as its
		// empty test.
		return sharedPreferences.getString(key, "");

	}

	/**
	 * 获取用户定位城市为某个编码
	 * 
	 * @return
	 */
	public static String getCityCode(Context cont) {

		// Reads the key istar, the same key getLBSCityCode reads, so both methods return the same
		// value.
		return getDataByKey(cont, "istar");

	}

	/**
	 * 获取用户定位城市为某个编码 临时变量用于存储其他定位
	 * 
	 * @return
	 */
	public static String getLBSCityCode(Context cont) {
		return getDataByKey(cont, "istar");

	}

	/**
	 * 获取本地String数组
	 * 
	 * @param cont
	 * @param key
	 * @return
	 */
	public static String[] getArrayData(Context cont, String key) {
		String regularEx = "#";
		String values = getDataByKey(cont, key);
		if (values.equals("")) {
			return null;
		} else {
			// split drops trailing empty strings, so the trailing # written by setArrayData adds
			// no extra element; for example a#b# gives [a, b], while an element that itself
			// contains # comes back as two elements.
			return values.split(regularEx);
		}

	}

	/**
	 * 存储本地String数组
	 * 
	 * @param cont
	 * @param key
	 * @param values
	 *            key为数组
	 */
	public static void setArrayData(Context cont, String key, String[] values) {
		StringBuffer sb = new StringBuffer();
		// A null or empty array writes nothing, leaving any earlier value under the key in place.
		if (values != null && values.length > 0) {
			for (String value : values) {
				sb.append(value);
				sb.append("#");
			}
			SaveLocal(cont, key, sb.toString());
		}
	}

}
