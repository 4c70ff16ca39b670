/*
 * Banner item whose values are fixed at construction, since it has only getters. The type value
 * tells readers how to interpret url.
 */
package com.callalio.spokentraining.entity;

/**
 * 首页banner数据
 */
public class BannerDataEntity {

	/** 图片地址 */
	private String imageUrl;
	/** 类型：0 应用内页面（url为页面标识），其他为网页链接 */
	private int type;
	/** 跳转地址 */
	private String url;

	public BannerDataEntity(String imageUrl, int type, String url) {
		this.imageUrl = imageUrl;
		this.type = type;
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
