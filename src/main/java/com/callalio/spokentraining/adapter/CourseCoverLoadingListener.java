/*
 * Image-loader callback for MyCourseAdapter rows. A non-null bitmap is set on the target view only
 * when that view is an ImageView, and the whole row view is then invalidated so it redraws. Failed
 * or cancelled loads use the base class's empty handlers.
 */
package com.callalio.spokentraining.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 课程封面加载完成后显示到列表项中
 */
public class CourseCoverLoadingListener extends SimpleImageLoadingListener {

	private MyCourseAdapter adapter;
	private View itemView;

	public CourseCoverLoadingListener(MyCourseAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(loadedImage);
			itemView.invalidate();
		}
	}
}
