/*
 * A single shared instance wraps a pinyin4j output format set to lowercase pinyin without tones.
 * getSelling converts text one character at a time, replacing each Chinese character with its
 * first listed reading and leaving every other character unchanged.
 */
package com.quabenia.starnetapp.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（交给pinyin4j）：汉字换成不带声调的小写拼音，其他字符原样保留。
 */
public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();
	/**
	 * Configured once in the private constructor and reused by every call.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	/** 返回一个词的拼音，null视为空串 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// Null for characters with no pinyin, and more than one entry for characters with
				// several readings.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				// Only the first listed reading is used, and syllables are appended without a
				// separator; for example, "A中" becomes "Azhong", because non-Chinese characters
				// keep their case.
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
