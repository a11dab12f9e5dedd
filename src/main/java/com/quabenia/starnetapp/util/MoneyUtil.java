package com.quabenia.starnetapp.util;

public class MoneyUtil {

	/**
	 * Coin转金额模式
	 * 
	 * @param c
	 * @return
	 */
	public static String coin2Money(int c) {
		// This divides by 100, so 1234 becomes "12.34". The decimal mark follows the default
		// locale.
		float a = (float) c / 100;
		return String.format("%.2f", a);
	}

	/**
	 * int 转有两位小数点的String
	 * 
	 * @param c
	 * @return
	 */
	public static String int2Money(int c) {
		// There is no division here, so 5 becomes "5.00".
		return String.format("%.2f", (float) c);
	}

	/**
	 * float 转有两位小数点的String
	 * 
	 * @param f
	 * @return
	 */
	public static String float2Money(float f) {

		return String.format("%.2f", f);
	}

}
