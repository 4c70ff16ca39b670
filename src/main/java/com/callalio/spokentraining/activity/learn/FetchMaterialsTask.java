/*
 * Loads teaching materials from the activity's database and sends the outcome through the
 * activity's CourseHandler. A null or empty list sends LOAD_FROM_NETWORK with no payload;
 * otherwise LOAD_FROM_LOCAL is sent with the list in obj.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Message;

import com.callalio.spokentraining.model.TeachingMaterial;

import java.util.ArrayList;

/**
 * 后台读取本地教材数据，结果交给CourseHandler
 */
public class FetchMaterialsTask implements Runnable {

	private AddCourseActivity activity;

	public FetchMaterialsTask(AddCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<TeachingMaterial> data = activity.database.loadItems();
		Message msg = activity.handler.obtainMessage();
		if (data == null || data.size() == 0) {
			msg.what = CourseHandler.LOAD_FROM_NETWORK;
		} else {
			msg.what = CourseHandler.LOAD_FROM_LOCAL;
			msg.obj = data;
		}
		activity.handler.sendMessage(msg);
	}
}
