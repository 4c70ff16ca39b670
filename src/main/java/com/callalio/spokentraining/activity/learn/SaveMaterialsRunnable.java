/*
 * Saves the given teaching-material list through the activity's database and only then dismisses
 * the activity's progress dialog, so the dialog stays up until saveItems returns.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.model.TeachingMaterial;

import java.util.ArrayList;

/**
 * 保存教材列表到本地数据库
 */
public class SaveMaterialsRunnable implements Runnable {

	private AddCourseActivity activity;
	private ArrayList<TeachingMaterial> list;

	public SaveMaterialsRunnable(AddCourseActivity activity, ArrayList<TeachingMaterial> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		activity.database.saveItems(list);
		activity.dismissProgress();
	}
}
