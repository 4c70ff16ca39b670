/*
 * On confirmation, deletes the course directory named by COURSE_DIR plus parentId, resets that
 * course's download state to 0 in unitDatabase, reloads the units and redisplays them with a
 * success toast. Cancelling does nothing. All of this runs on the thread that delivers the click,
 * between showProgress and dismissProgress.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.FileUtil;

import java.io.File;

/**
 * 确认清除本课程的资源缓存
 */
public class ClearCourseConfirmListener implements DialogClickCallback {

	private UnitActivity activity;

	public ClearCourseConfirmListener(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void cancelClick() {
	}

	@Override
	public void determineClick() {
		activity.showProgress("删除课程缓存中...");
		File file = new File(UnitActivity.COURSE_DIR + activity.parentId);
		if (file.exists()) {
			FileUtil.deleteFile(file);
		}
		activity.unitDatabase.setDownloadState(activity.parentId, 0);
		// The units are reloaded after the state reset so that showUnits displays the cleared
		// download state.
		activity.units = activity.unitDatabase.getUnits(activity.parentId);
		activity.dismissProgress();
		activity.showUnits(activity.units);
		activity.showToast("清除成功");
	}
}
