/*
 * Horizontal bar that paints a light gray track across the whole view, then a green fill from the
 * left edge in proportion to a 0–100 progress value.
 */
package com.callalio.spokentraining.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 条形进度条（进度 0~100）
 */
public class StripProgressBar extends View {

	private int progress = 0;
	private Paint backgroundPaint = new Paint();
	private Paint progressPaint = new Paint();

	public StripProgressBar(Context context) {
		this(context, null);
	}

	public StripProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint.setColor(Color.LTGRAY);
		progressPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		// Clamps out-of-range input: -5 becomes 0 and 150 becomes 100.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height, backgroundPaint);
		// Float division keeps partial widths, e.g. width 300 at progress 33 fills 99 px.
		canvas.drawRect(0, 0, width * progress / 100f, height, progressPaint);
	}
}
