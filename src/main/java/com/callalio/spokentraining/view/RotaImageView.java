/*
 * Turns the image to a sector by setting two full turns plus 45 degrees per position, with no
 * animation; e.g. position 3 sets 720 + 135 = 855 degrees.
 */
package com.callalio.spokentraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 抽奖转盘图片
 */
public class RotaImageView extends ImageView {

	public RotaImageView(Context context) {
		super(context);
	}

	public RotaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 转盘转到指定的格子（共8格）
	 */
	public void rotateToPosition(int position) {
		setRotation(720f + position * 45f);
	}
}
