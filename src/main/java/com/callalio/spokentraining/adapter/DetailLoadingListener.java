/*
 * Records, for HomeDetailListAdapter, the URI of each image that finished loading with a non-null
 * bitmap, skipping URIs already recorded. Failed loads are not recorded. The contains check scans
 * the linked list linearly, so each completion costs time in proportion to the number of images
 * already stored.
 */
package com.callalio.spokentraining.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 详情列表图片加载监听，记录已显示的图片
 */
final class DetailLoadingListener extends SimpleImageLoadingListener {
	final HomeDetailListAdapter owner;

	final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	DetailLoadingListener(HomeDetailListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			if (!displayedImages.contains(imageUri)) {
				displayedImages.add(imageUri);
			}
		}
	}
}
