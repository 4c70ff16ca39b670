/*
 * Runs the unit practice screen: it loads the unit's sentences from the database into a list, and
 * it plays their audio either one item at a time or in sequence ("连播") from top to bottom.
 * Playback goes through AudioRecorder with mHandler, which receives elapsed time and drives the
 * active item's CircleProgress. taskHandler is installed as that CircleProgress's handler, and its
 * message 1 either advances the sequence or ends single playback. The flags isPlay, isConPlay and
 * isConPause plus currentConIndex are shared by the click handlers and both Handlers, so they must
 * be updated together.
 */
package com.callalio.spokentraining.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.AudioAdapter;
import com.callalio.spokentraining.adapter.PlayButtonListener;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.AudioRecorder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.view.CircleProgress;
import com.callalio.spokentraining.view.ScrollableListView;

import java.util.ArrayList;

/**
 * 单元自练页
 */

public class UnitPracticeActivity extends TitleActivity implements
		View.OnClickListener, PlayButtonListener {
	String TAG = getClass().getSimpleName();

	CircleProgress circleProgressPlay;
	ScrollableListView taskListView;
	private AudioAdapter taskListAdapter;
	/**
	 * Raw list of AppConfig rows; the same objects are handed to the adapter, so
	 * setEnabled/setSortNo changes on them show after notifyDataSetChanged.
	 */
	private ArrayList taskList;
	ImageView conPlay;
	/**
	 * True while sequential mode is active, including while it is paused (pauseConPlay keeps it
	 * true and sets isConPause).
	 */
	boolean isConPlay;
	boolean isConPause;
	/**
	 * Position of the item currently playing in sequential mode; kept across a pause so
	 * startConPlay can resume there.
	 */
	int currentConIndex;
	private String bookId;
	private String unitId;
	private String unitTitle;
	private ImageView currentChangeSwitch;
	private int currentState = 1;// 中英文显示状态，1、2、3 循环切换
	/**
	 * Position last started by a single-item tap, compared in playButtonClick to tell a repeat tap
	 * from a tap on another item.
	 */
	private int currentIndex;
	/**
	 * True while a single item (not the sequence) is playing.
	 */
	boolean isPlay;
	int currentPlayTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.unit_practice);

		unitTitle = getIntent().getStringExtra("title");

		this.setTopTitle(unitTitle, R.drawable.top_back_selector, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, 0, null);

		conPlay = (ImageView) this.findViewById(R.id.con_paly);
		conPlay.setOnClickListener(this);

		taskListView = (ScrollableListView) this.findViewById(R.id.uitl_listView);

		taskListAdapter = new AudioAdapter(this);
		taskListAdapter.setPlayListener(this);
		bookId = getIntent().getStringExtra("bookId");
		unitId = getIntent().getStringExtra("unitId");
		LogUtil.debug(TAG,"书本ID："+bookId+"单元ID："+unitId);
		SentenceDbHelper sentenceDbHelper=new SentenceDbHelper(this);
		//本单元跟读的例句
		taskList=sentenceDbHelper.getSentencesByMould(bookId, unitId,0);
		LogUtil.debug(TAG,"本单元训练句子的数量："+taskList.size());
		taskListAdapter.setData(taskList);
		taskListView.setAdapter(taskListAdapter);
		currentChangeSwitch = (ImageView) findViewById(R.id.control_image);
		currentChangeSwitch.setOnClickListener(this);
	}

	/**
	 * 开始连播
	 */
	private void startConPlay() {
		LogUtil.debug(TAG, "开始连播");
		if (taskList.isEmpty()) {
			return;// 本单元没有句子，无可连播
		}
		if (isPlay) {
			isPlay = false;
			stopVideoSoundPool();
		}
		// Swaps the button to its pause image; resumes at the saved index when coming back from a
		// pause, otherwise starts from item 0.
		conPlay.setImageResource(R.drawable.user_course_pause_selector);
		if(!isConPause){
			continuePlay(0);
		}else{
			isConPause=false;
			continuePlay(currentConIndex);
		}
		isConPlay = true;
	}

	

	/**
	 * 暂停连播
	 */
	private void pauseConPlay() {
		LogUtil.debug(TAG, "暂停连播");
		conPlay.setImageResource(R.drawable.user_course_play_selector);
		// isConPlay stays true so the next tap on the sequence button resumes rather than
		// restarts.
		isConPlay = true;
		isConPause=true;
		stopVideoSoundPool();
	}

	/**
	 * 停止连播
	 */
	final void stopConPlay() {
		LogUtil.debug(TAG, "停止连播");
		conPlay.setImageResource(R.drawable.user_course_play_selector);
		isConPlay = false;
		isConPause=false;
		stopVideoSoundPool();
	}

	/**
	 * Halts the audio and resets the active progress ring; callers set their own flags first,
	 * because taskHandler reads them when later messages arrive.
	 */
	final void stopVideoSoundPool() {
		LogUtil.info(TAG,"停止播放音频");
		((AppConfig) taskList.get(taskList.size() - 1)).setEnabled(false);
		this.taskListAdapter.notifyDataSetChanged();
		AudioRecorder.stop();
		if (circleProgressPlay != null) {
			circleProgressPlay.reset();
		}
	}

	/**
	 * Highlights the item at this index and starts its audio through its on-screen row view.
	 */
	public void continuePlay(int currentConIndex) {
		View view = taskListView.getChildAt(currentConIndex);
		updateItemBackground(currentConIndex);
		initTaskItem(view);
	}

	/**
	 * Step -1 stops any single-item playback first, then the handler is attached before step 1
	 * starts the audio, so the ring's messages reach taskHandler for this row.
	 */
	private void initTaskItem(View taskItem) {
		preparePlayOrRecord(-1);
		circleProgressPlay = (CircleProgress) taskItem
				.findViewById(R.id.audio_progrespaly);
		circleProgressPlay.handler = taskHandler;
		preparePlayOrRecord(1);
	}

	private Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Equivalent to isConPlay && !isConPause: advance only while the sequence is
				// running and not paused.
				if (isConPlay&&(!isConPause||!isConPlay)) {
					currentConIndex++;
					// Example with 3 items: after index 2 finishes the index becomes 3, equals the
					// count, is reset to 0 and the sequence stops.
					if (currentConIndex == taskListView.getCount()) {
						currentConIndex = 0;
						stopConPlay();
						return;// 如果最后一个item播放完，直接结束
					}
					if (currentConIndex == taskListView.getCount()) {
						isConPause=false;
						isConPlay=false;
					}
					LogUtil.debug(TAG, "currentConIndex: " + currentConIndex);
					continuePlay(currentConIndex);
				} else {
					// Not in a running sequence: this message ends a single-item playback, so the
					// highlight and flag are cleared.
					resetContinuePlayImg();
					if (isPlay) {
						updateItemBackground(-1);
						isPlay = false;
						stopVideoSoundPool();
					}
				}
				break;
			}
		}
	};

	/**
	 * 重置连播图标
	 */
	private void resetContinuePlayImg() {
		conPlay.setImageResource(R.drawable.user_course_play_selector);
	}

	/**
	 * -1 prepares a switch of item, 1 plays the item at currentConIndex; other values do nothing.
	 */
	private void preparePlayOrRecord(int playOrRecord) {
		switch (playOrRecord) {
		case -1:
			LogUtil.debug(TAG, "准备切换Item");
			if (isPlay && !isConPlay) {
				isPlay = false;
				stopVideoSoundPool();
			}
			break;
		case 1:
			LogUtil.debug(TAG, "准备播放");
			// The audio file name is read from the item's publisher field and resolved under the
			// book and unit folders.
			AppConfig appConfig = (AppConfig) taskListAdapter.getItem(currentConIndex);
			String tapePath = appConfig.getPublisher();
			playVideoSoundPool(FileUtil.getAudioPath(bookId, unitId, tapePath),
					mcontext);
			break;
		}
	}

	private void playVideoSoundPool(String pubPath, Context context) {
		AudioRecorder.play(pubPath, mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops whichever mode is active so audio does not keep running after the screen is gone.
		if (isPlay) {
			isPlay = false;
			stopVideoSoundPool();
		}
		if (isConPlay) {
			isConPlay = false;
			stopVideoSoundPool();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.con_paly:// 连播
			// Sequence button cycles: stopped starts from 0, paused resumes, running pauses,
			// except on the last item where it stops and clears the index state.
			if (!isConPlay) {//停止状态，连播
				startConPlay();
			} else {// 连播状态
				if(isConPause){
					startConPlay();
				}else{
					if(currentConIndex<taskListView.getCount()-1){
						pauseConPlay();
					}else{
						stopConPlay();
					}
				}
			}
			break;
		case R.id.control_image:
			// Display state cycles 1→2→3→1, pushing mode 1, 2, then 0 to every item and changing
			// the switch icon to match.
			if (currentState == 1) {
				currentState = 2;
				switchEngWithChinese(1);
				currentChangeSwitch
						.setImageResource(R.drawable.user_recite_word_eng);
			} else if (currentState == 2) {
				currentState = 3;
				switchEngWithChinese(2);
				currentChangeSwitch
						.setImageResource(R.drawable.user_recite_word_chinese);
			} else if (currentState == 3) {
				currentState = 1;
				switchEngWithChinese(0);
				currentChangeSwitch
						.setImageResource(R.drawable.user_recite_word_perss);
			}
			break;
		}
	}
	
	/**
	 * Writes the display mode into each item's sort number field, which the adapter reads when
	 * rows are redrawn.
	 */
	private void switchEngWithChinese(int index) {
		ArrayList list = taskListAdapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			((AppConfig) list.get(i)).setSortNo(index);
		}
		taskListAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks only the item at selectIndex as enabled (highlighted); -1 clears every item.
	 */
	final void updateItemBackground(int selectIndex) {
		for (int i = 0; i < taskList.size(); i++) {
			if (i == selectIndex) {
				((AppConfig) taskList.get(i)).setEnabled(true);
			} else {
				((AppConfig) taskList.get(i)).setEnabled(false);
			}
		}
		this.taskListAdapter.notifyDataSetChanged();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.getData() != null) {
				if (circleProgressPlay != null) {
					// Converts elapsed milliseconds to whole seconds plus one, e.g. 2500 ms gives
					// 2 + 1 = 3, and passes it to the progress ring.
					currentPlayTime = msg.getData().getInt("time") / 1000 + 1;
					LogUtil.debug(TAG, "当前播放时间" + currentPlayTime);
					circleProgressPlay.startProgress(currentPlayTime);
				}
			}
		}
	};

	/**
	 * A tap on an item's play button cancels any sequence, resetting it to index 0, then toggles:
	 * tapping the playing item stops it, tapping another stops the old one and starts the new.
	 */
	@Override
	public void playButtonClick(int position) {
		//如果连播正在进行时，点击一个item播放按钮。
		if(isConPlay){
			//连播关闭，且被初始化
			pauseConPlay();
			isConPlay=false;
			isConPause=false;
			currentConIndex=0;
		}
		if(isPlay){
			//如果前后两次点击item没有在一个item上，那么先将原来播放的声音停止，并将对应的item改变动画状态
			if (currentIndex!=position) {
				isPlay=false;
				updateItemBackground(-1);
				stopVideoSoundPool();
			}
		}
		if(isPlay){//播放状态，立即停止
			isPlay = false;
			stopVideoSoundPool();
			updateItemBackground(-1);
		}else{ //停止状态,开启播放
			currentIndex = position;
			// Uses the visible child at this position for the progress ring and hands it
			// taskHandler so the end of playback clears the state.
			View view = taskListView.getChildAt(position);
			circleProgressPlay = (CircleProgress) view.findViewById(R.id.audio_progrespaly);
			circleProgressPlay.handler = taskHandler;
			AppConfig appConfig = (AppConfig) taskListAdapter.getItem(position);
			String tapePath = appConfig.getPublisher();;
			isPlay = true;
			playVideoSoundPool(
					FileUtil.getAudioPath(bookId, unitId, tapePath),
					mcontext);
			updateItemBackground(position);
		}

	}

	
}
