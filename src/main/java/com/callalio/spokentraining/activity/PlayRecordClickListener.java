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
    if (this.fragment.isPlayRecord)
    {
      SentenceTaskFragment.access$2000(this.fragment);
      return;
    }
    String str = this.fragment.sentence.getSentenceId();
    SentenceTaskFragment.access$2100(this.fragment, FileUtil.buildRecordPath(this.fragment.bookId, str));
  }
}
