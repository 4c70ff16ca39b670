/*
 * Binds AppConfig entries to lesson rows, reusing views through a LessonHolder kept as the row's
 * tag. The enabled flag picks either a white background with the status area shown or a fixed
 * tinted background with the status area removed. The title is the edition rendered as HTML or
 * else the stage, and the subtitle is the version. The region value chooses between a time label
 * and a badge icon, and the badge area appears only when a school value is set.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

public final class LessonAdapter extends BaseActivityAdapter {

	private String tag = getClass().getName();
	private LessonHolder holder;

	public LessonAdapter(Activity context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.context.getLayoutInflater().inflate(
					R.layout.lesson_list_item, null);
			this.holder = new LessonHolder(this);
			this.holder.root = ((LinearLayout) convertView
					.findViewById(R.id.lesson_list_item_root));
			this.holder.statusLayout = ((LinearLayout) convertView
					.findViewById(R.id.lesson_list_item_layout));
			this.holder.titleView = ((TextView) convertView
					.findViewById(R.id.lesson_list_item_title));
			this.holder.subtitleView = ((TextView) convertView
					.findViewById(R.id.lesson_list_item_subtitle));
			this.holder.badgeLayout = ((FrameLayout) convertView
					.findViewById(R.id.lesson_list_item_badge_layout));
			this.holder.timeView = ((TextView) convertView
					.findViewById(R.id.lesson_list_item_time));
			this.holder.badgeIcon = ((ImageView) convertView
					.findViewById(R.id.lesson_list_item_badge_icon));
			convertView.setTag(this.holder);
		} else {
			this.holder = (LessonHolder) convertView.getTag();
		}
		AppConfig config = (AppConfig) this.items.get(position);
		if (config.isEnabled()) {
			this.holder.root.setBackgroundColor(Color.WHITE);
			this.holder.statusLayout.setVisibility(View.VISIBLE);
		} else {
			this.holder.root.setBackgroundColor(-1446418);
			this.holder.statusLayout.setVisibility(View.GONE);
		}
		String edition = config.getEdition();
		if (edition != null) {
			this.holder.titleView.setText(Html.fromHtml(edition));
		} else {
			this.holder.titleView.setText(config.getStage());
		}
		this.holder.subtitleView.setText(config.getVersion());
		String region = config.getRegion();
		// Region is parsed as an integer: below 60 shows the badge icon and hides the time, while
		// 60 or more shows the region text as the time, so "45" gives the icon and "90" the text
		// 90. A non-numeric region makes Integer.parseInt throw NumberFormatException.
		if (region == null) {
			this.holder.timeView.setVisibility(View.GONE);
			this.holder.badgeIcon.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(region) < 60) {
				this.holder.timeView.setVisibility(View.GONE);
				this.holder.badgeIcon.setVisibility(View.VISIBLE);
			} else {
				this.holder.timeView.setVisibility(View.VISIBLE);
				this.holder.timeView.setText(region);
				this.holder.badgeIcon.setVisibility(View.GONE);
			}
		}
		// Every view here gets its visibility set in both branches, so recycled rows carry nothing
		// over.
		if (config.getSchool() == null) {
			this.holder.badgeLayout.setVisibility(View.GONE);
		} else {
			this.holder.badgeLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
