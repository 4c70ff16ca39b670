/*
 * Runs when a download dialog is cancelled. It cancels the activity's current downloadTask, if
 * there is one, and then resets the progress bar to 0. The stored type does not change what
 * onCancel does.
 */
package com.callalio.spokentraining.activity.learn;

import android.content.DialogInterface;

/**
 * 关闭下载框：1 单元下载，2 整本书下载；取消正在进行的下载
 */
public class CancelListener implements DialogInterface.OnCancelListener {

	private UnitActivity activity;
	private int type;

	public CancelListener(UnitActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.downloadTask != null) {
			activity.downloadTask.cancel();
			// Clearing the field means a repeated cancel finds no task and skips this block.
			activity.downloadTask = null;
		}
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(0);
		}
	}
}
