/*
 * Background thread that copies the Downloader's URL to its save path in 1024-byte chunks and
 * reports progress through the Downloader's handler. A progress message carries the percentage in
 * what and the task id in arg1. Cancellation and any exception both send what = -1, without a task
 * id. The downloader's downloading flag is checked after each read, so cancel() stops the copy at
 * the next chunk.
 */
package com.callalio.spokentraining.util;

import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread {
	
	final Downloader downloader;
	
	DownloadThread(Downloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public final void run() {
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(downloader.url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			int totalSize = connection.getContentLength();
			LogUtil.debug(downloader.tag, "下载文件总大小：" + totalSize);
			fos = new FileOutputStream(downloader.savePath);
			byte[] buffer = new byte[1024];
			is = connection.getInputStream();
			int readedSize = 0;
			int cycleCount = 0;
			while (true) {
				int length = is.read(buffer);
				if (length > 0) {
					fos.write(buffer, 0, length);
					readedSize += length;
					// cycleCount resets to 0 and then increments, so progress is sent on chunks 1,
					// 21, 41 and so on, and also once the bytes read reach the reported total.
					if (cycleCount == 0 || cycleCount == 20
							|| readedSize == totalSize) {
						// For example, 5120 of 10240 bytes gives 50.0, truncated to 50.
						double readedSizePercent = readedSize * 1.0 / totalSize * 100;
						int progress = (int) readedSizePercent;
						LogUtil.debug(downloader.tag, "更新下载进度：" + progress);
						Message message = new Message();
						message.what = progress;
						message.arg1 = downloader.taskId;
						downloader.handler.sendMessage(message);
						cycleCount = 0;
					}
					++cycleCount;
				}
				// read returns -1 at end of stream.
				if (length == -1 || !downloader.downloading) {
					break;
				}
			}
			fos.close();
			is.close();
			connection.disconnect();
			// A cancelled download is reported with the same what = -1 as a failure.
			if(!downloader.downloading) {
				Message message = new Message();
				message.what = -1;
				downloader.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			downloader.handler.sendMessage(message);
		} finally {
			// 出错时也关闭已打开的文件、输入流和连接（重复关闭无妨）
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) connection.disconnect();
		}
	}

}
