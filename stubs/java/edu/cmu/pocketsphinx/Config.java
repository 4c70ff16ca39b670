// 替身（stand-in）：pocketsphinx 的 Java 绑定不在任何仓库中提供。
// 这里只有 RecognizerTask 调用的成员；参数在 Decoder 创建时交给 JNI 库 "pocketsphinx_jni"。
package edu.cmu.pocketsphinx;

import java.util.ArrayList;
import java.util.List;

public class Config {
	// 按设置顺序保存的 "-名称 值" 参数
	private final List<String> args = new ArrayList<String>();

	public Config() {
	}

	public void setString(String key, String value) {
		args.add(key);
		args.add(value);
	}

	String[] toArgs() {
		return args.toArray(new String[args.size()]);
	}
}
