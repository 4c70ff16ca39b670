/*
 * Base fragment offering the same shared title bar and content frame as TitleActivity, built from
 * the fragment lifecycle. onCreate keeps the application context. onCreateView inflates
 * common_title without attaching it, looks up the title, side buttons and content frame inside it,
 * and returns it as the fragment's view. Apart from getTitleLayout, the public methods use fields
 * filled by that lookup, so they can only be called after onCreateView. The setTopTitle overloads
 * chain from image sources to backgrounds to text, visibility and listeners.
 */
package com.callalio.spokentraining.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.util.LogUtil;

/**
 * BaseFragment
 * 带有公共标题栏
 */
public abstract class TitleFragment extends BaseFragment {
	
	protected View titleBarLayout;

	public TextView title;
	private LayoutInflater mLayoutInflater;
	private FrameLayout content;
	public ImageView left_btn, right_btn;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stored for findViewByIds, which gets its inflater from it. onCreate runs before
		// onCreateView, so the context is set by the time of the first lookup.
		context = getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment framework, which adds the returned view
		// to the container itself.
		titleBarLayout = inflater.inflate(R.layout.common_title, container, false);
		
		findViewByIds();
		
		return titleBarLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Repeats the lookup on the same titleBarLayout, so the fields refer to the same views as
		// after onCreateView.
		findViewByIds();
	}
	
	private void findViewByIds() {
		left_btn = (ImageView) titleBarLayout.findViewById(R.id.title_left_btn);
		right_btn = (ImageView) titleBarLayout.findViewById(R.id.title_right_btn);
		title = (TextView) titleBarLayout.findViewById(R.id.title_text);
		
		content = (FrameLayout) titleBarLayout.findViewById(R.id.content);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		LogUtil.debug(TAG , "[ " + content + " ]");
		
		// Clearing first makes each call replace the old content. The inflater then attaches the
		// new layout to the frame.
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
		// A null listener makes the button INVISIBLE, keeping its space. A non-null listener shows
		// the button and sets the listener as its click handler.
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
		// A zero resource id keeps the current background, so only a side with a nonzero id
		// changes.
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
		// Zero keeps the current image. For example, (title, 0, 0, back, 0, 0, null) changes no
		// drawable, shows the left button with back and hides the right one.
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
	public View getTitleLayout(){
		// Returns the whole inflated layout, including the content frame, not only the bar; it is
		// null before onCreateView.
		return titleBarLayout;
	}
	
}
