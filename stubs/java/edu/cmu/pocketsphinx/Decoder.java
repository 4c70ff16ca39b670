// 替身（stand-in）：pocketsphinx 的 Java 绑定不在任何仓库中提供。
// 这里只有 RecognizerTask 调用的成员；本地方法由 JNI 库 "pocketsphinx_jni" 实现（C API ps_*）。
// Decoder 不是线程安全的。
package edu.cmu.pocketsphinx;

public class Decoder {
	static {
		System.loadLibrary("pocketsphinx_jni");
	}

	// ps_decoder_t 指针
	private long handle;

	public Decoder(Config config) {
		handle = newDecoder(config.toArgs());
		if (handle == 0) {
			throw new RuntimeException("pocketsphinx 初始化失败");
		}
	}

	public void startUtt() {
		startUtt(handle);
	}

	public int processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
		return processRaw(handle, data, size, noSearch, fullUtt);
	}

	public void endUtt() {
		endUtt(handle);
	}

	public Hypothesis hyp() {
		String hypstr = getHypstr(handle);
		if (hypstr == null) {
			return null;
		}
		return new Hypothesis(hypstr);
	}

	// 释放本地解码器
	public void delete() {
		if (handle != 0) {
			free(handle);
			handle = 0;
		}
	}

	// ps_init：参数为 "-名称 值" 数组，失败返回 0
	private static native long newDecoder(String[] args);

	private static native int startUtt(long handle);

	private static native int processRaw(long handle, short[] data, long size, boolean noSearch, boolean fullUtt);

	private static native int endUtt(long handle);

	// ps_get_hyp，无结果返回 null
	private static native String getHypstr(long handle);

	private static native void free(long handle);
}
