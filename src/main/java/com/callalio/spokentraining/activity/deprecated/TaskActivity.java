/*
 * Drives a per-sentence speaking practice screen: it loads a unit's sentences from the database
 * into a list, and clicking a row binds that row's play, record, score and playback controls to
 * that sentence. currentIndex holds the clicked position plus one, so every control reads
 * sentences.get(currentIndex - 1). Before a control starts audio, prepareAudioForMode stops
 * whatever the recognizing, listening and playing flags say is still running. Recognition runs a
 * RecognizerTask on its own thread and reports back through the listener callbacks, which switch
 * to the UI thread before touching views. A footer link hands the same title, book and unit to
 * TestActivity.
 */
package com.callalio.spokentraining.activity.deprecated;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.adapter.TaskListAdapter;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.recognizer.RecognitionListener;
import com.callalio.spokentraining.recognizer.RecognizerTask;
import com.callalio.spokentraining.recognizer.RecordStateListener;
import com.callalio.spokentraining.recognizer.ErrorListener;
import com.callalio.spokentraining.util.AudioRecorder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.view.CircleProgress;
import com.callalio.spokentraining.view.ScrollableListView;

import org.apache.http.Header;

import java.util.ArrayList;

public class TaskActivity extends TitleActivity implements RecognitionListener, ErrorListener, RecordStateListener {
	static {
		// Loads the native recognizer library when the class is first loaded, before any
		// RecognizerTask can be built.
		System.loadLibrary("pocketsphinx_jni"); 
	}
	
	ImageView playButton;
	ScrollableListView sentenceListView;
	TaskListAdapter listAdapter;
	ArrayList<AppConfig> sentences;
	/**
	 * One past the selected row's position, so clicking row 0 gives 1 and the controls use
	 * sentences.get(0).
	 */
	int currentIndex;
	private TextView nextText;
	
	/**
	 * True from startRecognition until stopRecognition or an aborted recording;
	 * prepareAudioForMode checks it to decide whether recognition must be stopped.
	 */
	boolean recognizing;
	ImageView recordHint;
	TextView timeText;
	RelativeLayout guideLayout;
	String title;
	String bookId; 
	String unitId;
	/**
	 * Stays false through the first initViews call, so the automatic first-row bind does not start
	 * scoring, while every later row click does.
	 */
	private boolean firstResume; 
	
	TextView scoreText;
	TextView totalText;
	
	CircleProgress scoreProgress;
	ImageView scoreIcon;
	
	private CircleProgress playProgress;
	ImageView playIcon;
	
	CircleProgress recordProgress;
	ImageView recordIcon;
	
	private CircleProgress playbackProgress;
	ImageView playbackIcon;
	
	RelativeLayout contentLayout;
	long recordStartTime;
	/**
	 * Set true by startContinuousPlay and pauseContinuousPlay, false by stopContinuousPlay; the
	 * play button's click stops continuous play while it is true.
	 */
	boolean paused;
	/**
	 * Set by pauseContinuousPlay so the next startContinuousPlay resumes at row currentIndex
	 * instead of row 0.
	 */
	boolean resumeAfterPause;
	
	/**
	 * Playback length in whole seconds, handed to the playback progress ring.
	 */
	int recordSeconds = 0;
	private RecognizerTask recognizerTask;
	private Thread recognizerThread;
	
	boolean listening;
	boolean playing;
	
	int playMode = 1;
	
