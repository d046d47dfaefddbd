/*
 * Turns names into strings of pinyin initials.
 */
package com.norratec.aytParent.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class PinyinUtil {

	// 取每个汉字拼音的首字母, 其它字符原样保留, 如"张三" -> "zs"
	public static String getPinYinHeadChar(String name) {
		StringBuilder sb = new StringBuilder();
		if (name == null) {
			return "";
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// A character with several readings uses the first. A character with none, such as a
			// Latin letter, gives null and is kept as is, so "A张" becomes "Az".
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
