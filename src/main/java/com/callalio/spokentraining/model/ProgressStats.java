/*
 * Mutable bean for one unit of a book: ids, titles, resource URLs, prices and paid flags, all
 * plain fields that start at zero or null. A second set of accessors near the end reads and writes
 * the very same fields under other names, so the two naming schemes share storage:
 * setTotalUnits(5) followed by getCid() returns 5, and setCid overwrites what getTotalUnits
 * reports. Renaming, retyping or removing a field therefore affects both sets of accessors at
 * once.
 */
package com.callalio.spokentraining.model;

/**
 * 单元信息（课程详情里的单元：价格、付费、下载状态）
 */
public class ProgressStats {
	private int parentId;// 书本ID
	private int cid;// 单元ID
	private String titleCn;// 标题
	private String description;
	private String allVideoUrl;// 单元资源地址
	private String dictionaryUrl;
	private String lmUrl;
	/**
	 * Held as a string, unlike the int price and paid fields below; this class does no parsing.
	 */
	private String maxScore;
	/**
	 * Has a setter, but its only getter is getQuestionCount further down.
	 */
	private int isDownload;
	private int downloadPrice;
	private int evaluatingPrice;
	private int downloadPaid;
	private int evaluatingPaid;
	private int needUpdate;

	public int getParentId() { return parentId; }
	public void setParentId(int parentId) { this.parentId = parentId; }
	public int getCid() { return cid; }
	public void setCid(int cid) { this.cid = cid; }
	public String getTitleCn() { return titleCn; }
	public void setTitleCn(String titleCn) { this.titleCn = titleCn; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getAllVideoUrl() { return allVideoUrl; }
	public void setAllVideoUrl(String allVideoUrl) { this.allVideoUrl = allVideoUrl; }
	public String getDictionaryUrl() { return dictionaryUrl; }
	public void setDictionaryUrl(String dictionaryUrl) { this.dictionaryUrl = dictionaryUrl; }
	public String getLmUrl() { return lmUrl; }
	public void setLmUrl(String lmUrl) { this.lmUrl = lmUrl; }
	public String getMaxScore() { return maxScore; }
	public void setMaxScore(String maxScore) { this.maxScore = maxScore; }
	public void setIsDownload(int isDownload) { this.isDownload = isDownload; }
	public int getDownloadPrice() { return downloadPrice; }
	public void setDownloadPrice(int downloadPrice) { this.downloadPrice = downloadPrice; }
	public int getEvaluatingPrice() { return evaluatingPrice; }
	public void setEvaluatingPrice(int evaluatingPrice) { this.evaluatingPrice = evaluatingPrice; }
	public int getDownloadPaid() { return downloadPaid; }
	public void setDownloadPaid(int downloadPaid) { this.downloadPaid = downloadPaid; }
	public int getEvaluatingPaid() { return evaluatingPaid; }
	public void setEvaluatingPaid(int evaluatingPaid) { this.evaluatingPaid = evaluatingPaid; }
	public int getNeedUpdate() { return needUpdate; }
	public void setNeedUpdate(int needUpdate) { this.needUpdate = needUpdate; }

	// 以下为同一数据的另一套名称（ResponseParser.parseCourseDetails、UnitAdapter 使用）
	public int getTotalUnits() { return cid; }
	/**
	 * Writes cid; it pairs with getTotalUnits on the line above.
	 */
	public void setTotalUnits(int cid) { this.cid = cid; }
	/**
	 * completedUnits is parentId under another name, so the book id and this count can never hold
	 * different values.
	 */
	public int getCompletedUnits() { return parentId; }
	public void setCompletedUnits(int parentId) { this.parentId = parentId; }
	public String getStartTime() { return titleCn; }
	public void setStartTime(String titleCn) { this.titleCn = titleCn; }
	public String getEndTime() { return description; }
	public void setEndTime(String description) { this.description = description; }
	public String getSubjectName() { return allVideoUrl; }
	public void setSubjectName(String allVideoUrl) { this.allVideoUrl = allVideoUrl; }
	/**
	 * These two setters write dictionaryUrl and lmUrl and have no alias getter; read the values
	 * back with getDictionaryUrl and getLmUrl.
	 */
	public void setGradeName(String dictionaryUrl) { this.dictionaryUrl = dictionaryUrl; }
	public void setVersionName(String lmUrl) { this.lmUrl = lmUrl; }
	public int getCorrectCount() { return downloadPrice; }
	public void setCorrectCount(int downloadPrice) { this.downloadPrice = downloadPrice; }
	public int getWrongCount() { return evaluatingPrice; }
	public void setWrongCount(int evaluatingPrice) { this.evaluatingPrice = evaluatingPrice; }
	public int getScoreTotal() { return downloadPaid; }
	public void setScoreTotal(int downloadPaid) { this.downloadPaid = downloadPaid; }
	/**
	 * Write-only alias of evaluatingPaid; read it back with getEvaluatingPaid.
	 */
	public void setPassedCount(int evaluatingPaid) { this.evaluatingPaid = evaluatingPaid; }
	/**
	 * questionCount maps onto isDownload, which has no getter of its own.
	 */
	public int getQuestionCount() { return isDownload; }
	public void setQuestionCount(int isDownload) { this.isDownload = isDownload; }
	/**
	 * failedCount reads needUpdate; there is no matching alias setter, so the value changes only
	 * through setNeedUpdate.
	 */
	public int getFailedCount() { return needUpdate; }
}