	//进度条使用的handler
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prepareAudioForMode(MODE_IDLE);
		}
	};
	
	//评分按钮点击事件
	private OnClickListener scoreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.info(TAG, "评分按钮点击");
			prepareAudioForMode(MODE_PLAY);
			// Sets listening and starts AudioRecorder on the selected sentence's audio path,
			// reporting state changes to recordHandler.
			startRecording(FileUtil.getAudioPath(bookId, unitId, sentences.get(currentIndex - 1).getAudioName()), TaskActivity.this);
		}
	};
	
	//录音按钮事件
	private View.OnClickListener recordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.info(TAG, "录音按钮点击");
			prepareAudioForMode(MODE_RECORD);
			startRecognition();
		}
	};
	
	/**
	 * Receives AudioRecorder state changes and only logs the state code.
	 */
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.info(TAG, "录音状态：" + msg.what);
		}
	};
	
	private View.OnClickListener playbackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			prepareAudioForMode(MODE_PLAY_RECORD);
			AppConfig sentence = sentences.get(currentIndex - 1);
			// The sentence's getSchool value is passed as the file to play back.
			playRecording(sentence.getSchool());
		}
	};
	
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.info(TAG, "原音播放开始");
			prepareAudioForMode(MODE_PLAY);
			AudioRecorder.play(FileUtil.getAudioPath(bookId, unitId, sentences.get(currentIndex - 1).getAudioName()), null);
		}
	};
	
	/**
	 * Logs the response body on success and the message on failure.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int type, Header[] headers, String response) {
			LogUtil.info(TAG, response);
		}
		
		@Override
		public void onFailure(Throwable error, String message) {
			LogUtil.error(TAG, message);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_task);
		title = getIntent().getStringExtra("title");
		setTopTitle(title, R.drawable.title_back, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, 0, null);
		playButton=(ImageView) findViewById(R.id.btn_switch_play_mode);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(paused) { //停止播放
					LogUtil.info(TAG, "全文连播，停止");
					stopContinuousPlay();
				}else {
					LogUtil.info(TAG, "全文连播，开始");
					startContinuousPlay();
				}
			}
		});
		sentenceListView = (ScrollableListView) findViewById(R.id.list_sentence);
		listAdapter = new TaskListAdapter(this);
		sentenceListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//currentIndex 指向被点击句子的下一句
				currentIndex = position + 1;
				// Rebinds all per-row fields to the clicked row's views.
				initViews(view);
			}
		});
		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");
		LogUtil.info(TAG, "书本ID："+bookId+"单元ID："+unitId);
		sentences = new SentenceDbHelper(this).getSentences(bookId, unitId);
		LogUtil.info(TAG, "本单元训练句子的数量："+sentences.size());
		listAdapter.setList(sentences);
		sentenceListView.setAdapter(listAdapter);
		// Waits 200 ms so the list has laid out its rows and getChildAt(0) returns the first row's
		// view to bind.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sentenceListView.performItemClick(sentenceListView.getChildAt(0), 0, sentenceListView.getAdapter().getItemId(0));
			}
		}, 200L);
		nextText = (TextView) findViewById(R.id.txt_next);
		nextText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes this screen before opening the test, so going back from the test does
				// not return here.
				finish();
				Intent intent = new Intent(TaskActivity.this, TestActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", title);
				intent.putExtra("bookId", bookId);
				intent.putExtra("unitId", unitId);
				go(intent);
			}
		});
		
		guideLayout=(RelativeLayout) findViewById(R.id.layout_guide);
		final PrefsHelper helper= PrefsHelper.getInstance(this);
		// Defaults to true, so the guide shows until it is touched once.
		boolean show = helper.getBoolean("task_guide_function_flag",true);
		if (show) {
			guideLayout.setVisibility(View.VISIBLE);
		}else {
			guideLayout.setVisibility(View.GONE);
		}
		guideLayout.setOnTouchListener(new OnTouchListener() {
			// Returning true consumes every touch, so views under the guide get none while it is
			// visible.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					helper.putBoolean("task_guide_function_flag", false);
					guideLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		contentLayout=(RelativeLayout) findViewById(R.id.layout_content);
	}
	
	private static final int MODE_IDLE = -1;
	private static final int MODE_PLAY = 1;
	private static final int MODE_RECORD = 2;
	private static final int MODE_PLAY_RECORD = 3;
	
	final void startContinuousPlay() {
		LogUtil.info(TAG, "开始连播");
		playButton.setImageResource(R.drawable.icon_task_pause);
		// Starts from row 0 unless resuming; resuming clicks row currentIndex, the row after the
		// last selected one, e.g. last row 2 gives currentIndex 3 and clicks row 3.
		if (!resumeAfterPause) {
			sentenceListView.performItemClick(sentenceListView.getChildAt(0), 0, sentenceListView.getAdapter().getItemId(0));
		}else {
			resumeAfterPause=false;
			sentenceListView.performItemClick(sentenceListView.getChildAt(currentIndex), currentIndex, sentenceListView.getAdapter().getItemId(currentIndex));
		}
		paused = true;
	}
	
	final void pauseContinuousPlay() {
		LogUtil.info(TAG, "暂停连播");
		playButton.setImageResource(R.drawable.icon_task_start);
		paused = true;
		resumeAfterPause=true;
		// Stops any recording, which also resets the score ring and icon.
		stopRecording();
	}
	
	final void stopContinuousPlay() {
		LogUtil.info(TAG, "停止连播");
		playButton.setImageResource(R.drawable.icon_task_start);
		paused= false;
		resumeAfterPause=false;
		stopRecording();
	}
	
	/**
	 * Looks up each control inside the given row view; the MODE_IDLE call first stops any audio
	 * started by the previously bound row. The play ring is the one control that gets no
	 * progressHandler.
	 */
	private void initViews(View topView) {
		prepareAudioForMode(MODE_IDLE);
		timeText=(TextView) topView.findViewById(R.id.txt_item_time);
		totalText = (TextView) topView.findViewById(R.id.txt_total); 
		
		scoreProgress = (CircleProgress) topView.findViewById(R.id.progress_score);
		scoreProgress.handler = progressHandler;
		scoreProgress.setOnClickListener(scoreClickListener);
		
		scoreIcon = (ImageView) topView.findViewById(R.id.img_score);
		
		playProgress = (CircleProgress) topView.findViewById(R.id.progress_play);
		playProgress.setOnClickListener(playClickListener);
		playIcon = (ImageView) topView.findViewById(R.id.img_play);
		
		recordProgress = (CircleProgress) topView.findViewById(R.id.progress_record);
		recordProgress.handler = progressHandler;
		recordProgress.setOnClickListener(recordClickListener);
		recordIcon = (ImageView) topView.findViewById(R.id.img_record);
		
		playbackProgress = (CircleProgress) topView.findViewById(R.id.progress_playback);
		playbackProgress.handler = progressHandler;
		playbackProgress.setOnClickListener(playbackClickListener);
		playbackIcon = (ImageView) topView.findViewById(R.id.img_playback);
		
		recordHint = (ImageView) topView.findViewById(R.id.img_record_hint);
			
		scoreText = (TextView) topView.findViewById(R.id.txt_score);
		if (firstResume) {
			// Auto-starts scoring for every row bound after the first.
			scoreProgress.performClick();
		}
		firstResume = true;
	}
	
	/**
	 * Each mode stops only what conflicts with it: MODE_PLAY stops recognition and playback,
	 * MODE_RECORD stops recording and playback, MODE_PLAY_RECORD stops recognition and recording,
	 * and any other value, including MODE_IDLE, stops all three.
	 */
	private void prepareAudioForMode(int newMode) {
		switch (newMode) {
		case MODE_PLAY:
			LogUtil.info(TAG, "准备播放");
			if (recognizing) {
				stopRecognition();
			}
			if (playing) {
				stopPlayback();
			}
			break;
		case MODE_RECORD: 
			LogUtil.info(TAG, "准备录音");
			if (listening) {
				stopRecording();
			}
			if (playing) {
				stopPlayback();
			}
			break;
		case MODE_PLAY_RECORD: 
			LogUtil.info(TAG, "准备播放录音");
			if (recognizing) {
				stopRecognition();
			}
			if (listening) {
				stopRecording();
			}
			break;
		default: 
			LogUtil.info(TAG, "准备切换Item");
			if (recognizing) {
				stopRecognition();
			}
			if (listening) {
				stopRecording();
			}
			if (playing) {
				stopPlayback();
			}
			break;
		}
	}

	private void startRecording(String fileName, Context context) {
		listening = true;
		AudioRecorder.start(fileName, recordHandler);
	}
	
	/**
	 * Clears listening, stops AudioRecorder and restores the score ring and icon; continuous-play
	 * pause and stop call it too.
	 */
	final void stopRecording() {
		listening = false;
		AudioRecorder.stop();
		if (scoreProgress!=null) {
			scoreProgress.reset();
		}
		scoreIcon.setImageResource(R.drawable.selector_task_score);
	}

	private void playRecording(String fileName) {
		playing = true;
		AudioRecorder.play(fileName, null);
		if (playbackProgress != null) {
			int index = currentIndex - 1;
			AppConfig pcmSentence =sentences.get(index);
			long time = pcmSentence.getUpdateTime();
			// getUpdateTime is in milliseconds and integer division drops the remainder, e.g. 5500
			// gives 5 seconds.
			recordSeconds = (int)time / 1000;
			LogUtil.info(TAG, "录音播放时长："+recordSeconds);
			playbackProgress.startProgress(recordSeconds);
		}
		playbackIcon.setImageResource(R.drawable.selector_task_paying);
		
	}
	/**
	 * AudioRecorder.stop is the same call stopRecording makes, so it halts whichever audio
	 * AudioRecorder is handling.
	 */
	final void stopPlayback() {
		playing = false;
		AudioRecorder.stop();
		if (playbackProgress != null) {
			playbackProgress.reset();
		}
		playbackIcon.setImageResource(R.drawable.selector_task_playback);
	}
	
	final void startRecognition() {
		recognizing = true;
		// Stops any earlier task so only one recognizer runs at a time.
		if (recognizerTask != null) {
			recognizerTask.stop();
			recognizerTask = null;
		}
		//语言识别组件初始化
		String hmmPath = FileUtil.getHmmPath();
		LogUtil.info(TAG, "<==== hmm path ===>" + hmmPath);
		String dicPath = FileUtil.getDicPath(bookId, unitId);
		LogUtil.info(TAG, "<==== Dic path ===>" + dicPath);
		String lmPath = FileUtil.getLmPath(bookId, unitId);
		LogUtil.info(TAG, "<==== lm ====>" + lmPath);

		recognizerTask = new RecognizerTask(hmmPath, dicPath, lmPath);
		recognizerThread = new Thread(recognizerTask);
		
		// Listeners are attached before the thread starts, so callbacks from the thread reach this
		// activity.
		recognizerTask.setRecognitionListener(this);
		recognizerTask.setRecordStateListener(this);
		recognizerTask.setErrorListener(this);
		recognizerThread.start();
		
		// start is called on the task after its thread is running.
		recognizerTask.start();
		recordIcon.setImageResource(R.drawable.selector_task_recording);
		recordStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Reached from recognizer callbacks as well as the UI, so the icon change is posted to the UI
	 * thread.
	 */
	final void stopRecognition() {
		recognizing = false;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				recordIcon.setImageResource(R.drawable.selector_task_recored); //録音ボタン
			}
		});		
		if (recognizerTask != null) {
			recognizerTask.stop();
		}
	}
	
	@Override
	public void onRecordFinish(boolean abort) {
		LogUtil.info(TAG, "录音结束");
		// An aborted recording gets the same cleanup as stopRecognition, written inline.
		if (abort) {
			recognizing = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordIcon.setImageResource(R.drawable.selector_task_recored); //録音ボタン
				}
			});		
			if (recognizerTask!=null) {
				recognizerTask.stop();
			}
		}else {
			stopRecognition();
		}
		
	}

	@Override
	public void onRecordVolume(final int volume) {
		LogUtil.info(TAG, "录音音量： "+volume);
		//按音量显示录音提示的级别
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final int scale = 35;
				// Integer division turns the volume into a hint level, e.g. volume 70 gives level
				// 2 and anything under 35 gives 0.
				recordHint.setImageLevel(volume/scale);
			}
		});
	}

	@Override
	public void onError(int msgType) {
		LogUtil.error(TAG, "语音识别出错: "+msgType);
	}

	@Override
	public void onResults(Bundle results) {
		// The hypothesis string under "hyp" is shown as-is in the score text.
		final String result = results.getString("hyp");
		LogUtil.info(TAG, "最终识别结果: "+result);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scoreText.setText(result);
			}
		});
	}

	@Override
	public void onPartialResults(Bundle results) {
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recognizer is stopped first, then any flagged recording, playback or recognition,
		// and AudioRecorder.stop runs even when no flag is set.
		if (recognizerTask!=null) {
			recognizerTask.stop();
		}
		if (listening) {
			stopRecording();
		}
		if (playing) {
			stopPlayback();
		}
		if (recognizing) {
			stopRecognition();
		}
		AudioRecorder.stop();
	}
	
}
