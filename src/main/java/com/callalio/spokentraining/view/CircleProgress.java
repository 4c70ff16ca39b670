/*
 * Draws a circular timer: startProgress records a start time and posts a main-thread tick every 50
 * ms. Each tick turns elapsed time into a 0–100 arc, while setMainProgress fills an inner disc
 * whose radius scales with a separate 0–100 value. When elapsed time reaches the duration, ticking
 * stops, the arc clears, and message 1 goes to handler and taskHandler if each is set. reset
 * cancels any pending tick and clears both values.
 */
package com.callalio.spokentraining.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度控件：外圈按秒走完后给handler发送消息1，内圈显示录音音量
 */
public class CircleProgress extends View {
	private static final int MAX = 100;
	// 进度走完时通知
	public Handler handler;
	/**
	 * Second receiver of the completion message 1, set through setTaskHandler.
	 */
	private Handler taskHandler;
	private int progress = 0;
	private int mainProgress = 0;
	private long startTime;
	private long duration;
	private boolean running = false;
	/**
	 * Bound to the main looper, so onTick and its invalidate always run on the UI thread.
	 */
	private Handler ticker = new Handler(Looper.getMainLooper());
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			onTick();
		}
	};
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTaskHandler(Handler taskHandler) {
		this.taskHandler = taskHandler;
	}

	/**
	 * 开始走进度
	 * @param seconds 总时长（秒）
	 */
	public void startProgress(int seconds) {
		// Converted to milliseconds as a long, e.g. 5 seconds becomes 5000.
		duration = seconds * 1000L;
		startTime = System.currentTimeMillis();
		progress = 0;
		running = true;
		// Drops a tick left over from an earlier start, so a restart does not run two tick chains.
		ticker.removeCallbacks(tick);
		ticker.post(tick);
	}

	// 每50毫秒更新进度，走完后通知
	private void onTick() {
		if (!running) {
			return;
		}
		long past = System.currentTimeMillis() - startTime;
		// Example: duration 5000 and past 2500 give 2500 * 100 / 5000 = 50; a zero or negative
		// duration finishes on the first tick.
		progress = duration <= 0 ? MAX : (int) Math.min(MAX, past * MAX / duration);
		if (progress >= MAX) {
			running = false;
			// Cleared before notifying, so the redraw at the end of this tick shows no arc.
			progress = 0;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			if (taskHandler != null) {
				taskHandler.sendEmptyMessage(1);
			}
		} else {
			ticker.postDelayed(tick, 50);
		}
		invalidate();
	}

	/**
	 * 停止并清空进度
	 */
	public void reset() {
		running = false;
		ticker.removeCallbacks(tick);
		progress = 0;
		mainProgress = 0;
		invalidate();
	}

	/**
	 * 内圈（音量）大小，0-100
	 */
	public void setMainProgress(int value) {
		mainProgress = Math.max(0, Math.min(MAX, value));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Inset by 4 px so the 4 px arc stroke stays inside the view bounds.
		float radius = Math.min(cx, cy) - 4;
		if (mainProgress > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0x40, 0x32, 0xC7, 0x66));
			// E.g. mainProgress 50 draws a disc at half the outer radius.
			canvas.drawCircle(cx, cy, radius * mainProgress / MAX, paint);
		}
		if (progress > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.argb(0xFF, 0x32, 0xC7, 0x66));
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 sweeps 90 degrees.
			canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		}
	}
}
