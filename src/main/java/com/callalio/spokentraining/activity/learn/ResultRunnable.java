/*
 * Scores one recognition result against the current sentence and stores it. run compares the
 * sentence's English text with the hypothesis word by word. It turns the match map into diff HTML
 * and an integer score, shows both on the fragment, and converts the fixed raw recording in the
 * pocketSphinx directory to a WAV file at the sentence's record path. It then saves the diff,
 * audio path and elapsed time to the sentence database. Nothing happens while visibleFlag is
 * false.
 */
package com.callalio.spokentraining.activity.learn;

import android.text.Html;

import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.DiffHtmlBuilder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.ScoreCalculator;

import java.util.Map;

/**
 * 识别结果评分并保存
 */
class ResultRunnable implements Runnable {
	final SentenceFragment fragment;
	final String hyp;

	ResultRunnable(SentenceFragment fragment, String hyp) {
		this.fragment = fragment;
		this.hyp = hyp;
	}

	@Override
	public void run() {
		if (fragment.visibleFlag) {
			String text = fragment.sentence.getEnglish();
			Map<Integer, Integer> map = ScoreCalculator.compareWords(text, hyp, " ");
			String html = DiffHtmlBuilder.buildDiffHtml(text, map, " ");
			// The int cast truncates the calculated score, so 87.9 is stored and shown as 87.
			fragment.score = (int) ScoreCalculator.calculateScore(map);
			LogUtil.debug(fragment.TAG, "评分结果：" + fragment.score);
			fragment.showResult = true;
			fragment.showResult();
			fragment.showScore(fragment.score);
			String path = FileUtil.buildRecordPath(fragment.bookId, fragment.sentence.getId());
			AudioUtil.convertPcmToWav(StoragePaths.pocketSphinxDir + "/" + "000000000.raw", path);
			fragment.sentence.setDiffHtml(html);
			fragment.sentence.setAudioPath(path);
			// Duration runs from fragment.startTime to the moment the result is saved.
			long duration = System.currentTimeMillis() - fragment.startTime;
			LogUtil.debug(fragment.TAG, "存储录音播放的时长：" + duration);
			fragment.sentence.setDuration(duration);
			fragment.sentenceDb.updateTaskResult(fragment.sentence);
			fragment.englishText.setText(Html.fromHtml(html));
		}
	}
}
