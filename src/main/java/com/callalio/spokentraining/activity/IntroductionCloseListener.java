/*
 * Dismisses the introduction dialog when its close view is clicked; the null check lets the
 * listener be built without a dialog.
 */
package com.callalio.spokentraining.activity;

import android.app.Dialog;
import android.view.View;

class IntroductionCloseListener
  implements View.OnClickListener
{
  final UnitActivity activity;
  final Dialog introduceDialog;

  IntroductionCloseListener(UnitActivity paramUnitActivity, Dialog paramDialog)
  {
    this.activity = paramUnitActivity;
    this.introduceDialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.introduceDialog != null)
      this.introduceDialog.dismiss();
  }
}
