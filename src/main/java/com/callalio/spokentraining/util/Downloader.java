package com.callalio.spokentraining.util;

import android.os.Handler;

/**
 * Holds one download's parameters and its cancel flag; start() launches a DownloadThread that
 * reads these package-private fields directly.
 */
public final class Downloader {
	
	String tag = getClass().getName();
	
	String url;
	String savePath;
	int taskId;
	Handler handler;
	
	/**
	 * volatile, so that a cancel() made on the caller's thread is seen by the download thread.
	 */
	volatile boolean downloading = true;
	
	public Downloader(String url, String savePath, int taskId, Handler handler) {
		this.url = url;
		this.savePath = savePath;
		this.handler = handler;
		this.taskId = taskId;
		LogUtil.debug(tag, "文件下载地址：" + url);
		LogUtil.debug(tag, "文件存储地址：" + savePath);
	}
	
	public final String getSavePath() {
		return savePath;
	}
	
	public final void start() {
		new DownloadThread(this).start();
	}
	
	public final void cancel() {
		this.downloading = false;
	}

}
