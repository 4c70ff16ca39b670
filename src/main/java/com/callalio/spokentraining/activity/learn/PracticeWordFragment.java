/*
 * Plays recorded audio for a unit's sentences, either one sentence at a time or as a play-all
 * sequence, and expands the row being played. newInstance stores bookId, unitId and type as
 * arguments that onCreate reads back, and initViews starts SentenceLoader on a new thread.
 * Playback state lives in isPlaying (one sentence), playingAll and paused, plus currentIndex and
 * playingIndex. The play button, row presses through playButtonClick, and stopAll all change these
 * flags. stopAndReset is the shared teardown that collapses every row, stops AudioRecorder and
 * resets the bound CircleProgress.
 */
package com.callalio.spokentraining.activity.learn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.PlayButtonListener;
import com.callalio.spokentraining.adapter.UnitPracticeAdapter;
import com.callalio.spokentraining.activity.common.LazyBaseFragment;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.AudioRecorder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.view.CircleProgress;
import com.callalio.spokentraining.view.ScrollableListView;

import java.util.ArrayList;

public class PracticeWordFragment extends LazyBaseFragment implements
        View.OnClickListener, PlayButtonListener {

    String bookId;
    String unitId;
    int type;

    ScrollableListView sentenceList;
    CircleProgress progressView;
    ArrayList<AppConfig> sentences;
    UnitPracticeAdapter practiceAdapter;
    /**
     * Row last played on its own by playButtonClick; the play button compares it with the last row
     * to choose between pause and stop.
     */
    private int currentIndex;
    /**
     * Row whose audio dispatchPlayState plays; playButtonClick resets it to 0 when it leaves
     * play-all.
     */
    int playingIndex;
    int lastIndex;
    /**
     * True only between pausePlayback and the next play press, so that press resumes at
     * playingIndex instead of row 0.
     */
    boolean paused;
    boolean isPlaying;
    boolean playingAll;
    private ImageView playButton;
    private ImageView modeButton;
    /**
     * Cycles through 1, 2 and 3, and each step sets a matching sort number on every sentence (see
     * onClick).
     */
    private int modeState = 1;

    public static PracticeWordFragment newInstance(String bookId, String unitId, int type) {
        PracticeWordFragment fragment = new PracticeWordFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("unitId", unitId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null, null and 0.
        if (getArguments() != null) {
            bookId = getArguments().getString("bookId");
            unitId = getArguments().getString("unitId");
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unit_word_practice, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        playButton = (ImageView) view.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        modeButton = (ImageView) view.findViewById(R.id.reordering);
        modeButton.setOnClickListener(this);

        sentenceList = (ScrollableListView) view.findViewById(R.id.lv_sentence);
        // Row play presses reach playButtonClick through this listener.
        practiceAdapter = new UnitPracticeAdapter(getActivity());
        practiceAdapter.setButtonClickListener(this);

        // 先获取句子信息
        new Thread(new SentenceLoader(this)).start();
    }

    /**
     * Empty lazy-load hook; sentence loading starts from initViews instead.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                // During play-all, a paused sequence resumes. A running one pauses unless
                // currentIndex is the last row, in which case the whole sequence stops: with 5
                // rows, currentIndex 4 stops and 0 to 3 pause.
                if (playingAll) {
                    if (paused) { // 暂停时，点击播放按钮
                        // 播放位置不变，切换按钮状态
                        togglePlayback();
                    } else {
                        // 全部播放时，点击播放按钮
                        if (currentIndex < sentenceList.getCount() - 1) { // 当前不是最后一句
                            pausePlayback();
                        } else {
                            stopPlayAll();
                        }
                    }
                } else {// 全部播放没开始
                    togglePlayback();
                }
                break;
            case R.id.reordering:
                // Mode cycle: 1 to 2 sets sort number 1, 2 to 3 sets 2, and 3 back to 1 sets 0,
                // with the button image swapped each time.
                if (modeState == 1) {
                    modeState = 2;
                    setAllSwitch(1);
                    modeButton.setImageResource(R.drawable.previewandtranslation);
                } else if (modeState == 2) {
                    modeState = 3;
                    setAllSwitch(2);
                    modeButton.setImageResource(R.drawable.preview);
                } else if (modeState == 3) {
                    modeState = 1;
                    setAllSwitch(0);
                    modeButton.setImageResource(R.drawable.traceback);
                }
                break;
        }

    }

    private void setAllSwitch(int i) {
        // Changes the adapter's own items in place, then redraws them.
        ArrayList<AppConfig> list = practiceAdapter.getList();
        AppConfig sentence;
        for (int j = 0; j < list.size(); j++) {
            sentence = list.get(j);
            sentence.setSortNo(i);
        }
        practiceAdapter.notifyDataSetChanged();
    }

    private void togglePlayback() {
        // A sentence already playing on its own is stopped first, so only one audio plays.
        if (isPlaying) {
            isPlaying = false;
            stopAndReset();
        }
        playButton.setImageResource(R.drawable.button_pause);
        // Not paused means a fresh start at row 0; paused means a resume at playingIndex.
        if (!paused) {
            openSentence(0);
        } else { // 播放位置不变，切换按钮状态
            paused = false;
            // 继续播放
            openSentence(playingIndex);
        }
        playingAll = true;
    }

    private void pausePlayback() {
        showPlayIcon();
        // playingAll stays true, so the next press is handled as a resume.
        playingAll = true;
        paused = true;
        stopAndReset();
    }

    final void stopPlayAll() {
        showPlayIcon();
        playingAll = false;
        paused = false;
        stopAndReset();
    }

    /**
     * Stops playback and closes all sentences.
     */
    final void stopAndReset() {
        AppConfig s;
        // Disables every sentence and then stops audio; progressView stays null until a row has
        // been bound.
        int count = sentences.size();
        for (int i = 0; i < count; i++) {
            s = sentences.get(i);
            s.setEnabled(false);
        }
        practiceAdapter.notifyDataSetChanged();

        AudioRecorder.stop();

        if (progressView != null) {
            progressView.reset();
        }
    }

    public void openSentence(int position) {
        // position must be a laid-out child of the list, or bindProgress gets a null view; the
        // audio played is chosen by playingIndex, not by position.
        View itemView = sentenceList.getChildAt(position);
        // 根据position展开选中的item
        setOpenedSentence(position);

        // get progressview and bind
        bindProgress(itemView);
    }

    /**
     * Binds the progress view of the given item and starts playing.
     * @param view
     */
    private void bindProgress(View view) {
        // -1 stops only single-sentence playback and does nothing during play-all.
        dispatchPlayState(-1);

        progressView = (CircleProgress) view.findViewById(R.id.sircleProgress);
        // Progress updates from this row's view go to progressHandler.
        progressView.handler = progressHandler;

        dispatchPlayState(1);
    }

    /**
     * Assigned to every CircleProgress that is bound; audioHandler is passed to AudioRecorder.play
     * with each path.
     */
    Handler progressHandler = new ProgressHandler(this);
    private Handler audioHandler = new AudioHandler(this);

    /**
     * Dispatches the current play state of the player.
     * @param state
     */
    private void dispatchPlayState(int state) {
        switch (state) {
            case -1: // 停止
                // During play-all the sequence keeps running.
                if (isPlaying && !playingAll) { // 当前没有一键播放情况下
                    isPlaying = false;
                    stopAndReset();
                }
                break;

            case 1: // 播放
                String videoPath = practiceAdapter.getItem(playingIndex).getAudioName();
                playAudio(FileUtil.getAudioPath(bookId, unitId, videoPath),
                        getActivity());
                break;

            default:
                break;
        }
    }

    private void playAudio(String path, Context context) {
        AudioRecorder.play(path, audioHandler);
    }

    /**
     * Shows the play button.
     */
    @SuppressWarnings("deprecation")
    final void showPlayIcon() {
        playButton.setImageResource(R.drawable.button_play);
    }

    /**
     * 存储句子打开的状态
     * @param index
     */
    private void setOpenedSentence(int index) {
        // Only the row at index is enabled; an index of -1 matches no row, so every row collapses.
        int count = sentences.size();
        AppConfig s;
        for (int j = 0; j < count; j++) {
            if (j == index) {
                s = sentences.get(j);
                s.setEnabled(true);
            } else {
                s = sentences.get(j);
                s.setEnabled(false);
            }
        }
        practiceAdapter.notifyDataSetChanged();
    }

    /**
     * 单独播放每一句
     * @param index 当前点击句子序号
     */
    @Override
    public void playButtonClick(int index) {
        // 如果全部播放，则需停止
        if (playingAll) {
            // A row press leaves play-all completely: pausePlayback stops audio, then the flags
            // are cleared so the next play button press starts again from row 0.
            pausePlayback();
            playingAll = false;
            paused = false;
            playingIndex = 0;
        }

        // 如果播放的句子和当前选中的句子不是同一句
        if (isPlaying && currentIndex != index) {
            // A different row is playing, so it is stopped and the branch below starts the pressed
            // row.
            isPlaying = false;
            setOpenedSentence(-1);
            stopAndReset();
        }

        // Pressing the row that is already playing turns it off.
        if (isPlaying) {
            // Stop playing video.
            isPlaying = false;
            stopAndReset();
            setOpenedSentence(-1);
        } else { // 视频没播放时
            this.currentIndex = index;
            // The child view at index must exist for its CircleProgress to be bound.
            View view = sentenceList.getChildAt(index);
            progressView = (CircleProgress) view.findViewById(R.id.sircleProgress);
            progressView.handler = progressHandler;

            String path = practiceAdapter.getItem(index).getAudioName();

            isPlaying = true; // 正在播放
            playAudio(FileUtil.getAudioPath(bookId, unitId, path), getActivity());

            setOpenedSentence(index);
        }
    }

    /**
     * Clears both playback modes; stopAndReset runs twice when both were active.
     */
    public void stopAll() {
        if (isPlaying) {
            isPlaying = false;
            stopAndReset();
        }
        if (playingAll) {
            playingAll = false;
            stopAndReset();
        }
    }
}
