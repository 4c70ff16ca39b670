/*
 * Mutable bean of six strings describing a book or shared item: name, code, publisher, cover
 * image, remark and author. Only the default constructor exists, so every field is null until its
 * setter runs, and no getter guards against null.
 */
package com.callalio.spokentraining.model;

/**
 * 分享内容
 */
public class Textbook {
	private String name;
	private String code;
	private String publisher;
	private String coverImage;
	private String remark;
	private String author;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getPublisher() { return publisher; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
	public String getCoverImage() { return coverImage; }
	public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
}
