/*
 * On confirmation, deletes the recording directory named by RECORD_DIR plus parentId and clears
 * the recording entries for that parentId through a new SentenceDbHelper, then shows a success
 * toast. Cancelling does nothing.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.FileUtil;

import java.io.File;

/**
 * 确认清除本课程的录音缓存
 */
public class ClearRecordConfirmListener implements DialogClickCallback {

	private UnitActivity activity;

	public ClearRecordConfirmListener(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void cancelClick() {
	}

	@Override
	public void determineClick() {
		activity.showProgress("删除录音缓存中...");
		// The path is joined by plain concatenation. With parentId 12, it names a subdirectory
		// only if RECORD_DIR ends with a separator.
		File file = new File(UnitActivity.RECORD_DIR + activity.parentId);
		if (file.exists()) {
			FileUtil.deleteFile(file);
		}
		new SentenceDbHelper(activity).clearRecords("" + activity.parentId);
		activity.dismissProgress();
		activity.showToast("清除成功");
	}
}
