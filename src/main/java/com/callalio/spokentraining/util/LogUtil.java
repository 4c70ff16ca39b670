package com.callalio.spokentraining.util;

import android.util.Log;

/**
 * 日志打印管理工具
 * 
 */
public final class LogUtil {
	
	/**
	 * used to control log messages, if it is set to false,
	 * none of the log messages will show up
	 */
	public static boolean enabled = true;
	
	/**
	 * 打印Debug消息
	 * 
	 * @param msg
	 */
	public static int debug(String tag, String msg) {
		if(enabled) {
			return Log.d(tag, msg);
		}
		return 0;
	}
	
	/**
	 * 打印Info消息
	 * 
	 * @param msg
	 */
	public static int info(String tag, String msg) {
		if(enabled) {
			return Log.i(tag, msg);
		}
		return 0;
	}
	
	/**
	 * 打印Error消息
	 * 
	 * @param msg
	 */
	public static int error(String tag, String msg) {
		if(enabled) {
			return Log.e(tag, msg);
		}
		return 0;
	}

	/**
	 * 打印Error消息和异常类型
	 * 
	 * @param tag
	 * @param msg
	 * @param exception
	 */
	public static int errorWithException(String tag, String msg, Exception exception) {
		if(enabled) {
			return Log.e(tag, msg, exception);
		}
		return 0;
	}
	
	/**
	 * 打印Verbose消息
	 */
	public static int verbose(String tag, String msg) {
		if(enabled) {
			return Log.v(tag, msg);
		}
		return 0;
	}

	/**
	 * 打印普通日志
	 */
	public static int log(String tag, String msg) {
		return debug(tag, msg);
	}
}
