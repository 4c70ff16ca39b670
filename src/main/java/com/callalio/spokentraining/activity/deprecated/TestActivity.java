/*
 * Runs a test over a unit's sentences, showing one sentence card at a time and running recognition
 * on it. The recognized text scores 100 if it equals the sentence's English ignoring case,
 * otherwise 0. Each score advances index and flips the card away; when the flip ends the card
 * shows the next sentence, recognition restarts and the card flips back. After the last sentence,
 * the average score goes to TestResultActivity. Recognizer callbacks arrive off the UI thread and
 * are posted back with runOnUiThread.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.recognizer.RecognitionListener;
import com.callalio.spokentraining.recognizer.RecognizerTask;
import com.callalio.spokentraining.recognizer.RecordStateListener;
import com.callalio.spokentraining.recognizer.ErrorListener;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.FlipAnimation;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.view.CircleProgress;

import java.util.ArrayList;

public class TestActivity extends TitleActivity implements RecognitionListener, ErrorListener, RecordStateListener {
	
	static {
		System.loadLibrary("pocketsphinx_jni"); 
	}
	/**
	 * Resolves to the simple class name, used as the log tag.
	 */
	String tag = TestActivity.this.getClass().getSimpleName();
	
	LinearLayout cardLayout;
	ArrayList<AppConfig> sentences;
	CircleProgress progress;
	
	String title;
	String bookId;
	String unitId;
	
	int maxSentences = 3;
	private TextView countText;
	TextView totalCountText;
	TextView english;
	TextView chinese;
	TextView tittle;
	TextView time;
	private RecognizerTask recognizerTask;
	private Thread recognizerThread;
	private boolean recognizing;
	
	/**
	 * Position of the sentence being tested, which also equals the number of sentences already
	 * scored.
	 */
	int index = 0;
	/**
	 * Running sum of per-sentence scores, each 0 or 100.
	 */
	int totalScore;
	
	/**
	 * Shows the "time" int from a message's data in the time view; onCreate also uses this handler
	 * to post the first recognition start.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int seconds = data.getInt("time");
			String text = String.valueOf(seconds);
			LogUtil.info(tag, "progress = "  + text);
			time.setText(text);
		}
	};
	
	boolean resultReady;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_test);
		title = getIntent().getStringExtra("title");
		setTopTitle(title, R.drawable.title_back, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, 0, null);
		cardLayout = (LinearLayout) findViewById(R.id.layout_card);
		progress = (CircleProgress) findViewById(R.id.progress_record);
		tittle = (TextView) findViewById(R.id.txt_test_title);
		time = (TextView) findViewById(R.id.txt_time);
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				startRecognition();
			}
		};
		// Posting defers startRecognition until after onCreate returns, by which point bookId and
		// unitId below are set for the model paths.
		progressHandler.post(runnable);
		
		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");
		SentenceDbHelper db = new SentenceDbHelper(this);
		sentences = db.getSentences(bookId, unitId);
		english = (TextView) findViewById(R.id.txt_english);
		chinese = (TextView) findViewById(R.id.txt_chinese);
		// The unit must have at least one sentence, since index 0 is read here.
		english.setText(sentences.get(index).getEnglish());
		chinese.setText(sentences.get(index).getChinese());
		
		countText = (TextView) findViewById(R.id.txt_sentence_count);
		countText.setText("/"+sentences.size());
		totalCountText = (TextView) findViewById(R.id.txt_total_count);
	}
	
	/**
	 * Sets the ring to 10 as a start marker and builds a fresh task for each sentence, attaching
	 * listeners before the thread starts.
	 */
	final void startRecognition() {
		progress.setMainProgress(10);
		recognizing = true;
		String hmmPath = FileUtil.getHmmPath();
		LogUtil.info(tag, "<==== hmm path ===>" + hmmPath);
		String dicPath = FileUtil.getDicPath(bookId, unitId);
		LogUtil.info(tag, "<==== Dic path ===>" + dicPath);
		String lmPath = FileUtil.getLmPath(bookId, unitId);
		LogUtil.info(tag, "<==== lm ====>" + lmPath);

		recognizerTask = new RecognizerTask(hmmPath, dicPath, lmPath);
		
		recognizerTask.setRecognitionListener(this);
		recognizerTask.setRecordStateListener(this);
		recognizerTask.setErrorListener(this);
		recognizerThread = new Thread(recognizerTask);
		recognizerThread.start();
		recognizerTask.start();
	}
	
	private void stopRecognition() {
		// The ring is reset only when a task exists, and the reset is posted because recognizer
		// callbacks call this off the UI thread.
		recognizing = false;
		if (recognizerTask != null) {
			recognizerTask.stop();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.setMainProgress(0);
				}
			});
		}
	}
	
	@Override
	public void onRecordFinish(boolean abort) {
		LogUtil.info(tag, "录音结束");
		if (abort) {
			recognizing = false;
			if (recognizerTask != null) {
				recognizerTask.stop();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.setMainProgress(0);
					}
				});
			}
		}else {
			stopRecognition();
		}
	}

	@Override
	public void onRecordVolume(final int volume) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Doubles the volume for the ring, e.g. volume 30 shows 60.
				progress.setMainProgress(volume*2);
			}
		});
	}

	@Override
	public void onPartialResults(Bundle results) {
		
	}

	@Override
	public void onResults(final Bundle results) {
		final String result = results.getString("hyp");
		LogUtil.info(tag, "最终识别结果: "+result);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConfig sentence = sentences.get(index);
				// Only an exact case-insensitive match scores; one wrong word gives 0.
				final double score = sentence.getEnglish().equalsIgnoreCase(result) ? 100 : 0;
				onSentenceScored(score);
			}
		});
	}
	
	/**
	 * Sets resultReady when any message arrives.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			resultReady = true;
		}
	};
	
	private void onSentenceScored(final double score) {
		LogUtil.info(tag, "单页得分  = " + score);
		// Adds the score, advances index and starts the outgoing flip; the next sentence is shown
		// when that flip ends.
		totalScore = (int) (totalScore + score);
		index++;
		flipCard(0f, -90f);
	}

	private void flipCard(float fromDegrees, float toDegrees) {
		float centerX = cardLayout.getWidth() / 2.0f;
		float centerY = cardLayout.getHeight() / 2.0f;

		FlipAnimation flipAnimation = new FlipAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);
		flipAnimation.setDuration(500L);
		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
		flipAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// index was already incremented in onSentenceScored, so this checks whether
				// another sentence remains.
				if (index < sentences.size()) {
					english.setText(sentences.get(index).getEnglish());
					chinese.setText(sentences.get(index).getChinese());
					// One-based number of the sentence now shown, e.g. index 1 shows "2".
					totalCountText.setText(index + 1 + "");
					startRecognition();
					// 翻回正面
					FlipAnimation backAnimation = new FlipAnimation(90f, 0f, centerX, centerY, 310.0f, false);
					backAnimation.setDuration(500L);
					backAnimation.setFillAfter(true);
					backAnimation.setInterpolator(new DecelerateInterpolator());
					cardLayout.startAnimation(backAnimation);
				} else {
					Intent intent = new Intent(TestActivity.this, TestResultActivity.class);
					intent.putExtra("title", title);
					// Integer average, e.g. 3 sentences with 2 matched give 200 / 3 = 66.
					intent.putExtra("score", totalScore / sentences.size() + "");
					intent.putExtra("bookId", bookId);
					intent.putExtra("unitId", unitId);
					go(intent);
					finish();
				}
			}
		});
		cardLayout.startAnimation(flipAnimation);
	}
	
	/**
	 * Set true once onDestroy has run.
	 */
	boolean finished = false;
	
	@Override
	public void onError(int msgType) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running recognizer and drops the thread reference.
		stopRecognition();
		if (recognizerThread != null) {
			recognizerThread = null;
		}
		finished = true;
	}
}
