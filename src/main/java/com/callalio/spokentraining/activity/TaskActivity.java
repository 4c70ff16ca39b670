/*
 * Runs a practice screen for one unit's sentences, loaded from the local database into a list. For
 * the selected row, the user can play the reference audio, record themselves through a native
 * speech recognizer, replay that recording, and cycle which text lines are visible. Three flags,
 * isPlay, isRecord and isPlayRecord, track the three audio activities, and preparePlayOrRecord
 * stops whichever would clash before a new one starts. Recognizer callbacks are moved onto the UI
 * thread with runOnUiThread. onResults scores the hypothesis, saves the score, diff HTML, WAV path
 * and duration, and may request a reward once the whole unit is scored.
 */
package com.callalio.spokentraining.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.LessonAdapter;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.recognizer.ErrorListener;
import com.callalio.spokentraining.recognizer.RecognitionListener;
import com.callalio.spokentraining.recognizer.RecognizerTask;
import com.callalio.spokentraining.recognizer.RecordStateListener;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.AudioRecorder;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.DiffHtmlBuilder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ScoreCalculator;
import com.callalio.spokentraining.view.CircleProgress;
import com.callalio.spokentraining.view.ScrollableListView;

import java.util.ArrayList;
import java.util.Map;

public class TaskActivity extends TitleActivity implements
		RecognitionListener, RecordStateListener, ErrorListener {
	ScrollableListView taskListView;
	LessonAdapter taskListAdapter;
	String bookId;
	String unitId;
	String unitTitle;
	/**
	 * Raw list of AppConfig items. currentIndex is used directly as a list position when resuming,
	 * while currentIndex - 1 indexes this list, so list positions run one ahead of taskList
	 * indices.
	 */
	ArrayList taskList;
	RecognizerTask rec;
	private Thread rec_thread;
	long startRecordTime;

	ImageView conPlay;
	private TextView goTest;
	/**
	 * Length of the saved recording in whole seconds, from the stored millisecond duration divided
	 * by 1000.
	 */
	int currentPlayTime = 0;
	/**
	 * Which text lines are shown: 1 means both, 2 means English only, 3 means Chinese only. Each
	 * tap on the change button moves to the next value in that cycle.
	 */
	int currentState = 1;
	TextView currentEnglishView;
	TextView currentChineseView;
	ImageView currentPlayImg;

	ImageView currentChangeImg;
	ImageView currentRecordImg;
	TextView currentScoreView;

	CircleProgress circleProgressPlay;
	CircleProgress circleProgressRecord;
	CircleProgress circleProgressPlayRecord;

	ImageView currentPlayRecordImg;
	ImageView currentImgLearnCry;
	RelativeLayout taskGuideFunction;
	RelativeLayout taskGuideColor;

	/**
	 * False for the first initTaskItem call, so the first row is not auto-played. Every later row
	 * initialisation then auto-clicks play.
	 */
	private boolean executeClickPlay;
	int currentIndex;
	/**
	 * pauseConPlay keeps isConPlay true and sets isConPause. startConPlay therefore resumes at
	 * currentIndex instead of position 0.
	 */
	boolean isConPlay;
	boolean isConPause;
	boolean isPlay;
	boolean isRecord;
	boolean isPlayRecord;

	// Native speech recognizer library
	static {
		// Loaded in the static initializer, so the native methods exist before any RecognizerTask
		// is built.
		System.loadLibrary("pocketsphinx_jni");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_task_old);
		unitTitle = getIntent().getStringExtra("title");
		setTopTitle(unitTitle, R.drawable.button_back, 0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		}, 0, 0, null);
		conPlay = (ImageView) findViewById(R.id.btn_con_play);
		conPlay.setOnClickListener(new ContinuousPlayClickListener(this));

		taskListView = (ScrollableListView) findViewById(R.id.taskListView);
		taskListAdapter = new LessonAdapter(this);
		taskListView.setOnItemClickListener(new TaskItemClickListener(this));

		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");
		LogUtil.debug(TAG, "书本ID：" + bookId + "单元ID：" + unitId);
		taskList = new SentenceDbHelper(this).getSentences(bookId, unitId);
		LogUtil.debug(TAG, "本单元训练句子的数量：" + taskList.size());
		taskListAdapter.setData(taskList);
		taskListView.setAdapter(taskListAdapter);

		Handler handlerPlay = new Handler();
		// Deferred rather than run now, because the list has no child views until its first layout
		// pass and the runnable relies on them.
		handlerPlay.postDelayed(new FirstItemClickRunnable(this), 200);

		goTest = (TextView) findViewById(R.id.go_test);
		goTest.setOnClickListener(new GoTestClickListener(this));

		taskGuideFunction = (RelativeLayout) findViewById(R.id.task_guide_function);
		final PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
		// The function guide overlay shows by default. It stays hidden once this preference holds
		// false.
		if (prefsHelper.getBoolean("task_guide_function_flag", true)) {
			taskGuideFunction.setVisibility(View.VISIBLE);
		} else {
			taskGuideFunction.setVisibility(View.GONE);
		}
		taskGuideFunction.setOnTouchListener(new TaskGuideTouchListener(this, prefsHelper));

		taskGuideColor = (RelativeLayout) findViewById(R.id.task_guide_color);
	}

	/**
	 * A fresh start clicks position 0. A resume clears isConPause and clicks the row at
	 * currentIndex. Either click goes through the item listener, which drives the rest of
	 * continuous play.
	 */
	final void startConPlay() {
		LogUtil.debug(TAG, "开始连播");
		conPlay.setImageResource(R.drawable.btn_pause);
		if (!isConPause) {
			taskListView.performItemClick(taskListView.getChildAt(0), 0,
					taskListView.getAdapter().getItemId(0));
		} else {
			isConPause = false;
			taskListView.performItemClick(
					taskListView.getChildAt(currentIndex),
					currentIndex,
					taskListView.getAdapter().getItemId(currentIndex));
		}
		isConPlay = true;
	}

	/**
	 * Stops only reference playback; recording and replay are left running. Both flags stay set so
	 * the next start resumes rather than restarts.
	 */
	final void pauseConPlay() {
		LogUtil.debug(TAG, "暂停连播");
		conPlay.setImageResource(R.drawable.btn_play);
		isConPlay = true;
		isConPause = true;
		isPlay = false;
		AudioRecorder.stop();
		if (circleProgressPlay != null) {
			circleProgressPlay.reset();
		}
		currentPlayImg.setImageResource(R.drawable.btn_task_play);
	}

	/**
	 * Clears both continuous-play flags, so the next startConPlay begins again at position 0.
	 */
	final void stopConPlay() {
		LogUtil.debug(TAG, "停止连播");
		conPlay.setImageResource(R.drawable.btn_play);
		isConPlay = false;
		isConPause = false;
		isPlay = false;
		AudioRecorder.stop();
		if (circleProgressPlay != null) {
			circleProgressPlay.reset();
		}
		currentPlayImg.setImageResource(R.drawable.btn_task_play);
	}

	/**
	 * Stops every activity first (type -1 takes the default branch) while the current* fields
	 * still point at the old row. It then rebinds them to this row's views. All three progress
	 * circles share taskHandler.
	 */
	final void initTaskItem(View view) {
		preparePlayOrRecord(-1);
		currentEnglishView = (TextView) view.findViewById(R.id.english_content_tv);
		currentChineseView = (TextView) view.findViewById(R.id.chinese_content_tv);
		circleProgressPlay = (CircleProgress) view.findViewById(R.id.play);
		circleProgressPlay.handler = taskHandler;
		circleProgressPlay.setOnClickListener(playClickListener);
		currentPlayImg = (ImageView) view.findViewById(R.id.play_img);
		circleProgressChange = (CircleProgress) view
				.findViewById(R.id.text_change);
		circleProgressChange.setOnClickListener(textViewChangeListener);
		currentChangeImg = (ImageView) view.findViewById(R.id.text_change_img);
		circleProgressRecord = (CircleProgress) view.findViewById(R.id.record);
		circleProgressRecord.handler = taskHandler;
		circleProgressRecord.setOnClickListener(recordClickListener);
		currentRecordImg = (ImageView) view.findViewById(R.id.record_img);

		circleProgressPlayRecord = (CircleProgress) view
				.findViewById(R.id.play_record);
		circleProgressPlayRecord.handler = taskHandler;
		circleProgressPlayRecord.setOnClickListener(playRecordClickListener);
		currentPlayRecordImg = (ImageView) view
				.findViewById(R.id.play_record_img);
		currentImgLearnCry = (ImageView) view
				.findViewById(R.id.img_learn_cry);
		currentScoreView = (TextView) view.findViewById(R.id.english_score_tv);

		// Plays the new row automatically on every selection except the first.
		if (executeClickPlay) {
			circleProgressPlay.performClick();
		}
		executeClickPlay = true;
	}

	// 1: play, 2: record, 3: play recording, other: switch item.
	// Stops whatever would conflict with the coming action.
	final void preparePlayOrRecord(int type) {
		// Each case stops only the activities other than the coming one. The caller can then still
		// read its own flag, for example to toggle replay off when isPlayRecord is already set.
		switch (type) {
		case 1:
			LogUtil.debug(TAG, "准备播放");
			if (isRecord) {
				stopRecord();
			}
			if (isPlayRecord) {
				stopPlayRecord();
			}
			break;
		case 2:
			LogUtil.debug(TAG, "准备录音");
			if (isPlay) {
				stopVideoSoundPool();
			}
			if (isPlayRecord) {
				stopPlayRecord();
			}
			break;
		case 3:
			LogUtil.debug(TAG, "准备播放录音");
			if (isRecord) {
				stopRecord();
			}
			if (isPlay) {
				stopVideoSoundPool();
			}
			break;
		default:
			LogUtil.debug(TAG, "准备切换Item");
			if (isRecord) {
				stopRecord();
			}
			if (isPlay) {
				stopVideoSoundPool();
			}
			if (isPlayRecord) {
				stopPlayRecord();
			}
			break;
		}
	}

	/**
	 * Shared by the play, record and replay progress circles, which send their progress events
	 * through it.
	 */
	private Handler taskHandler = new ContinuousPlayHandler(this);

	private CircleProgress circleProgressChange;

	private View.OnClickListener playClickListener = new TaskPlayClickListener(this);
	/**
	 * Passed to AudioRecorder.play so playback progress is reported back to this activity.
	 */
	Handler mHandler = new PlayProgressHandler(this);

	final void playVideoSoundPool(String audioPath, Context context) {
		// Set before playback starts so preparePlayOrRecord and onDestroy know there is something
		// to stop.
		isPlay = true;
		AudioRecorder.play(audioPath, mHandler);
	}

	/**
	 * Besides stopping audio, resets the play circle and restores the idle play icon.
	 */
	final void stopVideoSoundPool() {
		isPlay = false;
		AudioRecorder.stop();
		if (circleProgressPlay != null) {
			circleProgressPlay.reset();
		}
		currentPlayImg.setImageResource(R.drawable.btn_task_play);
	}

	private View.OnClickListener playRecordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Case 3 leaves isPlayRecord alone, so a second tap during replay stops it instead of
			// restarting.
			preparePlayOrRecord(3);
			if (isPlayRecord) {
				stopPlayRecord();
			} else {
				// The same path onResults writes the WAV file to, built from bookId and the item's
				// publisher value.
				playRecord(FileUtil.getAudioPath(bookId,
						((AppConfig) taskListAdapter
								.getItem(currentIndex - 1))
								.getPublisher()));
			}
		}

	};

	private View.OnClickListener textViewChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Example: from state 1 a tap sets state 2, shows only English and switches the icon
			// to btn_chinese.
			switch (currentState) {
			case 1:
				currentState = 2;
				currentChangeImg.setImageResource(R.drawable.btn_chinese);
				currentEnglishView.setVisibility(View.VISIBLE);
				currentChineseView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				currentState = 3;
				currentChangeImg.setImageResource(R.drawable.btn_english);
				currentEnglishView.setVisibility(View.INVISIBLE);
				currentChineseView.setVisibility(View.VISIBLE);
				break;
			case 3:
				currentState = 1;
				currentChangeImg.setImageResource(R.drawable.btn_both);
				currentEnglishView.setVisibility(View.VISIBLE);
				currentChineseView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private View.OnClickListener recordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Taps while a recording is running are ignored. Recording ends through stopRecord,
			// onRecordFinish or onDestroy.
			if (!isRecord) {
				preparePlayOrRecord(2);
				if (!isRecord) {
					startRecord();
				}
			}
		}
	};

	final void playRecord(String recordPath) {
		isPlayRecord = true;
		AudioUtil.startPlayRecord(recordPath, null);
		if (circleProgressPlayRecord != null) {
			// The stored duration is milliseconds measured in onResults. For example, 3450 becomes
			// 3, since integer division truncates, and sets a 3 second replay progress.
			currentPlayTime = (int) ((AppConfig) taskList.get(currentIndex - 1))
					.getUpdateTime() / 1000;
			LogUtil.debug(TAG, "录音播放时长：" + currentPlayTime);
			circleProgressPlayRecord.startProgress(currentPlayTime);
		}
		currentPlayRecordImg.setImageResource(R.drawable.btn_task_stop_play_recording);
	}

	final void stopPlayRecord() {
		isPlayRecord = false;
		AudioUtil.stopPlayRecord();
		if (circleProgressPlayRecord != null) {
			circleProgressPlayRecord.reset();
		}
		currentPlayRecordImg.setImageResource(R.drawable.btn_task_play_recording);
	}

	/**
	 * Any earlier recognizer is stopped and dropped first. The new one loads the shared acoustic
	 * model plus this unit's dictionary and language model. All three listeners are attached
	 * before its thread starts so no callback is missed. startRecordTime is read later by
	 * onResults to compute the duration.
	 */
	final void startRecord() {
		isRecord = true;
		if (rec != null) {
			rec.stop();
			rec = null;
		}
		String hmmPatn = FileUtil.getHmmPath();
		LogUtil.debug(TAG, "<==== hmm path ===>" + hmmPatn);
		String dicPath = FileUtil.getDicPath(bookId, unitId);
		LogUtil.debug(TAG, "<==== Dic path ===>" + dicPath);
		String lmPath = FileUtil.getLmPath(bookId, unitId);
		LogUtil.debug(TAG, "<==== lm ====>" + lmPath);
		rec = new RecognizerTask(hmmPatn, dicPath, lmPath);
		rec_thread = new Thread(rec);
		rec.setRecognitionListener(this);
		rec.setErrorListener(this);
		rec.setRecordStateListener(this);
		rec_thread.start();
		rec.start();
		currentRecordImg.setImageResource(R.drawable.btn_task_record);
		startRecordTime = System.currentTimeMillis();
	}

	final void stopRecord() {
		isRecord = false;
		// runOnUiThread runs the reset at once when already on the UI thread, and posts it
		// otherwise.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				currentRecordImg.setImageResource(R.drawable.btn_task_record);
				circleProgressRecord.setMainProgress(0);
				circleProgressRecord.reset();
				Toast.makeText(TaskActivity.this, "录音结束", Toast.LENGTH_SHORT)
						.show();
			}
		});
		if (rec != null) {
			rec.stop();
		}
	}

	@Override
	public void onRecordFinish(boolean RecoVadError) {
		LogUtil.debug(TAG, "录音结束");
		if (RecoVadError) {
			isRecord = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(TaskActivity.this,
							"录音失败，请设置本软件的录音权限为允许状态！",
							Toast.LENGTH_SHORT).show();
				}
			});
			if (rec != null) {
				rec.stop();
			}
		} else {
			isRecord = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentRecordImg.setImageResource(R.drawable.btn_task_record);
					circleProgressRecord.setMainProgress(0);
					circleProgressRecord.reset();
					Toast.makeText(TaskActivity.this, "录音结束", Toast.LENGTH_SHORT)
							.show();
				}
			});
			if (rec != null) {
				rec.stop();
			}
		}
	}

	@Override
	public void onRecordVolume(final int volume) {
		LogUtil.debug(TAG, "录音音量： " + volume);
		// The volume is drawn only if isRecord is still true when the runnable runs, so a late
		// callback after stopping does not refill the circle.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isRecord) {
					circleProgressRecord.setMainProgress(volume);
				}
			}
		});

	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onResults(final Bundle results) {
		// The recognizer puts its final hypothesis under the key "hyp".
		final String hyp = results.getString("hyp");
		LogUtil.debug(TAG, "最终识别结果: " + hyp);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AppConfig appConfig = (AppConfig) taskList
						.get(currentIndex - 1);
				String standardSentence = appConfig.getStage();
				// One word-by-word comparison, split on spaces, feeds both the coloured diff HTML
				// and the numeric score.
				final Map standardToUserMap = ScoreCalculator
						.compareWords(standardSentence, hyp, " ");
				String html = DiffHtmlBuilder.buildDiffHtml(standardSentence,
						standardToUserMap, " ");
				final int score = (int) ScoreCalculator
						.calculateScore(standardToUserMap);
				LogUtil.debug(TAG, "评分结果：" + score);
				String audioPath = FileUtil.getAudioPath(bookId,
						appConfig.getPublisher());
				// Converts the recognizer's fixed raw PCM capture into a WAV at the item's audio
				// path, which replay later opens.
				AudioUtil.convertPcmToWav(StoragePaths.pocketSphinxDir +
						"/000000000.raw", audioPath);
				SentenceDbHelper sentenceDbHelper = new SentenceDbHelper(
						TaskActivity.this);
				// Stores the diff HTML, the score as text, the WAV path and the elapsed time on
				// the item, then persists them with updateTaskResult.
				appConfig.setEdition(html);
				appConfig.setRegion(score + "");
				appConfig.setSchool(audioPath);
				// Measured from startRecord until this runnable runs, so the value includes
				// recognition time as well as speaking time.
				long time = System.currentTimeMillis() - startRecordTime;
				LogUtil.error(TAG, "存储录音播放的时长：" + time);
				appConfig.setUpdateTime(time);
				sentenceDbHelper.updateTaskResult(appConfig);
				currentEnglishView.setText(Html.fromHtml(html));
				// Example: a score of 75 shows its number, while 59 hides the score and shows the
				// cry image instead.
				if (score >= 60) {
					LogUtil.debug(TAG, "分数大于60");
					currentScoreView.setText(score + "分");
					currentScoreView.setVisibility(View.VISIBLE);
					currentImgLearnCry.setVisibility(View.GONE);
				} else {
					LogUtil.debug(TAG, "分数小于60");
					currentImgLearnCry.setVisibility(View.VISIBLE);
					currentScoreView.setVisibility(View.GONE);
				}
				((FrameLayout) currentPlayRecordImg.getParent())
						.setVisibility(View.VISIBLE);
				int countSum = sentenceDbHelper.countSentences(bookId, unitId);
				int countScored = sentenceDbHelper.countScored(bookId, unitId);
				LogUtil.debug(TAG, "单元总的句子：" + countSum + " -- 已经完成： "
						+ countScored);

				// Runs only when every sentence in the unit has a score, for example 12 of 12.
				if (countSum == countScored) {
					PrefsHelper prefsHelper = PrefsHelper.getInstance(TaskActivity.this);
					// The reward request is sent whenever the preference keyed by unitId is not
					// true.
					boolean isRequestFirst = !prefsHelper.getBoolean(unitId, false);
					if (isRequestFirst) {
						LogUtil.debug(TAG, "申请获得奖励");
						try {
							ApiClient.submitScore(bookId, unitId, "0", "1",
									asyncHttpResponseHandler);
						} catch (RequestException e) {
							// A failed request is only logged, and the result screen carries on.
							LogUtil.error("TAG", e.getErrorMessage());
						}
					}
				}

				final PrefsHelper prefsHelper = PrefsHelper.getInstance(TaskActivity.this);
				// The colour guide shows after a result until it is touched once. That touch
				// stores false, so it never shows again.
				if (prefsHelper.getBoolean("task_guide_color_flag", true)) {
					LogUtil.debug(TAG, "显示");
					taskGuideColor.setVisibility(View.VISIBLE);
					taskGuideColor.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							LogUtil.debug(TAG, "点击消失");
							taskGuideColor.setVisibility(View.GONE);
							prefsHelper.putBoolean("task_guide_color_flag", false);
							return true;
						}
					});
				} else {
					LogUtil.debug(TAG, "不显示");
					taskGuideColor.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onError(int errorNum) {
		LogUtil.error(TAG, "语音识别出错: " + errorNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rec != null) {
			rec.stop();
		}
		if (isPlay) {
			isPlay = false;
			AudioRecorder.stop();
			if (circleProgressPlay != null) {
				circleProgressPlay.reset();
			}
			currentPlayImg.setImageResource(R.drawable.btn_task_play);
		}
		if (isPlayRecord) {
			isPlayRecord = false;
			AudioUtil.stopPlayRecord();
			if (circleProgressPlayRecord != null) {
				circleProgressPlayRecord.reset();
			}
			currentPlayRecordImg.setImageResource(R.drawable.btn_task_play_recording);
		}
		if (isRecord) {
			isRecord = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentRecordImg.setImageResource(R.drawable.btn_task_record);
					circleProgressRecord.setMainProgress(0);
					circleProgressRecord.reset();
					Toast.makeText(TaskActivity.this, "录音结束", Toast.LENGTH_SHORT)
							.show();
				}
			});
			if (rec != null) {
				rec.stop();
			}
		}
		AudioUtil.releaseSoundPool();
	}

	/**
	 * Receives the response to the reward submission made from onResults.
	 */
	AsyncHttpResponseHandler asyncHttpResponseHandler = new TaskRewardCallback(this);
}
