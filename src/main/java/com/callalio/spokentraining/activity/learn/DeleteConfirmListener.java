/*
 * Handles the confirm and cancel buttons of the delete-course dialog in TabCourseFragment. Confirm
 * sends the delete request with a CourseDeleteHandler. The progress dialog is closed on cancel, or
 * when the request cannot be sent.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.DialogClickCallback;

/**
 * 删除课程确认框的回调
 */
public class DeleteConfirmListener implements DialogClickCallback {

	private TabCourseFragment fragment;
	private int position;

	public DeleteConfirmListener(TabCourseFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void determineClick() {
		// position is read at click time, so it must still point to the same entry in courses.
		CourseInfo course = fragment.courses.get(position);
		try {
			ApiClient.deleteCourse(course.getSequence(), new CourseDeleteHandler(fragment, course));
		} catch (NetWorkException e) {
			e.printStackTrace();
			fragment.dismissProgress();
			fragment.showToast("请检查网络情况");
		}
	}

	@Override
	public void cancelClick() {
		fragment.dismissProgress();
	}
}
