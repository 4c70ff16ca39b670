/*
 * Mutable holder of course data, filled and read through paired getters and setters that perform
 * no checks. Numeric fields default to 0, and the text fields and units default to null until they
 * are set. The trailing field comments give names that differ from the field names, and the class
 * does no mapping between the two.
 */
package com.callalio.spokentraining.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息
 */
public class CourseInfo {
	private int grade;// parent_id
	private int sequence;// cid
	private int status;// course_id
	private String title;// course_version
	private String summary;// title_cn
	private int count;// price
	private String cover;// description
	private String coverUrl;// image_url
	private String author;// all_video_url
	private String subject;// dictionary_url
	private String code;// process
	/**
	 * Stays null until setUnits is called, so callers of getUnits must handle null.
	 */
	private List<ProgressStats> units;

	public int getGrade() { return grade; }
	public void setGrade(int grade) { this.grade = grade; }
	public int getSequence() { return sequence; }
	public void setSequence(int sequence) { this.sequence = sequence; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public String getCover() { return cover; }
	public void setCover(String cover) { this.cover = cover; }
	public String getCoverUrl() { return coverUrl; }
	public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public List<ProgressStats> getUnits() { return units; }
	/**
	 * Accepts only an ArrayList, although getUnits returns a List. The reference itself is stored,
	 * so later changes made through the caller's list are visible here.
	 */
	public void setUnits(ArrayList<ProgressStats> units) { this.units = units; }
}
