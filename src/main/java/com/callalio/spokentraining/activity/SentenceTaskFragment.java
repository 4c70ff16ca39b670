/*
 * Runs one sentence-practice page: it shows a sentence in English and Chinese, plays its reference
 * audio, records the learner through a speech recognizer running on its own thread, and shows,
 * saves and rewards the score. The flags isPlay, isPlayRecord and isRecord track which of the
 * three audio actions is running, and preparePlayOrRecord plus the lifecycle and visibility
 * callbacks read them to stop the others. Arguments set in newInstance are read in onCreateView,
 * and onResume then binds views and listeners through init. Recognizer callbacks can arrive off
 * the UI thread, so every view change they cause is posted with runOnUiThread.
 */
package com.callalio.spokentraining.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.exception.RequestException;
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

public class SentenceTaskFragment extends BaseFragment implements RecognitionListener,RecordStateListener,ErrorListener
{

	TextView tvChinese;
	TextView tvEnglish;
	CircleProgress cpRecord;
	TextView tvClickRecordTip;
	LinearLayout recordResult;
	CircleProgress cpPlayRound;
	TextView tvGrate;
	private TextView tvHistoryHighGrate;
	Button btnSwitchCE;
	
	AppConfig sentence;
	
	private FrameLayout btnPlayStandard;
	private FrameLayout btnRecord;
	private Button btnPlayRecord;
	private Button btnRecordGrate;
	ImageView ivPlay;
	
	SentenceDbHelper seDb;
	//PocketSphinx 录音识别结果评分
	private RecognizerTask rec;
	private Thread rec_thread;
	
	boolean isPlay;
	boolean isPlayRecord;
	boolean isRecord;
	int currentPlayTime = 0;
	private View view;
	Activity mActivity;
	PrefsHelper service;
	/**
	 * When true, init redraws the score panel from grate, so a page that is resumed again shows
	 * its last result.
	 */
	boolean doFlag = false;
	/**
	 * Cleared when recording is stopped because the page paused or went out of view; stopRecord
	 * then skips its "recording ended" toast. It is set back to true when the page becomes
	 * visible.
	 */
	boolean flagRecord = true;
	/**
	 * Text display mode cycled by textViewChangeListener: 1 shows both languages, 2 English only,
	 * 3 Chinese only.
	 */
	int currentState = 1;
	/**
	 * Set when recording starts; it is only written in this class.
	 */
	long startRecordTime;
	
	
	
	String unitId;
	String bookId;
	
