/*
 * Checks that getSelling turns Chinese characters into toneless pinyin with no spaces and copies
 * letters and digits unchanged, for example "3哥" gives "3ge".
 */
package com.quabenia.starnetapp.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

	@Test
	public void chineseBecomesToneLessPinyinAndOtherCharactersStay() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("Tomli", parser.getSelling("Tom李"));
		assertEquals("3ge", parser.getSelling("3哥"));
	}
}
