/*
 * Shows the result of a unit test: it reads the score passed in the intent, shows or hides the
 * reward panel, sends the score to the server and keeps the unit's best score in preferences. It
 * also lists the unit's sentences from the local database. A play/pause button plays their
 * recordings in order. A click starts playback, and mHandler moves curIndex forward each time a
 * recording finishes until the list runs out. Playback shares the state, curIndex, list and
 * videoCount fields with the click handler. The reward flag written on a successful response is
 * what later visits read to hide the panel.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.ContentAdapter;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.RewardDialogHelper;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;

public class TestResultActivity extends BaseActivity implements View.OnClickListener {
	private TextView tryAgain, score, highestScore;
	private ImageView back;
	private ListView listView;
	private ContentAdapter adapter;
	private String unitTitle, bookId, unitId;
	private TextView apple, nickName;
	/**
	 * state starts at 0 as an int field, so the screen opens in STATE_STOP.
	 */
	private final int STATE_STOP = 0, STATE_PLAY = 1, STATE_PAUSE = 2;
	int state;
	ImageView continuePlay;
	ArrayList list;
	/**
	 * Index of the recording now playing; the handler sets it back to 0 after the last one.
	 */
	int curIndex = 0;
	int videoCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result_activity);
		unitTitle = getIntent().getStringExtra("title");
		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");
		score = (TextView) findViewById(R.id.score);
		score.setText(getIntent().getStringExtra("score"));
		apple = (TextView) findViewById(R.id.apple);

		// Integer.parseInt throws NumberFormatException if the "score" extra is missing or not a
		// whole number.
		int s = Integer.parseInt(score.getText().toString());
		LogUtil.debug(TAG, "本次测试得到的分数：" + s);
		String testKey = unitId + "_test";
		PrefsHelper.init(this);
		// The flag is only set after the server grants gold, so an absent key means no reward has
		// been given yet for this unit.
		boolean isFirstTest = !PrefsHelper.getBoolean(testKey, false);
		// For example, a score of 85 on a first test shows 3; the same score after the flag is
		// set, or 79 at any time, hides the panel.
		if (s >= 80 && isFirstTest) {

			apple.setText("3");
		} else {
			findViewById(R.id.reward_layout).setVisibility(View.GONE);
		}

		// The score is submitted whether or not the panel is shown; whether gold is granted comes
		// from the response.
		requestReward();

		String testScoreStoreKey = unitId + "_test_score";
		PrefsHelper.init(this);
		int testScore = PrefsHelper.getInt(testScoreStoreKey);
		highestScore = (TextView) findViewById(R.id.highest_score);
		highestScore.setText("" + testScore);
		// For example, with a stored best of 70, a score of 85 is shown and saved; a score of 60
		// leaves 70 on screen.
		if (s > testScore) {
			highestScore.setText("" + s);
			PrefsHelper.init(this);
			PrefsHelper.putInt(testScoreStoreKey, s);
		}
		list = new SentenceDbHelper(TestResultActivity.this).getSentences(bookId, unitId);
		LogUtil.debug(TAG, "test sentence size: " + list.size());
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ContentAdapter(this);
		adapter.setData(list);

		listView.setAdapter(adapter);
		// Fixed here as the bound the handler checks when advancing through the recordings.
		videoCount = list.size();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		continuePlay = (ImageView) findViewById(R.id.continuePlay);
		continuePlay.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.nickname);
		nickName.setText(MyApplication.getCurrentUser().getNickName());
		tryAgain = (TextView) findViewById(R.id.tryAgainTest);
		tryAgain.setOnClickListener(this);
	}

	/**
	 * Reads the gold amount from the response. If it is positive, it shows the reward dialog and
	 * marks this unit's test as rewarded. Parse errors are only printed, and a failed request does
	 * nothing.
	 */
	private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(String response) {
			try {
				int gold = ResponseParser.getGold(response);
				if (gold > 0) {
					RewardDialogHelper.showReward(TestResultActivity.this, 4, gold);
					PrefsHelper.init(TestResultActivity.this);
					PrefsHelper.putBoolean(unitId + "_test", true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ResponseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
		}
	};

	private void requestReward() {
		LogUtil.debug(TAG, "申请获得奖励");
		try {
			LogUtil.debug(TAG, "本次实战分数： " + score.getText().toString());
			ApiClient.submitScore(bookId, unitId, score.getText().toString(), "2", asyncHttpResponseHandler);
		} catch (RequestException e) {
			LogUtil.error("TAG", e.getErrorMessage());
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			AudioUtil.stopPlayRecord();
			finish();
			break;
		case R.id.continuePlay:
			// From stopped or paused, playback starts with the first list entry's getTeacherId
			// path. mHandler is passed in so that the finish messages advance to later entries.
			if (state == STATE_STOP || state == STATE_PAUSE) {
				String url = ((AppConfig) list.get(0)).getTeacherId();
				LogUtil.debug(TAG, "wav file path: " + url);
				AudioUtil.startPlayRecord(url, mHandler);
				continuePlay.setImageResource(R.drawable.pause_icon);
				state = STATE_PLAY;
			} else if (state == STATE_PLAY) {
				AudioUtil.pausePlayRecord();
				continuePlay.setImageResource(R.drawable.conteinue_icon);
				state = STATE_PAUSE;
			}
			break;
		case R.id.tryAgainTest:
			LogUtil.debug(TAG, "再试一次");
			// Reopens the test with the same title, book and unit. Playback is stopped before this
			// screen finishes.
			Intent intent = new Intent(TestResultActivity.this, TestActivity.class);
			intent.putExtra("title", unitTitle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("bookId", bookId);
			intent.putExtra("unitId", unitId);
			go(intent);
			AudioUtil.stopPlayRecord();
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any recording. The finishing check in mHandler then keeps the stopped recording
		// from being followed by the next one.
		AudioUtil.stopPlayRecord();
	}

	// Plays the sentences' recordings one after another; 1 signals that a recording finished
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isFinishing() || isDestroyed()) {
					return;// 离开页面时停止的录音不再续播
				}
				LogUtil.debug(TAG, curIndex + "wav play end!");
				AudioUtil.stopPlayRecord();
				curIndex++;
				// With 3 sentences, the third finish makes curIndex 3. Since 3 >= 3, it resets to
				// 0, restores the play icon and returns to STATE_STOP.
				if (curIndex >= videoCount) {
					curIndex = 0;
					continuePlay.setImageResource(R.drawable.conteinue_icon);
					state = STATE_STOP;
					return;
				}

				// Passes mHandler again so each finished recording triggers the next.
				String url = ((AppConfig) list.get(curIndex)).getTeacherId();
				LogUtil.debug(TAG, "wav file path: " + url);
				AudioUtil.startPlayRecord(url, mHandler);
				break;
			}
		}
	};
};
