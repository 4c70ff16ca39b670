/*
 * Scores one spoken attempt against the current sentence and saves the result, and does nothing
 * unless the fragment's flagRecord is set. The sentence text and the hypothesis string are
 * compared word by word on spaces. That comparison yields both an HTML diff and a score. The raw
 * recording is converted to a WAV file at the sentence's record path. Diff, path and duration are
 * then stored in the database, and the diff replaces the plain sentence text on screen.
 */
package com.callalio.spokentraining.activity;

import android.text.Html;

import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.DiffHtmlBuilder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.ScoreCalculator;

import java.util.Map;

class SentenceResultRunnable
  implements Runnable
{
  final SentenceTaskFragment fragment;
  final String hyp;

  SentenceResultRunnable(SentenceTaskFragment paramSentenceTaskFragment, String paramString)
  {
    this.fragment = paramSentenceTaskFragment;
    this.hyp = paramString;
  }

  @Override
  public void run()
  {
    if (this.fragment.flagRecord)
    {
      String str1 = this.fragment.sentence.getText();
      Map localMap = ScoreCalculator.compareWords(str1, this.hyp, " ");
      String str2 = DiffHtmlBuilder.buildDiffHtml(str1, localMap, " ");
      // The score is cast to int, so any fraction is dropped, for example 59.9 becomes 59.
      this.fragment.grate = (int)ScoreCalculator.calculateScore(localMap);
      // Reset so the new score is treated as not yet counted.
      this.fragment.grateCounted = false;
      LogUtil.debug(this.fragment.TAG, "评分结果：" + this.fragment.grate);
      this.fragment.doFlag = true;
      this.fragment.showRecordResultView();
      this.fragment.setGrateStyle(this.fragment.grate);
      String str3 = FileUtil.buildRecordPath(this.fragment.bookId, this.fragment.sentence.getSentenceId());
      // The raw input always has the same fixed name in pocketSphinxDir, so each attempt
      // overwrites the WAV of the previous one.
      AudioUtil.convertPcmToWav(StoragePaths.pocketSphinxDir + "/" + "000000000.raw", str3);
      this.fragment.sentence.setDiffHtml(str2);
      this.fragment.sentence.setAudioPath(str3);
      // Measured from startRecordTime to now, so the stored duration also covers the time spent
      // scoring and converting.
      long l = System.currentTimeMillis() - this.fragment.startRecordTime;
      LogUtil.debug(this.fragment.TAG, "存储录音播放的时长：" + l);
      this.fragment.sentence.setDuration(l);
      this.fragment.seDb.updateTaskResult(this.fragment.sentence);
      this.fragment.tvEnglish.setText(Html.fromHtml(str2));
      // Both branches only log; the score threshold of 60 changes nothing else here.
      if (this.fragment.grate >= 60)
      {
        LogUtil.debug(this.fragment.TAG, "分数大于60");
        return;
      }
      LogUtil.debug(this.fragment.TAG, "分数小于60");
    }
  }
}
