/*
 * Supplies images for Html text, treating each image source string as a drawable resource id.
 */
package com.callalio.spokentraining.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

class DrawableImageGetter
  implements Html.ImageGetter
{
  final UnitActivity activity;

  DrawableImageGetter(UnitActivity paramUnitActivity)
  {
    this.activity = paramUnitActivity;
  }

  @Override
  public Drawable getDrawable(String paramString)
  {
    // the image source is a drawable resource id
    Drawable localDrawable = this.activity.getResources().getDrawable(Integer.parseInt(paramString));
    // Bounds are set to the intrinsic size, because a drawable with empty bounds has no size when
    // it is drawn. A non-numeric source makes parseInt throw.
    localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
    return localDrawable;
  }
}
