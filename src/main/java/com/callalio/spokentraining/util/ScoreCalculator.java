/*
 * Scores speech by aligning the expected sentence's words with the recognized words, ignoring
 * case. compareWords marks each expected word as read (2) or missed (0) along a longest common
 * subsequence, and calculateScore turns those marks into a percentage.
 */
package com.callalio.spokentraining.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 识别结果与原句比较并评分
 */
public final class ScoreCalculator {

	/**
	 * 按顺序（最长公共子序列）比较原句与识别结果的单词
	 * @return 原句第i个单词的状态：2 读对，0 读错
	 */
	public static Map<Integer, Integer> compareWords(String expected, String hyp, String splitter) {
		List<String> words = WordSplitter.split(expected, splitter);
		List<String> said = WordSplitter.split(hyp, splitter);
		int n = words.size();
		int m = said.size();
		// lcs[i][j] is the LCS length of words from i onward and said from j onward; the extra row
		// and column stay 0 for the empty suffixes.
		int[][] lcs = new int[n + 1][m + 1];
		for (int i = n - 1; i >= 0; i--) {
			for (int j = m - 1; j >= 0; j--) {
				if (words.get(i).equalsIgnoreCase(said.get(j))) {
					lcs[i][j] = lcs[i + 1][j + 1] + 1;
				} else {
					lcs[i][j] = Math.max(lcs[i + 1][j], lcs[i][j + 1]);
				}
			}
		}
		Map<Integer, Integer> states = new HashMap<Integer, Integer>();
		for (int i = 0; i < n; i++) {
			// Every expected word starts at 0, so if the recognized list is empty all of them stay
			// 0.
			states.put(i, 0);
		}
		int i = 0;
		int j = 0;
		// Walks both lists, marking matches and skipping the side that keeps the longer LCS.
		// Example: [I, like, it] against [i, it] marks indexes 0 and 2 and leaves 1 at 0.
		while (i < n && j < m) {
			if (words.get(i).equalsIgnoreCase(said.get(j))) {
				states.put(i, 2);
				i++;
				j++;
			} else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
				i++;
			} else {
				j++;
			}
		}
		return states;
	}

	/**
	 * 读对单词的百分比
	 */
	public static double calculateScore(Map<Integer, Integer> states) {
		// A null or empty map scores 0 rather than dividing by zero; otherwise {0:2, 1:0, 2:2}
		// gives 2 * 100.0 / 3 ≈ 66.67.
		if (states == null || states.size() == 0) {
			return 0;
		}
		int right = 0;
		for (Integer state : states.values()) {
			if (state == 2) {
				right++;
			}
		}
		return right * 100.0 / states.size();
	}
}
