/*
 * Shows one AppConfig given through newInstance and plays its audio with an AudioController, whose
 * events PlaybackHandler applies back to the views. The view fields and the isPlay and isPause
 * flags are package-private state shared with PlaybackHandler, PauseBroadcast and the Runnables.
 * onCreate must read the arguments before onActivityCreated builds the controller and binds the
 * views, and onStart and onStop pair the receiver's registration and removal.
 */
package com.callalio.spokentraining.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.AudioController;
import com.callalio.spokentraining.util.LogUtil;

public class SuperAwesomeCardFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private final static String TAG = "SuperAwesomeCardFragment";
    private static final String ARG_PARAMS = "params";
    LinearLayout playLayout;
    ImageView bottomHidden;
    ImageView playBt;
    private TextView contentTv;
    SeekBar seekBar;
    TextView currentTimeTv, totalTimeTv;
    /**
     * True while audio is playing. Play sets it; a pause click, the two sound-pool stop and pause
     * methods, and playback end clear it.
     */
    boolean isPlay;
    /**
     * Tells a user pause apart from natural completion, so PlaybackHandler keeps the position
     * display after a pause.
     */
    boolean isPause;
    /**
     * Panel toggle state. It starts true, and a click while it is true sets it false and posts the
     * hide animation.
     */
    private boolean isHidden = true;
    // 当前播放文本信息
    private AppConfig sentence;// 当前播放语句的内容
    private AudioController mediaPlayer;
    public final static String INDEX = "progress_index";
    public final static String CURRENT_INDEX = "current_index";
    /**
     * Intent action matched by the receiver registered in onStart; senders must broadcast this
     * exact string.
     */
    public static String PAUSE_BROADCAST="com.callalio.spokentraining.activity.receiver.PAUSE_BROADCAST";
    /**
     * 音频播放状态变化事件处理；
     */
    private Handler taskHandler=new PlaybackHandler(this);
    /**
     * Created with the fragment, so the same receiver instance is registered in onStart and
     * unregistered in onStop.
     */
    private PauseBroadcast pauseBroadcast=new PauseBroadcast(this);
    /**
     * Stores the AppConfig as a Serializable argument, so onCreate can read it back even when the
     * framework recreates the fragment.
     */
    public static SuperAwesomeCardFragment newInstance(AppConfig sentence) {
        SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, sentence);
        fragment.setArguments(args);
        LogUtil.info(TAG,"SuperAwesomeCardFragment");
        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments returns null and
        // this line throws.
        sentence = (AppConfig)getArguments().getSerializable(ARG_PARAMS);
        LogUtil.info(TAG,"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_super_awesome_card, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in the constructor because getPlayPath reads sentence, which
        // onCreate has already set; taskHandler receives the controller's events.
        mediaPlayer = new AudioController(taskHandler,getPlayPath());
        View view = getView();
        contentTv = (TextView) view.findViewById(R.id.version);
        contentTv.setText(Html.fromHtml(sentence.getVersion()));
        seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
        currentTimeTv = (TextView) view.findViewById(R.id.currentPostion);
        totalTimeTv = (TextView) view.findViewById(R.id.totalTime);
        playBt=(ImageView)view.findViewById(R.id.playBt);
        bottomHidden  = (ImageView) view.findViewById(R.id.bottomHidden);
        playLayout=(LinearLayout)view.findViewById(R.id.playLayout);
        bottomHidden.setOnClickListener(this);
        playBt.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.playBt:
                // Pausing sets isPause so the end-of-playback message keeps the current position;
                // resuming clears it before playing.
                if (isPlay) {
                    isPlay = false;
                    isPause=true;
                    new Handler().post(new ResetPlayButtonRunnable(this));
                    mediaPlayer.pause();
                } else {
                    isPause=false;
                    playVideoSoundPool();
                    playBt.setImageResource(R.drawable.play_pause_bt_selector);
                }
                break;
            case R.id.bottomHidden:
                if (isHidden) {
                    isHidden = false;
                    new Handler().post(new HidePlayLayoutRunnable(this));

                } else {
                    isHidden = true;
                    new Handler().post(new ShowPlayLayoutRunnable(this));
                }
                break;
        }
    }

    private String getPlayPath()
    {
        String title=sentence.getTitle();
        String subject=sentence.getSubject();
        String publisher=sentence.getPublisher();
        String sitePath = StoragePaths.siteCacheDir;
        // Path is siteCacheDir/resource/course/title/subject/publisher; for example, title A,
        // subject B and publisher C give siteCacheDir/resource/course/A/B/C.
        String realpath=sitePath+"/resource/course/"+title+"/"+subject+"/"+publisher;;
        LogUtil.debug("播放MP3音频：", realpath);
        return realpath;
    }
    /**
     * 停止视频播放器音频播放
     */
    public void stopVideoSoundPool() {
        LogUtil.info(TAG,"停止播放音频");
        isPlay = false;
        mediaPlayer.stop();

    }

    /**
     * 暂停音频播放
     */
    public  void pauseVideoSoundPool() {
        LogUtil.info(TAG,"暂停播放音频");
        isPlay = false;
        isPause=true;
        mediaPlayer.pause();
    }

    private void playVideoSoundPool() {
        isPlay=true;
        // Shows the controller's stored position on the bar before play() is called;
        // onStopTrackingTouch updates that position even while paused.
        seekBar.setProgress(mediaPlayer.currentPosition);
        mediaPlayer.stopped=false;
        mediaPlayer.play();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.stopped=true;
        stopVideoSoundPool();
        LogUtil.info(TAG,"onDestroy");
    }

    /**
     * 重设播放按钮图片
     */
    private void reSetPlaybuttonImage(){
        new Handler().post(new ResetPlayButtonRunnable(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(PAUSE_BROADCAST);
        // Registered in onStart and removed in onStop, so pause broadcasts reach the fragment only
        // while it is started.
        getActivity().registerReceiver(pauseBroadcast, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
       getActivity().unregisterReceiver(pauseBroadcast);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks the live player only while playing, but always stores the value in currentPosition
        // so that the next playVideoSoundPool call shows it on the bar.
        int process=seekBar.getProgress();
        if(isPlay) {
            mediaPlayer.mediaPlayer.seekTo(process);
        }
        mediaPlayer.currentPosition=process;

    }
}
