/*
 * Builds one equal-width TextView tab per ViewPager page, titled by the adapter's getPageTitle,
 * and draws an indicator bar under the current tab. setViewPager registers the strip as the
 * pager's page listener and then builds the tabs. Every page event is forwarded to an optional
 * delegate listener. onPageScrolled stores the page position and fractional offset, which onDraw
 * blends to slide the bar between tabs.
 */
package com.callalio.spokentraining.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.util.DensityUtil;

/**
 * 与ViewPager联动的标签栏：标题取自adapter的getPageTitle，当前标签下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements
		ViewPager.OnPageChangeListener {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * setViewPager takes the pager's single listener slot, so other code registers here to still
	 * receive page events.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;

	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the scroll toward the next page, as reported by onPageScrolled.
	 */
	private float currentPositionOffset = 0f;

	private Paint indicatorPaint;
	private int indicatorColor = 0xFF666666;
	private int indicatorHeight;
	private int tabPadding;
	private int tabTextSize = 12;
	private int tabTextColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab row to the viewport width so the weighted tabs fill it when they fit.
		setFillViewport(true);
		// A HorizontalScrollView skips onDraw by default; this enables drawing the indicator.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = DensityUtil.dip2px(context, 3);
		tabPadding = DensityUtil.dip2px(context, 24);

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager; other code should use this class's
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** 设置标签左右内边距 */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		// Updates existing tabs; tabs built later read tabPadding in notifyDataSetChanged.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
		}
	}

	/** 根据adapter重新生成标签 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Needs a pager with an adapter, so setViewPager must come first.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			tab.setTextColor(tabTextColor);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new TabStripClickListener(pager, i));
			// Width 0 with weight 1 splits the row width equally among all tabs.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Puts the indicator on the pager's current page when the tabs are rebuilt.
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// 滑动中时指示线在两个标签之间平移
		if (currentPositionOffset > 0f
				&& currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend: offset 0.25 from a tab with left 0 toward a next tab with left 200
			// gives 0.25 * 200 + 0.75 * 0 = 50.
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		int height = getHeight();
		indicatorPaint.setColor(indicatorColor);
		// The bar covers the bottom indicatorHeight pixels (3 dp) of the strip.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,
				indicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only stores state; scrolling already brings the offset to the chosen page, so
		// onPageSelected does not move the bar.
		currentPosition = position;
		currentPositionOffset = positionOffset;
		invalidate();
		if (delegatePageListener != null) {
			delegatePageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegatePageListener != null) {
			delegatePageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (delegatePageListener != null) {
			delegatePageListener.onPageSelected(position);
		}
	}
}
