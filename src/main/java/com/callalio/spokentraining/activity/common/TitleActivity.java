/*
 * Base activity that shows a shared title bar layout and hosts each subclass's own view in the
 * content frame inside it. onCreate sets common_title as the window content and looks up the title
 * text, the two side buttons, the bar and the frame. Because of that, setContent and the
 * setTopTitle methods only work after super.onCreate has run. The setTopTitle overloads chain: the
 * seven-argument form applies image sources, the five-argument form applies backgrounds, and the
 * three-argument form sets the text, visibility and click listeners.
 */
package com.callalio.spokentraining.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;

/**
 * BaseActivity
 * 带有公共标题栏
 */
public abstract class TitleActivity extends BaseActivity {

	public TextView title;
	public ImageView left_btn, right_btn;
	private FrameLayout content;
	private RelativeLayout mTitleBar;
	private LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_title);
		findViewByIds();
	}
	
	private void findViewByIds() {
		left_btn = (ImageView) findViewById(R.id.title_left_btn);
		right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title = (TextView) findViewById(R.id.title_text);

		mTitleBar = (RelativeLayout) findViewById(R.id.common_top_layout);
		
		content = (FrameLayout) findViewById(R.id.content);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 点击标题事件 */
	public void clickTitle(View.OnClickListener listener) {
		title.setOnClickListener(listener);
	}
	
	/**
	 * Set content.
	 * 
	 * @param layoutResID
	 *            the layout resource id
	 */
	public void setContent(int layoutResID) {
		// Clearing first makes each call replace the previous content rather than add to it.
		// Inflating with the frame as root attaches the new views to it.
		content.removeAllViews();
		mLayoutInflater.inflate(layoutResID, content);
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	/** 只设置标题（String） */
	public void setTopOnlyTitle(String title) {
		this.title.setText(title);
	}

	/** 只设置标题（id） */
	public void setTopOnlyTitle(int title) {
		this.title.setText(title);
	}

	/**
	 * 全参配置标题栏
	 */
	public void setTopTitle(int title, View.OnClickListener left,
			View.OnClickListener right) {
		this.title.setText(title);
		// A null listener hides the button with INVISIBLE, which keeps its space in the layout.
		// Any listener set by an earlier call stays on the button.
		if (left != null) {
			left_btn.setVisibility(View.VISIBLE);
			this.left_btn.setOnClickListener(left);
		} else {
			left_btn.setVisibility(View.INVISIBLE);
		}

		if (right != null) {
			right_btn.setVisibility(View.VISIBLE);
			this.right_btn.setOnClickListener(right);
		} else {
			right_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 全参配置标题栏
	 */
	public void setTopTitle(int title, int left_bgResId,
			View.OnClickListener left, int right_bgResId,
			View.OnClickListener right) {
		// Zero means keep the button's current background. For example, passing 0 for both ids
		// changes no drawable and only applies the text and listeners.
		if (left_bgResId != 0) {
			left_btn.setBackgroundResource(left_bgResId);
		}
		if (right_bgResId != 0) {
			right_btn.setBackgroundResource(right_bgResId);
		}
		setTopTitle(title, left, right);

	}

	/**
	 * 全参配置标题栏
	 */
	public void setTopTitle(String title, View.OnClickListener left,
			View.OnClickListener right) {
		this.title.setText(title);
		if (left != null) {
			left_btn.setVisibility(View.VISIBLE);
			this.left_btn.setOnClickListener(left);
		} else {
			left_btn.setVisibility(View.INVISIBLE);
		}

		if (right != null) {
			right_btn.setVisibility(View.VISIBLE);
			this.right_btn.setOnClickListener(right);
		} else {
			right_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 全参配置标题栏
	 */
	public void setTopTitle(String title, int left_bgResId,
			View.OnClickListener left, int right_bgResId,
			View.OnClickListener right) {
		if (left_bgResId != 0) {
			left_btn.setBackgroundResource(left_bgResId);
		}
		if (right_bgResId != 0) {
			right_btn.setBackgroundResource(right_bgResId);
		}
		setTopTitle(title, left, right);

	}

	/**
	 * 全参配置标题栏
	 */
	public void setTopTitle(int title, int left_src, int left_bgResId,
			View.OnClickListener left, int right_src, int right_bgResId,
			View.OnClickListener right) {
		// The same zero rule applies to the image source; backgrounds, text and listeners are then
		// handled by the five-argument overload.
		if (left_src != 0) {
			left_btn.setImageResource(left_src);
		}
		if (right_src != 0) {
			right_btn.setImageResource(right_src);
		}
		setTopTitle(title, left_bgResId, left, right_bgResId,
				right);

	}

	/**
	 * 全参配置标题栏
	 */
	public void setTopTitle(String title, int left_src,
			int left_bgResId, View.OnClickListener left, int right_src,
			int right_bgResId, View.OnClickListener right) {
		if (left_src != 0) {
			left_btn.setImageResource(left_src);
		}
		if (right_src != 0) {
			right_btn.setImageResource(right_src);
		}
		setTopTitle(title, left_bgResId, left, right_bgResId,
				right);

	}

	/**
	 * 获取标题栏
	 * @return 标题栏布局
	 */
	public RelativeLayout getTitleLayout(){
		// Returns the bar found in onCreate, so it is null if called before that.
		return mTitleBar;
	}

}
