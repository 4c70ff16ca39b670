/*
 * Splits a sentence into words, dropping punctuation and turning the right single quote into an
 * ASCII apostrophe; null text gives an empty list.
 */
package com.callalio.spokentraining.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 把句子拆分为单词（去掉标点）
 */
public final class WordSplitter {

	/**
	 * @param text 句子
	 * @param splitter 单词分隔符
	 * @return 单词列表
	 */
	public static List<String> split(String text, String splitter) {
		List<String> words = new ArrayList<String>();
		if (text == null) {
			return words;
		}
		// splitter is a regular expression. Within each part, any character other than a letter,
		// digit or apostrophe ends a word, so with splitter " " the text "don’t, stop!" yields
		// "don't" and "stop".
		for (String part : text.split(splitter)) {
			// 只保留字母、数字和撇号组成的片段（排版用的撇号’按普通撇号'比较）
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				if (Character.isLetter(c) || Character.isDigit(c) || '\'' == c || '\u2018' == c || '\u2019' == c) {
					sb.append('\u2019' == c ? '\'' : c);
				} else if (sb.length() > 0) {
					words.add(sb.toString());
					sb = new StringBuffer();
				}
			}
			if (sb.length() > 0) {
				words.add(sb.toString());
			}
		}
		return words;
	}
}
