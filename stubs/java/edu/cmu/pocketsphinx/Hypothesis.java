// 替身（stand-in）：pocketsphinx 的 Java 绑定不在任何仓库中提供。
// 这里只有 RecognizerTask 调用的成员。
package edu.cmu.pocketsphinx;

public class Hypothesis {
	private final String hypstr;

	Hypothesis(String hypstr) {
		this.hypstr = hypstr;
	}

	public String getHypstr() {
		return hypstr;
	}
}