	private OnClickListener textViewChangeListener = new OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            // Each click moves to the next mode, so three clicks return to the starting mode. For
            // example, state 1 becomes 2, which hides the Chinese text and shows the English
            // button image.
            switch (currentState)
            {
                case 1:
                    currentState = 2;
                    tvEnglish.setVisibility(View.VISIBLE);
                    tvChinese.setVisibility(View.INVISIBLE);
                    btnSwitchCE.setBackgroundResource(R.drawable.btn_en);
                    break;
                case 2:
                    currentState = 3;
                    tvEnglish.setVisibility(View.INVISIBLE);
                    tvChinese.setVisibility(View.VISIBLE);
                    btnSwitchCE.setBackgroundResource(R.drawable.btn_ch);
                    break;
                case 3:
                    currentState = 1;
                    tvEnglish.setVisibility(View.VISIBLE);
                    tvChinese.setVisibility(View.VISIBLE);
                    btnSwitchCE.setBackgroundResource(R.drawable.btn_ec);
                    break;
            }
        }
    };
    
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Kept so the fragment has its host activity; onDetach clears it so the activity is not
		// held after detaching.
		mActivity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		seDb = new SentenceDbHelper(getActivity());
		service = PrefsHelper.getInstance(getActivity());
	}
			
	/**
	 * Values go into the arguments bundle rather than fields, so they are still there when the
	 * system recreates the fragment. onCreateView reads them back under the same three keys.
	 */
	public static SentenceTaskFragment newInstance(AppConfig sentence,String bookId,String unitId)
	{
		SentenceTaskFragment f = new SentenceTaskFragment();
		Bundle args = new Bundle();
		args.putString("bookId", bookId);
		args.putString("unitId", unitId);
		args.putSerializable("sentence", sentence);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment_sentence_task_old, container,false);
		Bundle args = getArguments();
		bookId = args.getString("bookId");
		unitId = args.getString("unitId");
		sentence = (AppConfig) args.getSerializable("sentence");
		return view;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// init runs on every resume, so views are looked up again and listeners reattached each
		// time the page returns.
		init();
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		// Leaving the page stops any playback or recording. flagRecord is cleared first so
		// stopRecord shows no toast.
		if (isPlay)
		{
			stopVideoSoundPool();
		}
		if (isPlayRecord)
		{
			stopPlayRecord();
		}
		if (isRecord)
		{
			flagRecord = false;
			stopRecord();
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			//当前Item可见
			flagRecord = true;
		}
		else
		{
			//不可见时关闭播放
			if (isPlay)
			{
				stopVideoSoundPool();
			}
			if (isPlayRecord)
			{
				stopPlayRecord();
			}
			if (isRecord)
			{
				flagRecord = false;
				stopRecord();
			}
		}
	}
	
	private void init()
	{
		tvEnglish = (TextView) getViewById(view, R.id.tvEnglish);
		tvChinese = (TextView) getViewById(view, R.id.tvChinese);
		tvGrate = (TextView) getViewById(view, R.id.tvGrate);
		tvHistoryHighGrate = (TextView) getViewById(view, R.id.tvHighGrate);
		
		btnPlayStandard = (FrameLayout) getViewById(view, R.id.btnPlayStandard);
		ivPlay = (ImageView) getViewById(view, R.id.ivPlay);
		cpPlayRound = (CircleProgress) getViewById(view, R.id.cpPlayRound);
		// Both progress circles report back through taskHandler, which stops playback or recording
		// when a circle finishes.
		cpPlayRound.handler = taskHandler;
		btnPlayRecord = (Button) getViewById(view, R.id.btnPlayRecord);
		
		btnSwitchCE = (Button) getViewById(view, R.id.btnSwitchCE);
		
		btnRecord = (FrameLayout) getViewById(view, R.id.btnRecord);
		btnRecordGrate = (Button) getViewById(view, R.id.btnRecordGrate);
		recordResult = (LinearLayout) getViewById(view , R.id.recordResult);
		
		cpRecord = (CircleProgress) getViewById(view, R.id.cpRecord);
		tvClickRecordTip = (TextView) getViewById(view, R.id.tvClickRecordTip);
		cpRecord.handler = taskHandler;
		
		initTxt();
		initListener();
		// Restores the previous result after a resume, without the user having to record again.
		if (doFlag)
		{
			showRecordResultView();
			tvGrate.setVisibility(View.VISIBLE);
			setGrateStyle(grate);
		}
	}
	
	private View getViewById(View superView,int id)
	{
		return superView.findViewById(id);
	}
	
	private void initTxt()
	{
		String sentenceEnString = sentence.getEnglishHtml();
		if (sentenceEnString != null)
		{
			tvEnglish.setText(Html.fromHtml(sentenceEnString));
		}
		else
		{
			setTxt4View(tvEnglish, sentence.getEnglish());
		}
		
		setTxt4View(tvChinese, sentence.getChinese());
		setTvHistoryHighGrateStyle();
	}
	
	private void initListener()
	{
		setListener(btnSwitchCE, textViewChangeListener);
		setListener(btnPlayStandard, playStandardListener);
		setListener(btnRecord, recordClickListener);
		setListener(btnPlayRecord, playRecordClickListener);
		setListener(btnRecordGrate, recordGrateListener);
	}
	
	private void setTxt4View(TextView txt,String text)
	{
		txt.setText(text);
	}
	
	private void setListener(View v,OnClickListener lis)
	{
		v.setOnClickListener(lis);
	}
	
	private void setTvHistoryHighGrateStyle()
	{
		String txt = sentence.getHighGrate();
		
		// "-1" marks a sentence that has never been scored, so it is shown as 0. For example, a
		// stored "85" shows as a bold, 1.5x "85" between the label and the unit.
		if (txt.equals("-1"))
		{
			txt = "0";
		}
		
		SpannableString ss = new SpannableString(txt);
		//粗体
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//放大1.5倍
		ss.setSpan(new RelativeSizeSpan(1.5f), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvHistoryHighGrate.setText("最高分：");
		tvHistoryHighGrate.append(ss);
		tvHistoryHighGrate.append("分");
	}
	
	/**
	 * 设置当成的样式
	 */
	final void setGrateStyle(int txt)
	{
		// Always 0 here, so the score colour is red 255, green 103, blue 1.
		int argb = 0;
		SpannableString ss = new SpannableString(String.valueOf(txt));
		//粗体
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0,String.valueOf(txt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//放大2倍
		ss.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(txt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//颜色
		ss.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 103 - argb, 1)), 0,String.valueOf(txt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tvGrate.setText("本次得分");
		tvGrate.append(ss);
		tvGrate.append("分");
	}
	
	/**
	 * 播放或录音前先停止其他正在进行的操作
	 */
	final void preparePlayOrRecord(int i)
	{
		// 1 prepares reference playback, 2 recording, 3 playback of the recording, and any other
		// value a page switch. Each case stops whichever of the other actions is running, so only
		// one audio action runs at a time.
		switch (i)
		{
			case 1:
				LogUtil.log(TAG, "准备播放");
				
				if (isRecord)
				{
					stopRecord();
				}
				
				if (isPlayRecord)
				{
					stopPlayRecord();
				}
				
				break;
			case 2:
				LogUtil.log(TAG, "准备录音");
				
				if (isPlay)
				{
					stopVideoSoundPool();
				}
				
				if (isPlayRecord)
				{
					stopPlayRecord();
				}
				
				break;
			case 3:
				LogUtil.log(TAG, "准备播放录音");
				if (isRecord)
				{
					stopRecord();
				}
				
				if (isPlay)
				{
					stopVideoSoundPool();
				}
				break;
			default:
				LogUtil.log(TAG, "准备切换Item");
				if (isRecord)
				{
					stopRecord();
				}
				
				if (isPlay)
				{
					stopVideoSoundPool();
				}
				
				if (isPlayRecord)
				{
					stopPlayRecord();
				}
				break;
		}
	}
	
	final void stopRecord()
	{
		// recordStop is raised before the UI update so volume callbacks that arrive late reset the
		// progress to 0 and do not redraw it.
		isRecord = false;
		recordStop = true;
		// The fragment may already be detached when a recognizer callback leads here. The view
		// reset is posted to the UI thread because the caller may be on the recognizer thread.
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					cpRecord.setMainProgress(0);
					cpRecord.reset();
					if (flagRecord)
					{
						Toast.makeText(getActivity(), "录音结束", Toast.LENGTH_SHORT).show();
					}
				}
			});	
		}
		
		
		if (rec != null)
		{
			rec.stop();
		}
	}
	
	final void stopPlayRecord()
	{
		isPlayRecord = false;
		AudioUtil.stopPlayRecord();
	}
	
	private void stopVideoSoundPool()
	{
		isPlay = false;
		AudioRecorder.stop();
		if (cpPlayRound != null)
		{
			cpPlayRound.reset();
		}
		
		// Puts back the idle play icon; mHandler switches it to the playing icon when playback
		// starts.
		ivPlay.setImageResource(R.drawable.playsentenceicon1);
	}

	private void playVideoSoundPool(String path,Context context)
	{
		isPlay = true;
		// mHandler is passed in so the player can report the clip length in milliseconds, which
		// drives the play progress circle.
		AudioRecorder.play(path,mHandler);
	}
	
	final void playRecord(String path)
	{
		isPlayRecord = true;
		AudioUtil.startPlayRecord(path, null);
	}
	
	private Handler taskHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 is the finished signal from a CircleProgress. Whatever is running is
			// stopped, so the circle and the audio end together.
			if (msg.what == 1)
			{
				//播放音频结束
				if (isPlay)
				{
					stopVideoSoundPool();
				}
				
				if (isRecord)
				{
					stopRecord();
				}
			}
		}
	};
	
	private OnClickListener playStandardListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			LogUtil.log(TAG, "click play btn");
			preparePlayOrRecord(1);
			
	    	// The same button both starts and stops the reference audio. preparePlayOrRecord(1)
	    	// has already stopped recording and playback of the recording.
	    	if (isPlay)
			{
	    		stopVideoSoundPool();
	    	}
			else
			{
				String path = sentence.getAudioName();
				playVideoSoundPool(FileUtil.getAudioPath(bookId, unitId, path), getActivity());
			}
		}
	};

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			if(cpPlayRound!=null)
			{
				// Converts the length in milliseconds to whole seconds, rounded up by one. For
				// example, 2500 ms gives 2500/1000 + 1 = 3 seconds; an exact 2000 ms also gives 3.
				currentPlayTime = (msg.getData().getInt("time")) / 1000 + 1;
				cpPlayRound.startProgress(currentPlayTime);
			}
			
			ivPlay.setImageResource(R.drawable.playsentenceicon);
		};
	};
	/**
	 * 跟读按钮处理
	 */
	private OnClickListener playRecordClickListener = new PlayRecordClickListener(this);
	
	private OnClickListener recordClickListener = new RecordClickListener(this);
	

	/**
	 * 开始录音
	 */
	final void startRecord()
	{
		// Shows some progress at once, before the first volume callback arrives.
		cpRecord.setMainProgress(10);
		isRecord = true;
		recordStop = false;
		hideRecordResultView();
		
		// A recognizer left from an earlier attempt is stopped and dropped, so only one task feeds
		// callbacks into this fragment.
		if (rec != null)
		{
			rec.stop();
			rec = null;
		}
		
		//识别引擎固定文件路径配置
		String hmmPath = FileUtil.getHmmPath();
		LogUtil.log(TAG,"<==== hmm path ===>"+hmmPath);
		// The dictionary and language model are chosen per book and unit, while the acoustic model
		// path is the same for all units.
		String dicPath = FileUtil.getDicPath(bookId, unitId);
		LogUtil.log(TAG,"<==== Dic path ===>"+dicPath);
		String lmPath = FileUtil.getLmPath(bookId, unitId);
		LogUtil.log(TAG,"<==== lm ====>"+lmPath);
		
		// The task runs on rec_thread. This fragment is registered as its result, error and
		// record-state listener before the thread starts, and rec.start() is called after the
		// thread is running.
		rec = new RecognizerTask(hmmPath, dicPath, lmPath);
		rec_thread = new Thread(rec);
		rec.setRecognitionListener(this);
		rec.setErrorListener(this);
		rec.setRecordStateListener(this);
		rec_thread.start();
		rec.start();
		startRecordTime = System.currentTimeMillis();
	}
	/**
	 * Set by stopRecord and onRecordFinish and cleared by startRecord; while set, volume updates
	 * leave the record circle at 0.
	 */
	boolean recordStop = false;
	@Override
	public void onRecordVolume(final int volume) 
	{
		LogUtil.log(TAG, "录音音量： " + volume);
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					// Volume drives the record circle directly, so a louder input shows more
					// progress.
					cpRecord.setMainProgress(volume);
					if (recordStop)
					{
						cpRecord.setMainProgress(0);
					}
				}
			});	
		}
	}

	final void showRecordResultView()
	{
		recordResult.setVisibility(View.VISIBLE);
		tvGrate.setVisibility(View.VISIBLE);
	}
	
	private void hideRecordResultView()
	{
		recordResult.setVisibility(View.INVISIBLE);
		tvGrate.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onRecordFinish(boolean failed) {
		LogUtil.log(TAG, "录音结束");
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					cpRecord.setMainProgress(0);
					recordStop = true;
				}
			});	
		}
		
		// A failed recording stops the recognizer without going through stopRecord, so no
		// "recording ended" toast appears; instead the user is asked to grant recording
		// permission.
		if (failed)
		{
			isRecord = false;
			if (rec != null)
			{
				rec.stop();
				if (getActivity() != null)
				{
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), "录音失败，请设置本软件的录音权限为允许状态！",Toast.LENGTH_SHORT).show();
						}
					});	
				}
			}
		}
		else
		{
			// A normal finish goes through stopRecord, which also stops the recognizer and resets
			// the circle.
			stopRecord();
		}
	}
	
	@Override
	public void onError(int error) 
	{
		
	}

	/**
	 * Marks which reward request is pending: 1 for the five-perfect-scores request, 2 for the
	 * unit-complete request.
	 */
	int type = 0;
	@Override
	public void onPartialResults(Bundle partialResults) {
	}
	
	@Override
	public void onResults(Bundle results)
	{
	    
		// The final recognized text is read under the key "hyp" and handed, with this fragment, to
		// SentenceResultRunnable on the UI thread.
		String res = results.getString("hyp");
	    LogUtil.log(TAG, "最终识别结果: " + res);

	    if (getActivity() != null)
	    {
	    	getActivity().runOnUiThread(new SentenceResultRunnable(this, res));
		}
		 
	}
	
    /**
     * Receives the response of each submitScore call made by recordGrateListener.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler = new SentenceRewardCallback(this);

	/**
	 * 判断是不是最高分
	 */
	
	final void judgeHighGrate()
	{
		// The first score for a sentence becomes its high score. After that, scores are compared
		// as numbers, so a stored "70" with a new "85" becomes "85", while a new "60" leaves "70".
		if (sentence.getHighGrate().equals("-1"))
		{
			//如果第一次录制
			sentence.setHighGrate(sentence.getGrate());
			setTvHistoryHighGrateStyle();
		}
		else
		{
			int max = Integer.parseInt(sentence.getHighGrate());
			int current = Integer.parseInt(sentence.getGrate());
			if (current > max )
			{
				sentence.setHighGrate(String.valueOf(current));
			}
			setTvHistoryHighGrateStyle();
		}
	}
	
	/**
	 * 计算平均分
	 */
	final void calculateAvg()
	{
		// The running average for the user is stored under the uid plus "avg" and the number of
		// scores under uid plus "count". For example, avg 80 over 4 scores with a new score of 90
		// gives round((320 + 90) / 5) = 82, and the count becomes 5.
		service.putBoolean(MyApplication.getCurrentUser().getUid(),true);
		int avg = service.getInt(MyApplication.getCurrentUser().getUid()+"avg"); 
		int count = service.getInt(MyApplication.getCurrentUser().getUid()+"count");
		service.putInt(MyApplication.getCurrentUser().getUid()+"avg", Math.round((avg * count + grate)/(count+1f)));
		service.putInt(MyApplication.getCurrentUser().getUid()+"count", ++count);
		
	}
	
	/**
	 * 跟读评估按钮处理
	 */
	int grate;
	/**
	 * Once true, a second press for the same score adds nothing more to the running average.
	 */
	boolean grateCounted;
	OnClickListener recordGrateListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			//保存本次得分
			sentence.setGrate(String.valueOf(grate));
			//计算最高分
			judgeHighGrate();
			//计算平均分（同一次录音只计一次）
			if (!grateCounted)
			{
				calculateAvg();
				grateCounted = true;
			}
			//更新到数据库
			seDb.updateTaskResult(sentence);
			
			//只有满分才加入得宝
			if (grate == 100)
			{
				// The per-sentence flag keyed by the sentence id makes each sentence add to the
				// unit's perfect-score counter at most once, however often it reaches 100.
				boolean isFinish = service.getBoolean(sentence.getId(), false);
				if (!isFinish)
				{
					LogUtil.log(TAG, "grate [ "+grate+" ]");
					service.putInt(unitId+"kky", service.getInt(unitId+"kky")+1);
					service.putBoolean(sentence.getId(), true);
				}
			}
			
			// The request fires only when the counter is exactly 5, and only while the flag under
			// unitId plus "callalio.com" is false; that flag is only read in this class.
			int count = service.getInt(unitId+"kky");
			LogUtil.log(TAG, "count [ "+count+" ]");
			if (count == 5)
			{
				 boolean requestSirPan = PrefsHelper.getInstance(getActivity()).getBoolean(unitId+"callalio.com", false);
				
				 if (!requestSirPan)
				 {
					 type = 1;
					 LogUtil.log(TAG, "申请获得奖励");
					 try 
					 {
						ApiClient.submitScore(bookId, unitId, "0", "3", asyncHttpResponseHandler);
					 }
					 catch (RequestException e) 
					 {
						LogUtil.log(TAG, e.getErrorMessage());
					}
				}
			 }
			
			// When every base sentence of the unit has a score, a second request with code "1" is
			// made, guarded by a flag stored under the plain unitId.
			if (seDb.countBaseSentences(bookId, unitId) == seDb.countScored(bookId, unitId))
			{
				boolean requestLarge = PrefsHelper.getInstance(getActivity()).getBoolean(unitId, false);
				
				
				if (!requestLarge)
				 {
					 type = 2;
					 LogUtil.log(TAG, "申请获得奖励");
					 try 
					 {
						 ApiClient.submitScore(bookId, unitId, "0", "1", asyncHttpResponseHandler);
					 }
					 catch (RequestException e)
					 {
						 LogUtil.log(TAG, e.getErrorMessage());
					 }
				 }
			}
		}
	};
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// The recognizer is stopped unconditionally here, even when isRecord is already false, and
		// the shared sound pool is released last.
		if (rec != null)
		{
			rec.stop();
		}
		
		if (isPlay)
		{
			stopVideoSoundPool();
		}
		if (isPlayRecord)
		{
			stopPlayRecord();
		}
		if (isRecord)
		{
			stopRecord();
		}
		
		AudioUtil.releaseSoundPool();
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
		mActivity = null;
	}
	
	static {
		// Loads the native recognizer library once, when the class is first loaded, before any
		// RecognizerTask can be created here.
		System.loadLibrary("pocketsphinx_jni");
	}
}
