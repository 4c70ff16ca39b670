/*
 * Image loading listener that adds to displayedImages the URI of each image that finished loading
 * with a non-null bitmap, keeping each URI at most once.
 */
package com.callalio.spokentraining.activity.home;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 课程封面图片加载监听，记录已显示的图片
 */
public class CoverImageLoadingListener extends SimpleImageLoadingListener {

	private HomeDetailActivity activity;

	/**
	 * Wrapped by Collections.synchronizedList so single calls are locked; iterating over it still
	 * requires holding the list's own lock.
	 */
	public final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	public CoverImageLoadingListener(HomeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			// The contains check stops a URI from being added twice when the same image completes
			// loading again.
			if (!displayedImages.contains(imageUri)) {
				displayedImages.add(imageUri);
			}
		}
	}
}
