/*
 * Runs a unit's spoken test, showing one sentence at a time from the database and flipping to the
 * next with a 3D rotation. onCreate posts a countdown to handler, and startRecord runs a
 * RecognizerTask on its own thread. Results arrive through onResults and are scored by
 * ResultRunnable on the UI thread. They then reach nextPage via NextPageHandler, which adds the
 * score and advances mCurrentIndex.
 */
package com.callalio.spokentraining.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.recognizer.ErrorListener;
import com.callalio.spokentraining.recognizer.RecognitionListener;
import com.callalio.spokentraining.recognizer.RecognizerTask;
import com.callalio.spokentraining.recognizer.RecordStateListener;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.Rotate3dAnimation;
import com.callalio.spokentraining.view.CircleProgress;

import java.util.ArrayList;

public class TestActivity extends TitleActivity implements RecognitionListener,
        RecordStateListener, ErrorListener {

    /**
     * Message codes handled by NextPageHandler; ResultRunnable sends RECORD_FINISH with the score
     * string.
     */
    static final int NO_SOUND = 0x000000fd;// 253
    static final int START_LOAD = 0x000000fe;// 254
    static final int RECORD_FINISH = 0x000000ff;// 255
    
    private TextView tvTotalPage;
    private boolean isRecord;

    private RecognizerTask mRecognizerTask;
    private Thread mThread;
    

    int aGrateSum;
    /**
     * When true, ResultRunnable scores the sentence 0; NO_SOUND handling clears it after
     * restarting recording.
     */
    boolean mNoSound;
    CircleProgress mCircleProgressRecord;
    TextView tvEnglish, tvChinese, tvPage;
    LinearLayout mContainer;
    /**
     * Raw list of AppConfig sentences for the unit, indexed by the zero-based mCurrentIndex.
     */
    ArrayList list;

    String TAG = getClass().getSimpleName();

    int countNumber = 3;
    TextView recordCountDownTextView;
    TextView recordCountDownTipTextView;
    
    // 倒计时handler
    Handler handler = new CountDownHandler(this);
    
    String bookId;
    String unitId;
    String unitTitle;
    
    int mCurrentIndex = 0;
    
    Handler nextPageHandler = new NextPageHandler(this);

    boolean exit = false;

    static {
        // Loads the native recognizer library once, at class initialization, before any
        // RecognizerTask can be built.
        System.loadLibrary("pocketsphinx_jni");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.activity_test_old);
        unitTitle = getIntent().getStringExtra("title");
        setTopTitle(unitTitle, R.drawable.btn_return, 0, new FinishClickListener(this), 0,0, null);
        
        mContainer = (LinearLayout) findViewById(R.id.VG_container);
        mCircleProgressRecord = (CircleProgress) findViewById(R.id.CP_audio_level);
        recordCountDownTextView = (TextView) findViewById(R.id.TV_test_iat_countdown);
        recordCountDownTipTextView = (TextView) findViewById(R.id.TV_test_iat_countdown_tip);

        CountDownRunnable cdr = new CountDownRunnable(TestActivity.this);
        handler.post(cdr);
        
        bookId = getIntent().getStringExtra("bookId");
        unitId = getIntent().getStringExtra("unitId");
        
        SentenceDbHelper dbHelper = new SentenceDbHelper(TestActivity.this);
        // The unit must have at least one sentence, or get(mCurrentIndex) below throws.
        list = dbHelper.getSentences(bookId, unitId);
                
        tvEnglish = (TextView) findViewById(R.id.TV_english);
        tvChinese = (TextView) findViewById(R.id.TV_chinese);
        tvEnglish.setText(((AppConfig)list.get(mCurrentIndex)).getStage());
        tvChinese.setText(((AppConfig)list.get(mCurrentIndex)).getVersion());
        tvTotalPage = (TextView) findViewById(R.id.textView_total_page);
        tvTotalPage.setText("/" + list.size() );
        tvPage = (TextView) findViewById(R.id.textView_current_page);
    }

    /**
     * Builds a fresh RecognizerTask from the hmm, dictionary and language model paths and
     * registers this activity for results, errors and record state. It runs the task on a new
     * thread, then calls start on it.
     */
    final void startRecord() {
        mCircleProgressRecord.setMainProgress(10);
        
        isRecord = true;
        
        String hmmPath = FileUtil.getHmmPath();
        LogUtil.debug(TAG, "<==== hmm path ===>" + hmmPath);
        String dicPath = FileUtil.getDicPath(bookId, unitId);
        LogUtil.debug(TAG, "<==== Dic path ===>" + dicPath);
        String lmPath = FileUtil.getLmPath(bookId, unitId);
        LogUtil.debug(TAG, "<==== lm ====>" + lmPath);

        mRecognizerTask = new RecognizerTask(hmmPath, dicPath, lmPath);
        mRecognizerTask.setRecognitionListener(this);
        mRecognizerTask.setErrorListener(this);
        mRecognizerTask.setRecordStateListener(this);

        mThread = new Thread(mRecognizerTask);
        mThread.start();
        mRecognizerTask.start();
    }

    @Override
    public void onPartialResults(Bundle arg0) {
    }

    @Override
    public void onResults(Bundle results) {
        String text = results.getString("hyp");
        LogUtil.debug(TAG, "最终识别结果: " + text);
        runOnUiThread(new ResultRunnable(TestActivity.this, text));
    }

    @Override
    public void onError(int error) {
    }

    /**
     * Adds the sentence score to the running total and moves to the next sentence before starting
     * the flip. For example, 80 added to 150 gives 230. The compound assignment to an int
     * truncates any fraction.
     */
    final void nextPage(double scores) {
        LogUtil.debug(TAG, "单页得分  = " + scores);
        aGrateSum += scores;
        mCurrentIndex++;
        this.applyRotation(0, -90);
    }

    /**
     * Turns mContainer about its center from start to end degrees over 500 ms, keeping the end
     * pose. DisplayNextView is attached as listener to act when the turn ends.
     */
    private void applyRotation(float start, float end) {
        // Find the center of the container
        float centerX = mContainer.getWidth() / 2.0f;
        float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter The animation
        // listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
                centerX, centerY, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(this));
        mContainer.startAnimation(rotation);
    }
    
    /**
     * Stops the task and posts RecordEndRunnable to the UI thread only when a task exists.
     */
    private void stopRecord() {
        isRecord = false;
        
        if (mRecognizerTask != null) {
            mRecognizerTask.stop();
            runOnUiThread(new RecordEndRunnable(TestActivity.this));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecord();
        if (mThread != null) {
            mThread = null;
        }
        
       exit = true;
    };

    /**
     * A timeout stops the task and posts RecordFailRunnable, while a normal end goes through
     * stopRecord, which posts RecordEndRunnable instead.
     */
    @Override
    public void onRecordFinish(boolean isTimeout) {
        LogUtil.debug(TAG, "录音结束");
        if (isTimeout) {
            isRecord = false;
            if (mRecognizerTask != null) {
                mRecognizerTask.stop();
                runOnUiThread(new RecordFailRunnable(TestActivity.this));
            }
        } else {
            stopRecord();
        }
    }

    @Override
    public void onRecordVolume(int vol) {
        runOnUiThread(new VolumeRunnable(TestActivity.this, vol));
    }
}
