/*
 * Serializable data holder with a plain getter and setter for each field. It also has a second set
 * of accessors under sentence-training names that read and write the same fields, so one object
 * serves both uses. Writing through either name changes what the other name returns.
 */
package com.callalio.spokentraining.model;

import java.io.Serializable;

/**
 * 句子（课件）信息
 */
public class AppConfig implements Serializable {
	/**
	 * A fixed serialVersionUID lets earlier serialized instances still be read as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;// 教材ID
	private String subject;// 单元ID
	private String grade;// 课件ID
	private String stage;// 英文
	private String version;// 中文
	private String publisher;// 音频
	private String edition;// 训练结果
	private String region;// 训练得分
	private String school;// 训练录音
	/**
	 * updateTime also receives the value passed to setDuration.
	 */
	private long updateTime;// 录音时长
	private String teacherName;// 历史最高分
	/**
	 * parentId, teacherId, remark, level, sortNo and enabled have no sentence-training alias.
	 */
	private String parentId;
	private String teacherId;
	private String remark;
	private int level;// 类型
	private int sortNo;// 显示方式
	private boolean enabled;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getStage() { return stage; }
	public void setStage(String stage) { this.stage = stage; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getPublisher() { return publisher; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
	public String getEdition() { return edition; }
	public void setEdition(String edition) { this.edition = edition; }
	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public long getUpdateTime() { return updateTime; }
	public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
	public String getTeacherName() { return teacherName; }
	public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public String getTeacherId() { return teacherId; }
	public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getSortNo() { return sortNo; }
	public void setSortNo(int sortNo) { this.sortNo = sortNo; }
	/**
	 * Parses the text with Integer.parseInt, so null or non-numeric input throws
	 * NumberFormatException and leaves sortNo unchanged.
	 */
	public void setSortNo(String sortNo) { this.sortNo = Integer.parseInt(sortNo); }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	// 以下为句子训练用的名称（与上面字段同一数据，见 SentenceDbHelper.updateTaskResult）
	public String getId() { return grade; }
	/**
	 * getId and getSentenceId both return grade, and getText and getEnglish both return stage.
	 */
	public String getSentenceId() { return grade; }
	public String getText() { return stage; }
	public String getEnglish() { return stage; }
	/**
	 * getChinese reads version and getAudioName reads publisher.
	 */
	public String getChinese() { return version; }
	public String getAudioName() { return publisher; }
	/**
	 * edition is shared by getEdition, getEnglishHtml and setDiffHtml: after setDiffHtml("x"),
	 * getEnglishHtml() returns "x".
	 */
	public String getEnglishHtml() { return edition; }
	public void setDiffHtml(String diffHtml) { this.edition = diffHtml; }
	/**
	 * getGrate and setGrate use region, setAudioPath writes school, and getHighGrate and
	 * setHighGrate use teacherName.
	 */
	public String getGrate() { return region; }
	public void setGrate(String grate) { this.region = grate; }
	public void setAudioPath(String audioPath) { this.school = audioPath; }
	public void setDuration(long duration) { this.updateTime = duration; }
	public String getHighGrate() { return teacherName; }
	public void setHighGrate(String highGrate) { this.teacherName = highGrate; }
}
