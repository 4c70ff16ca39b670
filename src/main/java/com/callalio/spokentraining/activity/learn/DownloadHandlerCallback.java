/*
 * Receives download messages for UnitActivity. msg.what holds either a status code (-1 or 100) or
 * a progress percent.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;

import com.callalio.spokentraining.util.FileMover;
import com.callalio.spokentraining.util.LogUtil;

/**
 * 下载进度处理：-1 失败，100 完成（解压），其它为进度
 */
public class DownloadHandlerCallback extends Handler {

	private UnitActivity activity;

	public DownloadHandlerCallback(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1:
			activity.onDownloadFailed();
			break;
		case 100:
			// On 100, FileMover handles the saved file first; if that fails, failure is reported
			// and success is skipped. downloadTask is set to null after a good move, so a later
			// 100 skips the move. arg1 is then passed on to onDownloadSucceeded.
			if (activity.downloadTask != null) {
				try {
					FileMover.moveFile(activity.downloadTask.getSavePath());
				} catch (Exception e) {
					LogUtil.error(activity.TAG, "解压文件失败");
					e.printStackTrace();
					activity.onDownloadFailed();
					return;
				}
				activity.downloadTask = null;
			}
			activity.onDownloadSucceeded(msg.arg1);
			break;
		default:
			// Any other what value, such as 42, becomes the progress bar value.
			if (activity.progressBar != null) {
				activity.progressBar.setProgress(msg.what);
			}
			break;
		}
	}
}
