/*
 * Parses the course list response held in content. A non-empty result replaces fragment.courses
 * and is saved by CourseSaveRunnable on a new thread. updateCourseList runs whether or not the
 * list was empty. A ResponseException shows its message and passes its error code, with the
 * fragment's activity, to LoginConflictDialog.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.ListUtils;
import com.callalio.spokentraining.util.LoginConflictDialog;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 解析课程列表数据，保存后显示
 */
public class CourseParseRunnable implements Runnable {

	private TabCourseFragment fragment;
	private String content;

	public CourseParseRunnable(TabCourseFragment fragment, String content) {
		this.fragment = fragment;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			// 从网络解析数据
			ArrayList<CourseInfo> list = ResponseParser.parseCourseDetails(content);
			// For a null or empty list, courses keeps its previous value, so updateCourseList
			// redraws the old data.
			if (ListUtils.isNotEmpty(list)) {
				fragment.courses = list;
				new Thread(new CourseSaveRunnable(fragment, list)).start();
			}
			// 显示数据
			fragment.updateCourseList();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			fragment.showToast(e.getErrorMessage());
			LoginConflictDialog.showDuplicateLoginDialog(fragment.activity, e.getErrorCode());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
