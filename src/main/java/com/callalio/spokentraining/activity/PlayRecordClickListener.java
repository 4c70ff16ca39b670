/*
 * Click handler for the play-recording control: after preparePlayOrRecord(3), it stops playback if
 * a recording is already playing, or else plays this sentence's recording.
 */
package com.callalio.spokentraining.activity;

import android.view.View;

import com.callalio.spokentraining.util.FileUtil;

class PlayRecordClickListener
  implements View.OnClickListener
{
  final SentenceTaskFragment fragment;

  PlayRecordClickListener(SentenceTaskFragment paramSentenceTaskFragment)
  {
    this.fragment = paramSentenceTaskFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.preparePlayOrRecord(3);
    // A second tap while playing stops the recording instead of restarting it.
    if (this.fragment.isPlayRecord)
    {
      this.fragment.stopPlayRecord();
      return;
    }
    String str = this.fragment.sentence.getSentenceId();
    // The path comes from the book id and sentence id, the same path SentenceResultRunnable writes
    // the WAV to.
    this.fragment.playRecord(FileUtil.buildRecordPath(this.fragment.bookId, str));
  }
}
