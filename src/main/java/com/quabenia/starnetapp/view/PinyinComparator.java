/*
 * Orders StarShop entries by their sort letter, with "#" after every letter.
 */
package com.quabenia.starnetapp.view;

import java.util.Comparator;

import com.quabenia.starnetapp.bean.StarShop;

/**
 * 按拼音首字母A-Z排序明星店铺，#排在最后；同一字母的保持原来的顺序。
 */
public class PinyinComparator implements Comparator<StarShop> {

	@Override
	public int compare(StarShop o1, StarShop o2) {
		// Both letters must be non-null. Apart from "#", the ordinary string comparison decides,
		// ranking "B" before "D".
		String a = o1.getSortLetters(), b = o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		} else if (a.equals("#")) {
			return 1;
		} else if (b.equals("#")) {
			return -1;
		}
		return a.compareTo(b);
	}
}
