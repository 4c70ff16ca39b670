/*
 * Measures the status_view child of the given view with unspecified width and height, so it
 * reports its natural size, returned as {width, height}.
 */
package com.callalio.spokentraining.util;

import android.view.View;

import com.callalio.spokentraining.R;

public final class ViewMeasurer {

	public static int[] measureView(View view) {
		int[] viewSize = new int[2];
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED);
		// The view must contain a status_view child; otherwise findViewById returns null.
		View statusView = view.findViewById(R.id.status_view);
		statusView.measure(widthSpec, heightSpec);
		viewSize[0] = statusView.getMeasuredWidth();
		viewSize[1] = statusView.getMeasuredHeight();
		return viewSize;
	};
}
