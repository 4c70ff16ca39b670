/*
 * EditText with no background drawable that instead draws a 2 px line across its width. The line
 * sits line2BottomHeight pixels above the bottom and uses the color set by setLineColor.
 */
package com.callalio.spokentraining.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 底部带下划线的输入框
 */
public class UnderLineEditText extends EditText {
	private Paint linePaint = new Paint();
	// 下划线距底部的高度
	private int line2BottomHeight = 0;

	public UnderLineEditText(Context context) {
		super(context);
		init();
	}

	public UnderLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		linePaint.setStrokeWidth(2);
		// Removing the background drops the default underline, so only the custom line shows.
		setBackgroundDrawable(null);
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setLine2BottomHeight(int height) {
		line2BottomHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() - line2BottomHeight;
		// Adding getScrollX keeps the line under the visible area when the text scrolls sideways.
		canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
	}
}
