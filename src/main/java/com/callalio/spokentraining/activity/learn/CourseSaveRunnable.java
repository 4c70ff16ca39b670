/*
 * Saves the courses first, then gathers the units of every course into one flat list. The units
 * are stored in a single call after the courses.
 */
package com.callalio.spokentraining.activity.learn;

import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.model.ProgressStats;

import java.util.ArrayList;

/**
 * 将课程及其单元保存到本地数据库
 */
public class CourseSaveRunnable implements Runnable {

	private TabCourseFragment fragment;
	private ArrayList<CourseInfo> list;

	public CourseSaveRunnable(TabCourseFragment fragment, ArrayList<CourseInfo> list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		fragment.courseDao.saveCourses(list);
		ArrayList<ProgressStats> units = new ArrayList<ProgressStats>();
		for (CourseInfo course : list) {
			// getUnits must not return null, or this loop throws.
			for (ProgressStats unit : course.getUnits()) {
				units.add(unit);
			}
		}
		fragment.unitDatabase.saveUnits(units);
	}
}
