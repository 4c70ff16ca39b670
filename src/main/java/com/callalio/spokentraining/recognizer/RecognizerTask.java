/*
 * Runs one pocketsphinx recognition on its own thread. Callers post START, STOP or SHUTDOWN into a
 * one-slot mailbox, which run reads under lock while tracking IDLE or LISTENING. START spawns an
 * AudioTask thread that puts 16-bit microphone blocks into audioQueue and stops itself after
 * trailing silence or the time cap. Meanwhile run feeds queued blocks to the decoder and reports
 * changed partial hypotheses. STOP stops the audio thread, decodes the rest, delivers the final
 * Bundle and ends run; SHUTDOWN also ends it.
 */
package com.callalio.spokentraining.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

/**
 * 语音识别任务：在自己的线程中运行，读取麦克风（16kHz 单声道 16位），
 * 交给 pocketsphinx 识别，结果以 "hyp" 放入 Bundle 回调 onResults
 */
public class RecognizerTask implements Runnable {
	private static final String TAG = "RecognizerTask";
	// 采样率
	static final int SAMPLE_RATE = 16000;
	// 每次读取的采样数
	static final int BLOCK_SIZE = 1024;
	// 判定为说话的音量
	static final int SPEECH_VOLUME = 10;
	// 说话后静音多久结束录音（毫秒）
	static final int SILENCE_MILLIS = 1500;
	// 最长录音时间（毫秒）
	static final int MAX_MILLIS = 20000;

	/**
	 * 录音线程：读取麦克风数据放入队列
	 */
	class AudioTask implements Runnable {
		LinkedBlockingQueue<short[]> queue;
		AudioRecord record;
		volatile boolean done;

