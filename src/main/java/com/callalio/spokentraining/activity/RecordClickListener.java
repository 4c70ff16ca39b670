/*
 * Click handler that hides the record tip and starts recording on the fragment unless it is
 * already recording.
 */
package com.callalio.spokentraining.activity;

import android.view.View;

class RecordClickListener
  implements View.OnClickListener
{
  final SentenceTaskFragment fragment;

  RecordClickListener(SentenceTaskFragment paramSentenceTaskFragment)
  {
    this.fragment = paramSentenceTaskFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.tvClickRecordTip.setVisibility(View.INVISIBLE);
    if (!this.fragment.isRecord)
    {
      this.fragment.preparePlayOrRecord(2);
      // The flag is read again after preparePlayOrRecord(2), so recording starts only if it is
      // still false then.
      if (!this.fragment.isRecord)
        this.fragment.startRecord();
    }
  }
}
