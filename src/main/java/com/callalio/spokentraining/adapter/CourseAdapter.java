/*
 * Shows teaching materials as a list of book items, with each already-added material marked by a
 * highlighted background, a checked icon and a visible check mark. getView inflates or reuses a
 * row and hands its holder to init for the per-item styling. isEnabled blocks selection of added
 * items, so only unadded ones respond to clicks.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.TeachingMaterial;

public class CourseAdapter extends ArrayListAdapter<TeachingMaterial> {

	private static final String TAG = "CourseAdapter";
	private Context context;

	public CourseAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder mViewHolder = null;
		// New rows are inflated with no parent, and their views are cached in a holder stored as
		// the tag; recycled rows fetch that holder back instead of repeating the lookups.
		if (convertView == null) {
			// 获取item view并初始化组件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.course_item, null);

			mViewHolder = new CourseViewHolder(this);
			mViewHolder.container = (RelativeLayout) convertView
					.findViewById(R.id.rl_book_item_container);
			mViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_item_book_icon);
			mViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_item_book_name);
			mViewHolder.checkMark = (ImageView) convertView
					.findViewById(R.id.iv_book_check_mark);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (CourseViewHolder) convertView.getTag();
		}
		TeachingMaterial mTeachingMaterial = getList().get(
				position);
		init(mViewHolder, mTeachingMaterial);
		return convertView;

	}

	private void init(CourseViewHolder mViewHolder,
			TeachingMaterial mTeachingMaterial) {
		mViewHolder.titleView.setText(mTeachingMaterial.getName());
		// Both branches set all three views, so a recycled row that showed an added item is fully
		// reset when it is bound to an unadded one, and the reverse.
		if (mTeachingMaterial.isAdded()) {
			mViewHolder.container.setBackgroundResource(R.drawable.bg_categorie_item_pressed);
			mViewHolder.icon.setBackgroundResource(R.drawable.ic_categorie_textbook_checked);
			mViewHolder.checkMark.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.container.setBackgroundResource(R.drawable.bg_categorie_item_normal);
			mViewHolder.icon.setBackgroundResource(R.drawable.ic_categorie_textbook);
			mViewHolder.checkMark.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		TeachingMaterial mTeachingMaterial = getList().get(position);
		// An added material returns false, so the list treats its row as not clickable.
		return !mTeachingMaterial.isAdded();
	}
}
