/*
 * Plays a recording file as 16 kHz mono 16-bit PCM on its own thread after skipping 44 header
 * bytes; other threads may call pause, resumePlay or release. When playback ends for any caught
 * reason, the track is released and, if a handler was given, message 1 is sent.
 */
package com.callalio.spokentraining.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 录音播放线程：跳过WAV文件头，以16kHz单声道16位播放录音
 */
public class PlayRecordThread extends Thread {
	private static String TAG = "PlayRecordThread";
	private static final int SAMPLE_RATE = 16000;
	private String filePath;
	private Handler handler;
	private AudioTrack audioTrack;
	private volatile boolean paused = false;
	private volatile boolean released = false;

	public PlayRecordThread(String filePath, Handler handler) {
		this.filePath = filePath;
		this.handler = handler;
	}

	@Override
	public void run() {
		int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			// Creating the track and each write run under the same lock as release, so release
			// cannot free the track in the middle of a write.
			synchronized (this) {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
						AudioTrack.MODE_STREAM);
				audioTrack.play();
			}
			// WAV 文件头
			in.skip(44);
			byte[] buffer = new byte[bufSize];
			int n;
			while (!released && (n = in.read(buffer)) > 0) {
				// While paused, the thread sleeps in 50 ms steps without reading, and release also
				// ends the wait.
				while (paused && !released) {
					Thread.sleep(50);
				}
				synchronized (this) {
					if (released) {
						break;
					}
					audioTrack.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			LogUtil.error(TAG, "播放录音失败: " + e.getMessage());
		} catch (InterruptedException e) {
			LogUtil.debug(TAG, "播放录音被中断");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			release();
		}
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	public void resumePlay() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	/**
	 * Called by other threads and again from the finally block in run; a second call finds
	 * audioTrack null and only sets the flag.
	 */
	public synchronized void release() {
		released = true;
		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (IllegalStateException e) {
				LogUtil.error(TAG, "停止播放录音: " + e.getMessage());
			}
			audioTrack.release();
			audioTrack = null;
		}
	}
}
