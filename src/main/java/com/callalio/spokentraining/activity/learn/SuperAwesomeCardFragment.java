/*
 * Shows one sentence's HTML text and plays its audio through an AudioController, with a seek bar
 * and a play/pause toggle. The sentence arrives in the arguments bundle from newInstance and is
 * read in onCreate. onActivityCreated then builds the audio path from it and binds the views, so
 * that order is required. The isPlaying and isPaused flags are shared by the click handler, the
 * seek bar callbacks and the pause receiver. The receiver is registered only between onStart and
 * onStop, and while registered it pauses audio that is playing.
 */
package com.callalio.spokentraining.activity.learn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.AudioController;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;

@SuppressLint("NewApi")
public class SuperAwesomeCardFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Broadcast action that pauses this page's audio; onStart builds its IntentFilter from this
     * string.
     */
    public static String pauseBroadcastAction = "com.callalio.spokentraining.activity.receiver.PAUSE_BROADCAST";
    private AppConfig sentence;
    private TextView chineseView;

    SeekBar seekBar;
    TextView currentTimeView;
    TextView totalTimeView;
    ImageView playButton;
    ImageView loopButton;
    private AudioController audioController;
    /**
     * Starts true; the loop button flips it and then posts the matching hide or show runnable.
     */
    private boolean contentShown = true;
    boolean isPlaying;
    boolean isPaused;
    LinearLayout contentLayout;
    /**
     * Both objects are built with the fragment itself, and the handler is the one passed to
     * AudioController in onActivityCreated.
     */
    private Handler handler = new PlaybackHandler(this);
    private PauseBroadcast pauseReceiver = new PauseBroadcast(this);

    /**
     * The sentence is stored under the "params" key, which onCreate reads back. A fragment created
     * without this method has no arguments, so onCreate would fail.
     */
    public static SuperAwesomeCardFragment newInstance(AppConfig sentence) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();

        Bundle args = new Bundle();
        args.putSerializable("params", sentence);
        f.setArguments(args);
        LogUtil.debug("SuperAwesomeCardFragment", "SuperAwesomeCardFragment");
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast relies on the value stored by newInstance; putSerializable only accepts a
        // Serializable AppConfig.
        sentence = (AppConfig) getArguments().getSerializable("params");
        LogUtil.debug("SuperAwesomeCardFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root is inflated without the container's layout params.
        return inflater.inflate(R.layout.fragment_listeningdetailcard, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs sentence, which onCreate set, to build the path. stopPlayback, pausePlayback and
        // onDestroy dereference audioController, so they rely on this step having run.
        audioController = new AudioController(handler, buildResourceKey());
        View v = getView();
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
                // The flags change before the controller call, so the receiver and the seek bar
                // already see the new state.
                if (isPlaying) {
                    // 暂停播放
                    isPaused = true;
                    isPlaying = false;
                    resetPlayButton();
                    audioController.pause();
                } else {
                    isPaused = false;
                    // 开始播放
                    resumePlayback();
                    playButton.setImageResource(R.drawable.ic_pause);
                }
                break;
            case R.id.loopImage:
                // The flag flips at once, but the view change runs later as a posted runnable on
                // the current thread's looper.
                if (contentShown) {
                    contentShown = false;
                    new Handler().post(new HideContentRunnable(this));
                } else {
                    contentShown = true;
                    new Handler().post(new ShowContentRunnable(this));
                }
                break;
        }
    }

    private String buildResourceKey() {
        String resourceKey = FileUtil.getAudioPath(sentence.getTitle(), sentence.getSubject(),
                sentence.getAudioName());
        return resourceKey;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        LogUtil.debug("SuperAwesomeCardFragment", "停止播放音频");
        isPlaying = false;
        audioController.stop();
    }

    public void pausePlayback() {
        LogUtil.debug("SuperAwesomeCardFragment", "暂停播放音频");
        isPlaying = false;
        isPaused = true;
        audioController.pause();
    }

    /**
     * 开始播放
     */
    private void resumePlayback() {
        // The seek bar is first set to the stored position, and stopped is cleared before play.
        // Example: dragging to 5000 while paused stores 5000 in onStopTrackingTouch, and resuming
        // shows 5000 before playing.
        isPlaying = true;
        seekBar.setProgress(audioController.currentPosition);
        audioController.stopped = false;
        audioController.play();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopped is set before stopPlayback, the reverse of resumePlayback, which clears it
        // before play.
        audioController.stopped = true;
        stopPlayback();
        LogUtil.debug("SuperAwesomeCardFragment", "onDestroy");
    }

    final void resetPlayButton() {
        // The icon reset is posted rather than run directly, so it runs after the current callback
        // returns.
        new Handler().post(new ResetPlayButtonRunnable(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // 监听广播
        IntentFilter intentFilter = new IntentFilter(pauseBroadcastAction);
        // This register pairs with the unregister in onStop, so each start or stop cycle registers
        // exactly once.
        getActivity().registerReceiver(pauseReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消广播监听
        getActivity().unregisterReceiver(pauseReceiver);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player only seeks while playing, but the position is always recorded so a later
        // resume starts from it.
        int progress = seekBar.getProgress();
        if(isPlaying){
            audioController.mediaPlayer.seekTo(progress);
        }
        audioController.currentPosition = progress;
    }

    /**
     * A static nested class that reaches its fragment only through the reference passed to its
     * constructor.
     */
    public static class PauseBroadcast extends BroadcastReceiver {
        final SuperAwesomeCardFragment fragment;

        public PauseBroadcast(SuperAwesomeCardFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while playing: pausePlayback sets the flags and pauses the controller,
            // then resetPlayButton restores the icon. A paused or stopped page ignores the
            // broadcast.
            if (fragment.isPlaying) {
                // 音频正在播放中，暂停播放。
                fragment.pausePlayback();
                fragment.resetPlayButton();
            } else {
                LogUtil.debug("SuperAwesomeCardFragment", "onReceive not isPlay");
                // 播放已经停止或暂停，不做任何事情。
            }
        }
    }
}