		AudioTask(LinkedBlockingQueue<short[]> queue) {
			this.queue = queue;
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// The buffer is the larger of the platform minimum and 1024 * 2 * 4 = 8192 bytes, room
			// for four blocks of 16-bit samples.
			this.record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, BLOCK_SIZE * 2 * 4));
		}

		void stop() {
			done = true;
		}

		@Override
		public void run() {
			// If the recorder did not initialize, the failure is reported and the thread ends
			// without queuing audio; run stays LISTENING until STOP or SHUTDOWN arrives.
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				LogUtil.error(TAG, "录音初始化失败");
				record.release();
				recordFinish(true);
				return;
			}
			record.startRecording();
			boolean speaking = false;
			long silence = 0;
			long total = 0;
			while (!done) {
				short[] buf = new short[BLOCK_SIZE];
				int n = record.read(buf, 0, buf.length);
				if (n <= 0) {
					LogUtil.error(TAG, "读取录音失败: " + n);
					recordFinish(true);
					break;
				}
				// A short read is copied into an array of exactly n samples, so the decoder and
				// the volume check never see the unfilled zero tail.
				if (n < buf.length) {
					short[] part = new short[n];
					System.arraycopy(buf, 0, part, 0, n);
					buf = part;
				}
				queue.add(buf);

				int volume = volumeOf(buf);
				if (errorListener != null) {
					errorListener.onRecordVolume(volume);
				}
				// A full 1024-sample block is 1024 * 1000 / 16000 = 64 ms, so trailing silence
				// ends recording after 24 quiet blocks (1536 ms) and the cap after 313 blocks
				// (20032 ms).
				long millis = n * 1000L / SAMPLE_RATE;
				total += millis;
				if (volume >= SPEECH_VOLUME) {
					speaking = true;
					silence = 0;
				} else if (speaking) {
					silence += millis;
				}
				// Silence only adds up after some block reached SPEECH_VOLUME, and each loud block
				// resets it. Hitting the cap without any such block reports failed = true.
				if ((speaking && silence >= SILENCE_MILLIS) || total >= MAX_MILLIS) {
					// 说完了，录音结束（一直没有说话算静音）
					recordFinish(!speaking);
					break;
				}
			}
			record.stop();
			record.release();
		}
	}

	private Decoder decoder;
	private final Config config;
	private AudioTask audio;
	private Thread audioThread;
	private final LinkedBlockingQueue<short[]> audioQueue = new LinkedBlockingQueue<short[]>();

	private RecognitionListener recognitionListener;
	ErrorListener errorListener;
	private RecordStateListener recordStateListener;
	// 录音结束只通知一次
	private boolean finishReported;

	private final Object lock = new Object();
	/**
	 * Holds only the latest command: a second post before run reads the slot overwrites the first,
	 * so START then STOP in quick succession leaves just STOP, which IDLE ignores.
	 */
	private RecognizerCommand mailbox = RecognizerCommand.NONE;

	/**
	 * @param hmmPath 声学模型目录
	 * @param dicPath 字典路径
	 * @param lmPath 语言模型路径
	 */
	public RecognizerTask(String hmmPath, String dicPath, String lmPath) {
		config = new Config();
		config.setString("-hmm", hmmPath);
		config.setString("-dict", dicPath);
		config.setString("-lm", lmPath);
		// 原始录音写到 pocketSphinxDir/000000000.raw
		config.setString("-rawlogdir", StoragePaths.pocketSphinxDir);
		config.setString("-samprate", String.valueOf(SAMPLE_RATE));
	}

	public void setRecognitionListener(RecognitionListener listener) {
		this.recognitionListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setRecordStateListener(RecordStateListener listener) {
		this.recordStateListener = listener;
	}

	/**
	 * finishReported is never cleared, so onRecordFinish fires at most once per RecognizerTask
	 * object, even though several paths in the audio thread call this.
	 */
	final synchronized void recordFinish(boolean failed) {
		if (finishReported) {
			return;
		}
		finishReported = true;
		if (recordStateListener != null) {
			recordStateListener.onRecordFinish(failed);
		}
	}

	/**
	 * 开始录音识别
	 */
	public void start() {
		post(RecognizerCommand.START);
	}

	/**
	 * 停止录音，识别结果回调 onResults
	 */
	public void stop() {
		post(RecognizerCommand.STOP);
	}

	/**
	 * 结束识别线程
	 */
	public void shutdown() {
		post(RecognizerCommand.SHUTDOWN);
	}

	private void post(RecognizerCommand command) {
		synchronized (lock) {
			mailbox = command;
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		try {
			// The decoder is created, used and deleted only on the recognizer thread; if creation
			// throws, the listener gets onError(-1) and run returns before reading any command.
			decoder = new Decoder(config);
		} catch (RuntimeException e) {
			LogUtil.error(TAG, "识别引擎初始化失败: " + e.getMessage());
			if (recognitionListener != null) {
				recognitionListener.onError(-1);
			}
			return;
		}
		RecognizerState state = RecognizerState.IDLE;
		boolean done = false;
		String partial = null;
		while (!done) {
			RecognizerCommand todo;
			synchronized (lock) {
				todo = mailbox;
				// run blocks only while IDLE with no command; while LISTENING it skips the wait so
				// the loop below keeps draining the audio queue.
				if (state == RecognizerState.IDLE && todo == RecognizerCommand.NONE) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						LogUtil.error(TAG, "等待命令被中断");
					}
					todo = mailbox;
				}
				mailbox = RecognizerCommand.NONE;
			}
			switch (todo) {
			case START:
				if (state == RecognizerState.IDLE) {
					LogUtil.debug(TAG, "开始录音识别");
					// The queue is cleared and startUtt called before the audio thread starts, so
					// no block left from an earlier session reaches the new utterance.
					audioQueue.clear();
					audio = new AudioTask(audioQueue);
					audioThread = new Thread(audio);
					decoder.startUtt();
					audioThread.start();
					state = RecognizerState.LISTENING;
				}
				break;
			case STOP:
				if (state == RecognizerState.LISTENING) {
					LogUtil.debug(TAG, "停止录音识别");
					// stopAudio joins the audio thread first, so every block it queued is already
					// in audioQueue before the drain below and endUtt.
					stopAudio();
					short[] buf;
					while ((buf = audioQueue.poll()) != null) {
						decoder.processRaw(buf, buf.length, false, false);
					}
					decoder.endUtt();
					Hypothesis hyp = decoder.hyp();
					if (recognitionListener != null) {
						Bundle b = new Bundle();
						// When the decoder has no hypothesis, the Bundle is delivered without a
						// "hyp" entry.
						if (hyp != null) {
							b.putString("hyp", hyp.getHypstr());
						}
						recognitionListener.onResults(b);
					}
					state = RecognizerState.IDLE;
					// 一次任务只识别一句
					done = true;
				}
				break;
			case SHUTDOWN:
				LogUtil.debug(TAG, "关闭识别线程");
				if (state == RecognizerState.LISTENING) {
					stopAudio();
					decoder.endUtt();
				}
				done = true;
				break;
			default:
				break;
			}
			if (!done && state == RecognizerState.LISTENING) {
				try {
					// 录音线程结束后队列可能一直为空，限时等待以便处理命令
					short[] buf = audioQueue.poll(100, TimeUnit.MILLISECONDS);
					while (buf != null) {
						decoder.processRaw(buf, buf.length, false, false);
						buf = audioQueue.poll();
					}
				} catch (InterruptedException e) {
					LogUtil.error(TAG, "读取录音队列被中断");
				}
				Hypothesis hyp = decoder.hyp();
				if (hyp != null && recognitionListener != null) {
					String hypstr = hyp.getHypstr();
					// onPartialResults fires only when the hypothesis string differs from the last
					// one sent during this run.
					if (!hypstr.equals(partial)) {
						partial = hypstr;
						Bundle b = new Bundle();
						b.putString("hyp", hypstr);
						recognitionListener.onPartialResults(b);
					}
				}
			}
		}
		decoder.delete();
		decoder = null;
	}

	private void stopAudio() {
		audio.stop();
		try {
			audioThread.join();
		} catch (InterruptedException e) {
			LogUtil.error(TAG, "等待录音线程被中断");
		}
		audio = null;
		audioThread = null;
	}

	/**
	 * 一段录音的音量（平均振幅/100）
	 */
	static int volumeOf(short[] buf) {
		long sum = 0;
		for (int i = 0; i < buf.length; i++) {
			sum += Math.abs(buf[i]);
		}
		// Mean absolute amplitude divided by 100 with integer division: a block averaging 1000
		// gives 10, exactly SPEECH_VOLUME. An empty array would divide by zero, but the audio loop
		// stops on n <= 0 before calling this.
		return (int) (sum / buf.length / 100);
	}
}
