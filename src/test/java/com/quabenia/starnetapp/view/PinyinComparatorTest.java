/*
 * Builds shops with their sort letters the way the star list does, sorts them with
 * PinyinComparator, and checks the letter order, with "#" after Z.
 */
package com.quabenia.starnetapp.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.quabenia.starnetapp.bean.StarShop;

public class PinyinComparatorTest {

	/** 与明星店铺页相同：拼音首字母是A-Z的用这个字母，否则用# */
	private static StarShop shop(String name) {
		StarShop shop = new StarShop();
		shop.setTruename(name);
		// For "123" the first character is "1", which is not a letter, so that shop goes under
		// "#"; for "tom" the "t" is uppercased to "T".
		String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		shop.setSortLetters(first.matches("[A-Z]") ? first : "#");
		return shop;
	}

	@Test
	public void sortsByLetterWithHashLastAndEqualLettersTogether() {
		List<StarShop> shops = new ArrayList<StarShop>();
		for (String name : new String[] { "张三", "123", "李四", "tom", "安琪", "刘德华", "Zoe" }) {
			shops.add(shop(name));
		}
		Collections.sort(shops, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (StarShop shop : shops) {
			order.append(shop.getSortLetters()).append(shop.getTruename()).append(' ');
		}
		// 李四 and 刘德华 both file under L. Collections.sort is stable, so if the comparator ranks
		// equal letters as equal, the two keep their input order.
		assertEquals("A安琪 L李四 L刘德华 Ttom Z张三 ZZoe #123 ", order.toString());
	}
}
