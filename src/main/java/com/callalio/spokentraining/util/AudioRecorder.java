/*
 * Plays a whole audio file through one static MediaPlayer shared by all callers, so starting a new
 * clip always stops and releases the previous one first.
 */
package com.callalio.spokentraining.util;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 原音（标准音频）播放：开始时把音频时长（毫秒，"time"）发给handler
 */
public final class AudioRecorder {
	private static String TAG = "AudioRecorder";
	private static MediaPlayer player = null;

	/**
	 * 播放音频
	 * @param path 音频文件路径
	 * @param handler 接收时长消息，可为null
	 */
	public static void start(String path, Handler handler) {
		stop();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.start();
			// The duration goes out as message what=0; when creating, preparing or starting fails,
			// no message is sent at all.
			if (handler != null) {
				Message msg = handler.obtainMessage(0);
				Bundle data = new Bundle();
				data.putInt("time", player.getDuration());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "播放失败: " + path + " " + e.getMessage());
			stop();
		}
	}

	/**
	 * 播放音频（同 start）
	 */
	public static void play(String path, Handler handler) {
		start(path, handler);
	}

	/**
	 * 停止播放
	 */
	public static void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				LogUtil.error(TAG, "停止播放: " + e.getMessage());
			}
			player.release();
			player = null;
		}
	}
}
