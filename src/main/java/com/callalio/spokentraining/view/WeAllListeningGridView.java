/*
 * A GridView that measures at its full content height, so all cells show inside a scrolling
 * parent.
 */
package com.callalio.spokentraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页九宫格：在ScrollView中完整展开，不自己滚动
 */
public class WeAllListeningGridView extends GridView {

	public WeAllListeningGridView(Context context) {
		super(context);
	}

	public WeAllListeningGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeAllListeningGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec at MAX_VALUE >> 2, the largest size that leaves the mode bits free, lets
		// GridView report the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
