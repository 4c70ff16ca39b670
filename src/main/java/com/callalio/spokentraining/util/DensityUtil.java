/*
 * Stateless helpers that convert dp and sp to pixels from the display metrics, and read screen
 * width, text width and a view's position on screen.
 */
package com.callalio.spokentraining.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * 尺寸换算工具
 */
public final class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp转px
	 */
	public static int sp2px(Context context, int spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 文字按给定字号（px）绘制时的宽度
	 */
	public static float getTextWidth(int textSize, String text) {
		// A fresh default Paint on each call, so the width reflects the default typeface only.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	/**
	 * 控件在屏幕上的位置
	 */
	public static int[] getViewLocation(Context context, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}
}
