/*
 * One practice page for a single sentence. It shows the English text (HTML when available), the
 * Chinese text and the best score. It plays the reference audio, records speech and scores it with
 * a pocketsphinx recognizer running on its own thread, and plays the recording back. Three flags,
 * playing, recording and playingRecord, track which audio task is active, and onRecorderState,
 * onPause, setUserVisibleHint and onDestroy use them to stop the others. The recognizer callbacks
 * post Runnables to the UI thread instead of touching views, and they skip the post once the
 * fragment has no activity. Views and click listeners are bound again on every onResume.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.recognizer.ErrorListener;
import com.callalio.spokentraining.recognizer.RecognitionListener;
import com.callalio.spokentraining.recognizer.RecognizerTask;
import com.callalio.spokentraining.recognizer.RecordStateListener;
import com.callalio.spokentraining.util.AudioRecorder;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.view.CircleProgress;

/**
 * The annotation silences the lint check on fragment constructors. Instances are built through
 * newInstance, which passes the data in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class SentenceFragment extends BaseFragment implements RecognitionListener, ErrorListener, RecordStateListener {

	
	/**
	 * The latest score. initViews shows it again when showResult is true, and updateAverageScore
	 * adds it to the running average.
	 */
	int score;
	Button listenButton;
	TextView englishText;
	TextView chineseText;
	private TextView highScoreText;
	ImageView statusIcon;
	AppConfig sentence;
	CircleProgress progress;
	CircleProgress mainProgress;
	
	TextView resultText;
	
	String bookId;
	String unitId;
	/**
	 * Flags for reference playback, recognition and recording playback. Each stop method clears
	 * its own flag before stopping the audio.
	 */
	boolean playing;
	boolean recording;
	private TextView scoreText;
	private FrameLayout playLayout;
	private FrameLayout recordLayout;
	private Button stopButton;
	private Button submitButton;
	boolean playingRecord;
	long startTime;
	private RecognizerTask recognizer;
	private Thread recognizerThread;
	Activity activity;
	int pageIndex = 0;
	boolean showResult = false;
	boolean visibleFlag = true;
	private LinearLayout resultLayout;
	private View rootView;
	SentenceDbHelper sentenceDb;
	PrefsHelper prefs;
	int mode = 1;
	AsyncHttpResponseHandler callback = new RewardCallback(this);
	int counter = 0;
		
	/**
	 * The sentence travels in the arguments bundle as a Serializable, and onCreateView reads it
	 * back, including after the fragment is recreated.
	 */
	public static SentenceFragment newInstance(AppConfig sentence, String bookId, String unitId) {		
		SentenceFragment sentenceFragment = new SentenceFragment();
		Bundle args = new Bundle();
		args.putString("bookId", bookId);
		args.putString("unitId", unitId);
		args.putSerializable("sentence", sentence);
				
		sentenceFragment.setArguments(args);
		return sentenceFragment;
	}
	
	static{
		// Loads the native recognizer library once, when the class is first initialized. If the
		// library is missing, System.loadLibrary throws UnsatisfiedLinkError and the class fails
		// to load.
		System.loadLibrary("pocketsphinx_jni");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sentenceDb = new SentenceDbHelper(getActivity());		
		prefs = PrefsHelper.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The root view is kept because the child views are looked up later, by initViews from
		// onResume, not here.
		rootView = inflater.inflate(R.layout.fragment_sentence, container, false);	
		Bundle args = getArguments();
		bookId = args.getString("bookId");
		unitId = args.getString("unitId");
		sentence = (AppConfig) args.getSerializable("sentence");
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so views, handlers and click listeners are bound again each time
		// the page comes back.
		initViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops each active audio task. visibleFlag is cleared before stopRecognizer runs.
		if(playing){
			stopPlaying();
		}
		if(playingRecord){
			stopPlayRecord();
		}
		if(recording){
			visibleFlag = false;
			stopRecognizer();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible only sets visibleFlag. Being hidden stops the same tasks that onPause
		// stops.
		if(isVisibleToUser){
			visibleFlag = true;
		}else{
			if(playing){
				stopPlaying();
			}
			if(playingRecord){
				stopPlayRecord();
			}
			if(recording){
				visibleFlag = false;
				stopRecognizer();
			}
		}
	}
	
	private void initViews() {		
		
		englishText = (TextView) findChild(rootView, R.id.english);	
		chineseText = (TextView) findChild(rootView, R.id.chinese);
		scoreText = (TextView) findChild(rootView, R.id.score_text);
		highScoreText = (TextView) findChild(rootView, R.id.high_score_text);
		playLayout = (FrameLayout) findChild(rootView, R.id.play_layout);
		statusIcon = (ImageView) findChild(rootView, R.id.status_icon);
		progress = (CircleProgress) findChild(rootView, R.id.circle_progress);
		// Both progress views report to recorderHandler, and progress also sends task messages to
		// taskHandler.
		progress.handler = recorderHandler;
		stopButton = (Button) findChild(rootView, R.id.stop_recognition);
		listenButton = (Button) findChild(rootView, R.id.listen);
		recordLayout = (FrameLayout) findChild(rootView, R.id.record_layout);
		submitButton = (Button) findChild(rootView, R.id.submit);
		resultLayout = (LinearLayout) findChild(rootView, R.id.result_layout);
		mainProgress = (CircleProgress) findChild(rootView, R.id.main_progress);
		resultText = (TextView) findChild(rootView, R.id.result_text);
		mainProgress.handler = recorderHandler;
		progress.setTaskHandler(taskHandler);
		
		bindSentence();
		bindClicks();
		// Restores the last score panel when the views are bound again after a result has been
		// shown.
		if(showResult){
			showResult();
			showScore(score);
		}
	}
	
	private View findChild(View v, int id){
		return v.findViewById(id);
	}
	
	private void bindSentence() {	
		// The HTML form of the English text is preferred. A null HTML string falls back to the
		// plain text.
		String result = sentence.getEnglishHtml();
		if(result!=null){
			englishText.setText(Html.fromHtml(result));
		}else{
			setText(englishText, sentence.getEnglish());
		}
		setText(chineseText, sentence.getChinese());
		showHighScore();
	}
	
	private void bindClicks(){
		setClick(listenButton, listenClickListener);
		setClick(playLayout, playLayoutClickListener);
		setClick(recordLayout, recordLayoutClickListener);
		setClick(stopButton, stopClickListener);
		setClick(submitButton, submitClickListener);
		
	}
	
	private void setText(TextView textView, String text){
		textView.setText(text);
	}
	
	private void setClick(View v, View.OnClickListener l ){
		v.setOnClickListener(l);
	};
	
	/**
	 * 显示最高分
	 */
	private void showHighScore() {
		String str = sentence.getHighGrate();
		// A stored value of -1 means no score yet and is shown as 0, giving 最高分：0分. The number is
		// bold and 1.5 times the normal size.
		if(str.equals("-1")){
			str = "0";
		}
		
		SpannableString score = new SpannableString(str);
		score.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		score.setSpan(new RelativeSizeSpan(1.5f), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		highScoreText.setText("最高分：");
		highScoreText.append(score);
		highScoreText.append("分");
	}
	
	/**
	 * 把得分显示在评分栏
	 * @param score 得分
	 */
	final void showScore(int score){
		// For a score of 85 the text reads 本次得分85分, with the number bold, twice the size and
		// orange.
		String str = String.valueOf(score);
		SpannableString scoreString = new SpannableString(str);
		scoreString.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreString.setSpan(new RelativeSizeSpan(2.0f), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreString.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 103, 1)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText("本次得分");
		scoreText.append(scoreString);
		scoreText.append("分");
	}
	
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener listenClickListener = new ListenClickListener(this);
	
	/**
	 * 接收来自录音控件的消息
	 */
	private Handler recorderHandler = new RecorderHandler(this);
	
	private View.OnClickListener playLayoutClickListener = new PlayLayoutClickListener(this);
	
	private Handler taskHandler = new TaskHandler(this);
	
	private View.OnClickListener stopClickListener = new StopClickListener(this);
	
	private View.OnClickListener recordLayoutClickListener = new RecordLayoutClickListener(this);


	/**
	 * 录音控件信息
	 */
	final void onRecorderState(int state) {
		// Stops whatever conflicts with the requested action. State 1 leaves reference playback
		// running, 2 leaves recognition running, 3 leaves recording playback running, and any
		// other value stops all three.
		switch(state){
		case 1:			
			LogUtil.debug(this.TAG, "准备播放");
			if(recording){
				stopRecognizer();
			}
			if(playingRecord){
				stopPlayRecord();
			}
			break;
		case 2:
			LogUtil.debug(this.TAG, "准备录音");
			if(playing){
				stopPlaying();
			}
			if(playingRecord){
				stopPlayRecord();
			}
			break;
		case 3:
			LogUtil.debug(this.TAG, "准备播放录音");
			if(recording){
				stopRecognizer();
			}
			if(playing){
				stopPlaying();
			}
			break;
		default:
			LogUtil.debug(this.TAG, "准备切换Item");
			if(recording){
				stopRecognizer();
			}
			if(playing){
				stopPlaying();
			}
			if(playingRecord){
				stopPlayRecord();
			}
			break;
		}
	}

	boolean stopping = false;
	/**
	 * Sets the flags first, posts the UI update only while an activity is attached, and stops the
	 * recognizer either way. A null recognizer is skipped.
	 */
	final void stopRecognizer(){
			recording = false;
			stopping = true;
			if(getActivity()!=null){
				getActivity().runOnUiThread(new StopRecognizerRunnable(this));
								
			}
			if(recognizer!=null){
				recognizer.stop();				
			}
	}
	
	final void stopPlayRecord(){
		playingRecord = false;
		AudioUtil.stopPlayRecord();
	}
	
	final void stopPlaying(){
		playing = false;
		AudioRecorder.stop();
		// progress is checked for null because it is bound only by initViews.
		if(progress != null){
			progress.reset();
		}
		statusIcon.setImageResource(R.drawable.recording_icon_small_normal);
	}
	
	final void startPlaying(String path ,Context context) {
		playing = true;
		AudioRecorder.start(path, taskHandler);
	}

	final void playAudio(String path){
		playingRecord = true;
		AudioUtil.startPlayRecord(path, null);
	}

	final void startRecognition(){
		// The result panel is hidden, so a new attempt starts without the previous score showing.
		mainProgress.setMainProgress(10);
		recording = true;
		stopping = false;
		
		hideResult();
		
		// Any earlier recognizer is stopped and dropped, so only one runs at a time.
		if(recognizer != null){
			recognizer.stop();
			recognizer = null;
		}
		
		// The HMM path is the same for every page. The dictionary and language model paths are
		// chosen by bookId and unitId.
		String hmm_path = FileUtil.getHmmPath();
		LogUtil.debug(TAG, "<==== hmm path ===>" + hmm_path);
		String dic_path = FileUtil.getDicPath(bookId, unitId);
		LogUtil.debug(TAG, "<==== Dic path ===>" + dic_path);
		String lm_path = FileUtil.getLmPath(bookId, unitId);
		LogUtil.debug(TAG, "<==== lm ====>" + lm_path);
		
		// The listeners are registered before the thread starts, and recognizer.start() is called
		// only after the thread has been launched.
		recognizer = new RecognizerTask(hmm_path, dic_path, lm_path);
		recognizerThread = new Thread(recognizer);
		recognizer.setRecognitionListener(this);
		recognizer.setRecordStateListener(this);
		recognizer.setErrorListener(this);
		recognizerThread.start();
		recognizer.start();
		startTime = System.currentTimeMillis();
	}
	

	@Override
	public void onPartialResults(Bundle b) {
	}

	@Override
	public void onResults(Bundle b) {
		// The recognized text is read under the key hyp, and the UI update is posted only while
		// the fragment has an activity.
		final String result = b.getString("hyp");
		LogUtil.debug(TAG, "最终识别结果: " + result);
		if(getActivity()!=null)
			getActivity().runOnUiThread(new ResultRunnable(this, result));
	}

	final void showResult(){
		resultLayout.setVisibility(View.VISIBLE);
		scoreText.setVisibility(View.VISIBLE);
	}

	private void hideResult() {
		// INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift.
		resultLayout.setVisibility(View.INVISIBLE);
		scoreText.setVisibility(View.INVISIBLE);
	}

	public void onBeginningOfSpeech(int what) {}

	@Override
	public void onError(int error) {
	}

	@Override
	public void onRecordVolume(final int volume) {
		LogUtil.debug(TAG, "录音音量： " + volume);
		if(getActivity()!=null)
			getActivity().runOnUiThread(new VolumeRunnable(this, volume));

	}

	@Override
	public void onRecordFinish(boolean isSilence) {
		LogUtil.debug(TAG, "录音结束");
		// The record-end update is posted first. A silent recording then stops the recognizer
		// directly and, only if the recognizer exists, posts the silence update, without setting
		// stopping or posting the stop runnable. A non-silent recording goes through
		// stopRecognizer instead.
		if(getActivity()!=null){
			getActivity().runOnUiThread(new RecordingEndRunnable(this));
							
		}
		if(isSilence){
			recording = false;
			if(recognizer != null){
				recognizer.stop();
				if(getActivity()!=null)
					getActivity().runOnUiThread(new SilenceRunnable(this));
			}
		}else{
			stopRecognizer();
		}

	}
	
	final void updateHighScore(){
		// -1 means no best score yet, so the current score is taken as is. Otherwise both strings
		// are parsed as ints and the larger is kept: best 70 and current 85 give 85. A non-numeric
		// string makes Integer.parseInt throw NumberFormatException.
		if(sentence.getHighGrate().equals("-1")){
			sentence.setHighGrate(sentence.getGrate());
			showHighScore();
		}else{
			int first = Integer.parseInt(sentence.getHighGrate());
			int second = Integer.parseInt(sentence.getGrate());
			if(second > first){
				sentence.setHighGrate(String.valueOf(second));
			}
			showHighScore();
		}
	}
	
	final void updateAverageScore(){
		// Keeps a per-user running average under the user id plus avg and plus count, and the id
		// alone is set to true. The total is rebuilt from the stored rounded average. For example,
		// avg 80, count 2 and score 85 give a total of 245, a count of 3 and a stored average of
		// round(81.67) = 82.
		prefs.putBoolean(MyApplication.getCurrentUser().getUid(), true);
		int avg = prefs.getInt(MyApplication.getCurrentUser().getUid()+"avg");
		int count = prefs.getInt(MyApplication.getCurrentUser().getUid()+"count");
		int totalScore = avg * count + score;
		count++;
		prefs.putInt(MyApplication.getCurrentUser().getUid()+"avg", Math.round((float) totalScore/count));
		prefs.putInt(MyApplication.getCurrentUser().getUid()+"count", count);
	}
	
	View.OnClickListener submitClickListener = new SubmitClickListener(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The recognizer is stopped even when recording is false. Each active task is then
		// stopped, and the sound pool is released last.
		if(recognizer!=null){
			recognizer.stop();			
		}
		if(playing){
			stopPlaying();
		}
		if(playingRecord){
			stopPlayRecord();
		}
		if(recording){
			stopRecognizer();
		}	
		
		AudioUtil.releaseSoundPool();
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}
	
}
