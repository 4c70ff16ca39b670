package com.callalio.spokentraining.activity.learn;

import android.annotation.SuppressLint;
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
import com.callalio.spokentraining.entity.Sentence;
import com.callalio.spokentraining.util.AudioController;
import com.callalio.spokentraining.util.FileUtils;
import com.callalio.spokentraining.util.Logger;

@SuppressLint("NewApi")
public class SuperAwesomeCardFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static String pauseBroadcastAction = "com.callalio.spokentraining.activity.receiver.PAUSE_BROADCAST";
    private Sentence sentence;
    private TextView chineseView;

    SeekBar seekBar;
    TextView currentTimeView;
    TextView totalTimeView;
    ImageView playButton;
    ImageView loopButton;
    private AudioController audioController;
    private boolean isLoop = true;
    boolean isPlaying;
    boolean isPaused;
    LinearLayout contentLayout;
    private Handler handler = new ProgressHandler(this);
    private SuperAwesomeCardFragment$PauseBroadcast pauseReceiver = new SuperAwesomeCardFragment$PauseBroadcast(this);

    public static SuperAwesomeCardFragment newInstance(Sentence sentence) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();

        Bundle args = new Bundle();
        args.putSerializable("params", sentence);
        f.g(args);
        Logger.debug("SuperAwesomeCardFragment", "SuperAwesomeCardFragment");
        return f;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        sentence = (Sentence) g().getSerializable("params");
        Logger.debug("SuperAwesomeCardFragment", "onCreate");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listeningdetailcard, null);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        audioController = new AudioController(handler, buildResourceKey());
        View v = p();
        chineseView = (TextView) v.findViewById(R.id.text_chinese);
        chineseView.setText(Html.fromHtml(sentence.getChinese()));
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
        currentTimeView = (TextView) v.findViewById(R.id.current_time);
        totalTimeView = (TextView) v.findViewById(R.id.total_time);
        playButton = (ImageView) v.findViewById(R.id.playImage);
        loopButton = (ImageView) v.findViewById(R.id.loopImage);
        contentLayout = (LinearLayout) v.findViewById(R.id.layout_content);
        loopButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.playImage:
                if (isPlaying) {
                    // 暂停播放
                    isPaused = true;
                    isPlaying = false;
                    scheduleProgressUpdate();
                    audioController.pause();
                } else {
                    isPaused = false;
                    // 开始播放
                    resumePlayback();
                    playButton.setImageResource(R.drawable.ic_pause);
                }
                break;
            case R.id.loopImage:
                if (isLoop) {
                    isLoop = false;
                    new Handler().post(new LoopDisableRunnable(this));
                } else {
                    isLoop = true;
                    new Handler().post(new LoopEnableRunnable(this));
                }
                break;
        }
    }

    private String buildResourceKey() {
        String resourceKey = FileUtils.getFilePath(sentence.getBookId(), sentence.getUnitId(),
                sentence.getVideoPath());
        return resourceKey;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        Logger.debug("SuperAwesomeCardFragment", "停止播放音频");
        isPlaying = false;
        audioController.stop();
    }

    public void pausePlayback() {
        Logger.debug("SuperAwesomeCardFragment", "暂停播放音频");
        isPlaying = false;
        isPaused = true;
        audioController.pause();
    }

    /**
     * 开始播放
     */
    private void resumePlayback() {
        isPlaying = true;
        seekBar.setProgress(audioController.currentPosition);
        audioController.stopped = false;
        audioController.play();
    }

    @Override
    public void s() {
        super.s();
        audioController.stopped = true;
        stopPlayback();
        Logger.debug("SuperAwesomeCardFragment", "onDestroy");
    }

    final void scheduleProgressUpdate() {
        new Handler().post(new ProgressUpdateRunnable(this));
    }

    @Override
    public void c() {
        super.c();
        // 监听广播
        IntentFilter intentFilter = new IntentFilter(pauseBroadcastAction);
        h().registerReceiver(pauseReceiver, intentFilter);
    }

    @Override
    public void d() {
        super.d();
        // 取消广播监听
        h().unregisterReceiver(pauseReceiver);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if(isPlaying){
            audioController.mediaPlayer.seekTo(progress);
        }
        audioController.currentPosition = progress;
    }

}
