/*
 * Handles the reply to a delete-course request. Once the server confirms, the course is removed
 * from every local table and from the fragment's list, and the empty page appears if no courses
 * remain. The progress dialog is dismissed in finally, so success, parse errors and server errors
 * all close it.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

/**
 * “删除课程”请求的回调
 */
public class CourseDeleteHandler extends AsyncHttpResponseHandler {

	private TabCourseFragment fragment;
	private CourseInfo course;

	public CourseDeleteHandler(TabCourseFragment fragment, CourseInfo course) {
		this.fragment = fragment;
		this.course = course;
	}

	@Override
	public void onSuccess(String content) {
		try {
			if (ResponseParser.checkResponseValid(content)) {
				// The course sequence is the key for the material, course and unit stores alike.
				// The material is marked as not added here.
				fragment.getMaterialDatabase().updateAdded(false, course.getSequence());
				fragment.courseDao.deleteCourse(String.valueOf(course.getSequence()));
				fragment.unitDatabase.deleteUnits(String.valueOf(course.getSequence()));
				fragment.courses.remove(course);
				fragment.courseAdapter.setList(fragment.courses);
				// Resets the per-user flag, keyed by uid plus sequence, to false.
				fragment.preferences.putBoolean(MyApplication.getCurrentUser().getUid() + course.getSequence(), false);
				if (fragment.courses.size() == 0) {
					fragment.showPage(TabCourseFragment.STATE_EMPTY);
				}
				fragment.showToast("课程已删除");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.showToast(e.getMessage());
		} catch (ResponseException e) {
			fragment.showToast(e.getErrorMessage());
			e.printStackTrace();
		} finally {
			fragment.dismissProgress();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.dismissProgress();
		fragment.showToast("删除课程数据失败");
	}
}
