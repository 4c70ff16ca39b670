/*
 * Plays one audio file with pause and resume, reporting progress to a Handler. play lazily creates
 * and prepares the MediaPlayer, seeks to currentPosition and starts a self-repeating progress
 * task; pause and onCompletion cancel that task, and stop also releases the player. pause saves
 * currentPosition, play resumes from it, and stop and completion reset it to 0.
 */
package com.callalio.spokentraining.util;

import android.media.MediaPlayer;
import android.os.Handler;

/**
 * 听力音频播放器：可暂停、继续、拖动播放位置。
 * 发给handler的消息：100 音频总时长（arg1，毫秒），101 当前播放位置（arg1，毫秒），1 播放结束
 */
public class AudioController implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "AudioController";
	private Handler handler;
	private String path;
	public MediaPlayer mediaPlayer;
	// 当前播放位置（毫秒），暂停后从这里继续
	public int currentPosition;
	// 已停止时不再发送播放位置
	public boolean stopped;

	// 播放中每半秒发送一次播放位置
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// The task reschedules itself only while the player is playing, so the loop ends on
			// its own after a pause or stop.
			if (mediaPlayer != null && !stopped && mediaPlayer.isPlaying()) {
				currentPosition = mediaPlayer.getCurrentPosition();
				handler.obtainMessage(101, currentPosition, 0).sendToTarget();
				handler.postDelayed(this, 500);
			}
		}
	};

	public AudioController(Handler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	/**
	 * 从当前位置开始播放
	 */
	public void play() {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setOnCompletionListener(this);
				// prepare blocks until the file is ready; it runs once, because the player is kept
				// between pause and play.
				mediaPlayer.prepare();
			}
			mediaPlayer.seekTo(currentPosition);
			mediaPlayer.start();
			handler.obtainMessage(100, mediaPlayer.getDuration(), 0).sendToTarget();
			// Removing before posting keeps a single progress loop when play is called twice in a
			// row.
			handler.removeCallbacks(progressTask);
			handler.post(progressTask);
		} catch (Exception e) {
			LogUtil.error(TAG, "播放失败: " + path + " " + e.getMessage());
			// Releases the half-built player so the next play starts fresh, then sends the end
			// message so the handler is not left waiting.
			stop();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 暂停播放，记住播放位置
	 */
	public void pause() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stop() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException in some player states; catching it lets
				// release still run.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				LogUtil.error(TAG, "停止播放: " + e.getMessage());
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		currentPosition = 0;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progressTask);
		// The player is not released here, so the next play reuses it and starts again from 0.
		currentPosition = 0;
		handler.sendEmptyMessage(1);
	}
}
