/*
 * Receives the result of FetchMaterialsTask on the thread of this handler's Looper.
 * LOAD_FROM_NETWORK makes layoutListFlipper visible, shows child 0 and calls fetchMaterials with
 * null. LOAD_FROM_LOCAL casts msg.obj to a TeachingMaterial list and shows it.
 */
package com.callalio.spokentraining.activity.learn;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.spokentraining.model.TeachingMaterial;

import java.util.ArrayList;

/**
 * 教材数据加载结果：1 本地无数据，从网络获取；2 显示本地数据
 */
public class CourseHandler extends Handler {

	static final int LOAD_FROM_NETWORK = 1;
	static final int LOAD_FROM_LOCAL = 2;

	private AddCourseActivity activity;

	public CourseHandler(AddCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_FROM_NETWORK:
			activity.layoutListFlipper.setVisibility(View.VISIBLE);
			activity.showFlipperChild(activity.layoutListFlipper, 0);
			activity.fetchMaterials(null);
			break;
		case LOAD_FROM_LOCAL:
			// The unchecked cast matches what FetchMaterialsTask puts into obj for this what
			// value.
			activity.showMaterials((ArrayList<TeachingMaterial>) msg.obj);
			break;
		}
	}
}
