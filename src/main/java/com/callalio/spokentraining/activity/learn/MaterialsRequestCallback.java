/*
 * Handles the reply to the teaching-material list request for AddCourseActivity. A non-empty list
 * is saved locally on a new thread, grouped by grade and shown for the current grade. An empty
 * list switches viewFlipper to its empty child. On a parse error, server error or network failure,
 * it falls back to currentMaterials, the list the activity already had.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.TeachingMaterial;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * “获取教材列表”请求的回调
 */
public class MaterialsRequestCallback extends AsyncHttpResponseHandler {

	private AddCourseActivity activity;
	private ArrayList<TeachingMaterial> currentMaterials;

	public MaterialsRequestCallback(AddCourseActivity activity,
			ArrayList<TeachingMaterial> currentMaterials) {
		this.activity = activity;
		this.currentMaterials = currentMaterials;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			final ArrayList<TeachingMaterial> list = ResponseParser.parseCourseList(content);
			if (list == null || list.size() == 0) {
				activity.dismissProgress();
				activity.showFlipperChild(activity.viewFlipper, 1);
			} else {
				new Thread(new SaveMaterialsRunnable(activity, list)).start();
				activity.distributeByGrade(list);
				activity.showFlipperChild(activity.layoutListFlipper, 1);
				showCurrentGrade();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.dismissProgress();
			showLocalMaterials();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.dismissProgress();
			activity.showToast(e.getErrorMessage());
			showLocalMaterials();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.dismissProgress();
		activity.showToast("获取课程数据失败");
		showLocalMaterials();
	}

	// 网络数据不可用时显示本地数据
	private void showLocalMaterials() {
		// With no local list, the list flipper shows child 2. Otherwise it shows child 1, with the
		// local data grouped by grade.
		if (currentMaterials == null || currentMaterials.size() == 0) {
			activity.showFlipperChild(activity.layoutListFlipper, 2);
		} else {
			activity.layoutListFlipper.setVisibility(View.VISIBLE);
			activity.showFlipperChild(activity.layoutListFlipper, 1);
			activity.distributeByGrade(currentMaterials);
			showCurrentGrade();
		}
	}

	private void showCurrentGrade() {
		// materialsByGrade is filled by distributeByGrade, which must run first. The list for the
		// current grade may be null if that grade has no entry, and the null is passed to both
		// calls below.
		ArrayList<TeachingMaterial> materials = activity.materialsByGrade.get(activity.currentGrade);
		activity.updateEmptyView(materials);
		activity.courseAdapter.setList(materials);
	}
}
