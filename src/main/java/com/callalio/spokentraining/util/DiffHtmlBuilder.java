/*
 * Renders text as HTML in which each word, together with the punctuation and spaces after it, is
 * wrapped in a font tag coloured by its state in the map: 0 is red, 2 is green (#32c766) and any
 * other value is grey (#d2d2d2). Words come from WordSplitter.split with the given splitter.
 * Separators come from a separate character scan, and word i is paired with separator i by
 * position. With a null or empty map the whole text is returned in red.
 */
package com.callalio.spokentraining.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 该类用来辅助构建异同比较时所展示的HTML片段
 * 
 */
public final class DiffHtmlBuilder {
	
	/**
	 * 根据数字状态与原始的同文进行关联，构建HTML文本
	 * 
	 * @param sourceText 原始同文
	 * @param numberStateMap 标注当前词语状态的Map
	 * @param splitter 用来拆分单词的分隔符
	 * @return HTML字符串
	 */
	public static String buildDiffHtml(String sourceText, Map<Integer, Integer> numberStateMap, String splitter) {
		// Output buffer; a separator run at the very start of the text is appended here during the
		// scan, ahead of every coloured word.
		StringBuffer stringBuffer = new StringBuffer();
		
		String diffHtml = "";
		
		List<String> paragraphList = WordSplitter.split(sourceText, splitter);
		List<String> separatorList = new LinkedList<String>();
		
		if(numberStateMap != null && numberStateMap.size() != 0) {
			// 收集单词之间的非单词字符片段
			StringBuffer sb = new StringBuffer();
			// A separator is any character other than a letter, a digit or a straight or curly
			// single quote, so "don't" stays inside one word; for "Hi, you." the runs are ", " and
			// ".".
			for(int i = 0; i < sourceText.length(); i++) {
				char c = sourceText.charAt(i);
				if(!Character.isLetter(c) && !Character.isDigit(c)
						&& '\'' != c && '\u2018' != c && '\u2019' != c) {
					sb.append(c);
				} else {
					if(sb.length() > 0) {
						// 句首的标点或空格不在任何单词之后，直接输出
						if(sb.length() == i) {
							stringBuffer.append(sb.toString());
						} else {
							separatorList.add(sb.toString());
						}
						sb = new StringBuffer();
					}
				}
			}
			// A run still open after the scan is trailing punctuation and becomes the last
			// separator.
			if(sb.length() > 0) {
				separatorList.add(sb.toString());
				sb = new StringBuffer();
			}
			
			int i = 0;
			// For "Hi, you." with words [Hi, you], separators [", ", "."] and map {0:2, 1:0}, this
			// gives a green "Hi, " and then a red "you.".
			for(; i < separatorList.size(); i++) {
				if(numberStateMap.get(i) == 0) {
					stringBuffer.append("<font color='red'>" + paragraphList.get(i) + separatorList.get(i)
							+ "</font>");
				} else if(numberStateMap.get(i) == 2) {
					stringBuffer.append("<font color='#32c766'>" + paragraphList.get(i) + separatorList.get(i)
							+ "</font>");
				} else {
					stringBuffer.append("<font color='#d2d2d2'>" + paragraphList.get(i) + separatorList.get(i)
							+ "</font>");
				}
			}
			
			// A word left without a separator, such as a final word with nothing after it, is
			// coloured alone by its own index.
			if(paragraphList.size() > separatorList.size()) {
				if(numberStateMap.get(paragraphList.size() - 1) == 0) {
					stringBuffer.append("<font color='red'>" + paragraphList.get(paragraphList.size() - 1)
							+ "</font>");
				} else if(numberStateMap.get(paragraphList.size() - 1) == 2) {
					stringBuffer.append("<font color='#32c766'>" + paragraphList.get(paragraphList.size() - 1)
							+ "</font>");
				} else {
					stringBuffer.append("<font color='#d2d2d2'>" + paragraphList.get(paragraphList.size() - 1)
							+ "</font>");
				}
			} else if(paragraphList.size() < separatorList.size()) {
				if(numberStateMap.get(separatorList.size() - 1) == 0) {
					stringBuffer.append("<font color='red'>" + separatorList.get(separatorList.size() - 1)
							+ "</font>");
				} else if(numberStateMap.get(separatorList.size() - 1) == 2) {
					stringBuffer.append("<font color='#32c766'>" + separatorList.get(separatorList.size() - 1)
							+ "</font>");
				} else {
					stringBuffer.append("<font color='#d2d2d2'>" + separatorList.get(separatorList.size() - 1)
							+ "</font>");
				}
			}
			
			diffHtml = stringBuffer.toString();
		} else {
			diffHtml = "<font color='red'>" + sourceText + "</font>";
		}
		
		return diffHtml;
	}

}
