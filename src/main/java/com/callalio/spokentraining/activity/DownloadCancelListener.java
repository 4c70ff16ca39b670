/*
 * Handles the cancelling of a download dialog by stopping the unit activity's running download,
 * clearing it and showing a toast, then deleting the unfinished unit or book file picked by the
 * flag.
 */
package com.callalio.spokentraining.activity;

import android.content.DialogInterface;

import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;

import java.io.File;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * 1 deletes unitSavePath, 2 deletes bookSavePath; any other value deletes nothing.
	 */
	private int flag;

	final UnitActivity activity;

	public DownloadCancelListener(UnitActivity activity, int flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.downloadFileUtil != null) {
			LogUtil.info(activity.TAG, "onCancel");
			activity.downloadFileUtil.cancel();// 关闭下载
			// Clearing the field makes a repeated cancel do nothing, since the null check above
			// then fails.
			activity.downloadFileUtil = null;
			BaseActivity.showToast("下载取消");
			if (flag == 1) {// 删除未下载完的单元文件
				File file = new File(activity.unitSavePath);
				if (file.exists()) {
					FileUtil.deleteFile(file);
				}
			} else if (flag == 2) {// 删除未下载完的书本文件
				File file = new File(activity.bookSavePath);
				if (file.exists()) {
					FileUtil.deleteFile(file);
				}
			}
		}
	}

};
