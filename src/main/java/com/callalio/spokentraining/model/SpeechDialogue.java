/*
 * Serializable record of one dialogue lesson. The six-argument constructor fills title, subtitle,
 * audio, content, imageUrl and the sentence list, while cid, titleCn and description are filled
 * through setters afterwards; a no-argument instance starts with every field null.
 */
package com.callalio.spokentraining.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 听说对话（课程）信息
 */
public class SpeechDialogue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;// 父ID
	private String subtitle;// 中文标题
	private String audio;// 课程ID
	private String content;// 图片地址
	private String imageUrl;// 描述
	/**
	 * Has no setter, so only the six-argument constructor sets it; its elements must be
	 * Serializable for the whole object to serialize, and KeyValue is.
	 */
	private List<KeyValue> sentences;
	private String id;
	private String cid;
	private String titleCn;
	private String description;

	public SpeechDialogue() {
	}

	/**
	 * Keeps the caller's ArrayList itself rather than a copy, so later changes to that list show
	 * through getSentences.
	 */
	public SpeechDialogue(String title, String subtitle, String audio, String content, String imageUrl,
			ArrayList<KeyValue> sentences) {
		this.title = title;
		this.subtitle = subtitle;
		this.audio = audio;
		this.content = content;
		this.imageUrl = imageUrl;
		this.sentences = sentences;
	}

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getAudio() { return audio; }
	public void setAudio(String audio) { this.audio = audio; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public List<KeyValue> getSentences() { return sentences; }
	public String getId() { return id; }
	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getTitleCn() { return titleCn; }
	public void setTitleCn(String titleCn) { this.titleCn = titleCn; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
