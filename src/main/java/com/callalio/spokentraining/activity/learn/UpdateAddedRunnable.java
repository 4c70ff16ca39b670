/*
 * Writes the selected material's current added flag to the local database, keyed by its material
 * id.
 */
package com.callalio.spokentraining.activity.learn;

/**
 * 在本地数据库中标记教材已添加
 */
public class UpdateAddedRunnable implements Runnable {

	private AddCourseActivity activity;

	public UpdateAddedRunnable(AddCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.database.updateAdded(activity.selectedMaterial.isAdded(),
				activity.selectedMaterial.getMaterialId());
	}
}
