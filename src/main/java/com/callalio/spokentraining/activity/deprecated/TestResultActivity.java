/*
 * Shows the result screen after a unit test. onCreate reads the score, book and unit ids from the
 * launching Intent, decides whether to show the pass badge, submits the score, keeps the best
 * score per unit in preferences, and lists the unit's sentences from the local database. onClick
 * and playHandler rely on sentences and playButton, which onCreate sets. The play button drives a
 * three-state playState through AudioUtil, and playHandler sets it back to idle on any message it
 * receives. Leaving by home, retry or destruction stops playback.
 */
package com.callalio.spokentraining.activity.deprecated;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.adapter.TestResultListAdapter;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

import org.apache.http.Header;

import java.util.ArrayList;

public class TestResultActivity extends BaseActivity implements View.OnClickListener {
	
	private String title;
	private TextView scoreText;
	private TextView passText;
	private TextView bestScoreText;
	private ImageView homeButton;
	ImageView playButton;
	private String bookId;
	String unitId;
	ArrayList<AppConfig> sentences;
	private ListView resultListView;
	private TestResultListAdapter resultAdapter;
	private TextView nickNameText;
	private TextView retryText;
	
	/**停止状态*/
	private final int stateIdle = 0;
	/**播放状态*/
	private final int statePlaying = 1;
	/**暂停*/
	private final int statePaused = 2;
	int playState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_result);
		title = getIntent().getStringExtra("title");
		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");

		scoreText = (TextView) findViewById(R.id.text_test_result_score);
		scoreText.setText(getIntent().getStringExtra("score"));
		
		passText = (TextView) findViewById(R.id.txt_test_result_pass);
		// The score is parsed back from the text view, so the "score" extra must be an integer
		// string for the screen to open.
		int score = Integer.parseInt(scoreText.getText().toString());
		LogUtil.info(TAG, "本次测试得到的分数："+score);
		
		String lessonTestKey = unitId + "_test";
		PrefsHelper preferences = PrefsHelper.getInstance(this);
		// The "<unitId>_test" key is only read here. While it is unset or false, the test counts
		// as a first pass.
		boolean firstPass = !preferences.getBoolean(lessonTestKey, false);
		// With the key unset, a score of 85 shows "3" in the pass text. A score of 79, or any
		// score once the key is true, hides the pass image instead.
		if (score >= 80 && firstPass) {
			passText.setText("3");

		} else {
			findViewById(R.id.img_test_result_pass).setVisibility(View.GONE);
		}
		
		requestReward();
		
		String scoreKey = unitId + "_test_score";
		int bestScore = PrefsHelper.getInstance(this).getInt(scoreKey);
		bestScoreText = (TextView) findViewById(R.id.text_test_result_best_score);
		bestScoreText.setText(bestScore+"");
		// The comparison is strictly greater, so a tie leaves the stored value alone. With a best
		// of 70 and a score of 90, the screen shows 90 and 90 is saved under
		// "<unitId>_test_score".
		if (score > bestScore) {
			bestScoreText.setText(score+"");
			PrefsHelper.getInstance(this).putInt(scoreKey, score);
		}
		
		SentenceDbHelper db =new SentenceDbHelper(this);
		sentences = db.getSentences(bookId, unitId);
		LogUtil.info(TAG, "test sentence size: " + sentences.size());
		resultListView = (ListView) findViewById(R.id.list_test_result);
		resultAdapter = new TestResultListAdapter(this);
		resultAdapter.setList(sentences);
		resultListView.setAdapter(resultAdapter);
		
		correctCount = sentences.size();
		
		homeButton = (ImageView) findViewById(R.id.img_test_result_home);
		homeButton.setOnClickListener(this);
		playButton = (ImageView) findViewById(R.id.img_test_result_play);
		playButton.setOnClickListener(this);
		
		nickNameText= (TextView) findViewById(R.id.txt_test_result_username);
		//用户昵称
		nickNameText.setText(MyApplication.getCurrentUser().getNickName());
		
		//再试一次
		retryText = (TextView) findViewById(R.id.txt_test_result_retry);
		retryText.setOnClickListener(this);
		
	}
	
	int sentenceCount = 0;
	int correctCount = 0;
	private void requestReward() {
		LogUtil.info(TAG, "申请获得奖励");
		try {
			LogUtil.info(TAG, "本次实战分数： " + scoreText.getText().toString());
			// The submission is asynchronous and its outcome is only logged by scoreListener. A
			// NetWorkException thrown at call time is logged, and the screen still finishes
			// loading.
			ApiClient.submitScore(bookId, unitId, scoreText.getText().toString(), "2", scoreListener);
		} catch (NetWorkException e) {
			LogUtil.error("TAG", e.getErrorMessage());
		}
	}
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when requestReward
	 * is called from onCreate.
	 */
	private AsyncHttpResponseHandler scoreListener = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int type, Header[] headers, String response) {
			LogUtil.info(TAG, "奖励申请成功");
		}
		
		@Override
		public void onFailure(Throwable error, String message) {
			LogUtil.error(TAG, "测试分数提交失败" + message);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_test_result_home:
			AudioUtil.stopPlayRecord();
			finish();
			break;
		case R.id.img_test_result_play:
			// Idle and paused both call startPlayRecord. Playing pauses instead, so each click
			// swaps the icon and the state together.
			switch (playState) {
			case stateIdle:
			case statePaused:
				// The audio path comes from the first sentence's getTeacherId, so this branch
				// needs at least one sentence in the list.
				String filePath = sentences.get(0).getTeacherId();
				LogUtil.info(TAG, "wav file path: " + filePath);
				AudioUtil.startPlayRecord(filePath, playHandler);
				playButton.setImageResource(R.drawable.icon_task_pause);
				playState = statePlaying;
				break;
			case statePlaying:
				AudioUtil.pausePlayRecord();
				playButton.setImageResource(R.drawable.icon_task_start);
				playState = statePaused;
				break;
			}
			break;
		case R.id.txt_test_result_retry:
			LogUtil.info(TAG, "再试一次");
			Intent intent = new Intent(TestResultActivity.this, TestActivity.class);
			intent.putExtra("title", title);
			// CLEAR_TOP removes any activities stacked above an existing TestActivity. The result
			// screen then stops audio and finishes, so it does not stay behind the new test.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("bookId", bookId);
			intent.putExtra("unitId", unitId);
			go(intent);
			AudioUtil.stopPlayRecord();
			finish();
			break;
		}
	}
	
	//播放结束后恢复按钮状态
	Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the activity on the main thread, so this UI update runs
			// there. Resetting to idle makes the next click start playback again.
			playButton.setImageResource(R.drawable.icon_task_start);
			playState = stateIdle;
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback so that audio started here does not continue after the screen is
		// destroyed.
		AudioUtil.stopPlayRecord();
	}
}
