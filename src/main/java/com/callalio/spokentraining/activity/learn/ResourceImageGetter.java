/*
 * Image getter for Html.fromHtml. It reads each img source as a decimal drawable resource id and
 * returns that drawable sized to its intrinsic width and height.
 */
package com.callalio.spokentraining.activity.learn;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Html图片获取：图片源为drawable资源id
 */
public class ResourceImageGetter implements Html.ImageGetter {

	private UnitActivity activity;

	public ResourceImageGetter(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A source that is not a number throws NumberFormatException here.
		Drawable drawable = activity.getResources().getDrawable(Integer.parseInt(source));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
