/*
 * Binds CourseInfo items to history rows, each a quarter of the screen tall, showing a shortened
 * summary, a cover image loaded through Universal Image Loader, and jump and delete buttons. The
 * adapter itself listens to both buttons: getView stores the row position in each button's tag,
 * and onClick reads it back and forwards it, by button id, to the ItemActionListener passed to the
 * constructor.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.view.StripProgressBar;

public final class HistoryAdapter extends BaseActivityAdapter implements
		View.OnClickListener {
	private final String tag = getClass().getName();
	private ItemActionListener listener;

	public HistoryAdapter(Activity context, ItemActionListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup paramViewGroup) {
		HistoryHolder holder;

		if (convertView == null) {
			convertView = this.context.getLayoutInflater().inflate(
					R.layout.history_item, null);

			holder = new HistoryHolder();
			// each row is a quarter of the screen height
			((RelativeLayout) convertView.findViewById(R.id.item_layout))
					.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							(int) (context.getResources().getDisplayMetrics().heightPixels / 4.0F)));

			holder.cover = ((ImageView) convertView
					.findViewById(R.id.history_cover_view));
			holder.title = ((TextView) convertView
					.findViewById(R.id.history_title_view));
			holder.progressBar = ((StripProgressBar) convertView
					.findViewById(R.id.history_progress_bar));
			holder.jumpButton = ((TextView) convertView
					.findViewById(R.id.history_jump_button));
			holder.deleteButton = ((ImageView) convertView
					.findViewById(R.id.history_delete_icon));
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}

		final CourseInfo course = (CourseInfo) this.items.get(position);
		if (course != null) {
			if (course.getSummary() != null) {
				String summary = course.getSummary();
				// Summaries over 23 characters become their first 20 plus three dots, 23 in all; a
				// 30-character summary shows 23 characters, and one of exactly 23 is kept whole.
				if (summary.length() > 23) {
					summary = summary.substring(0, 20) + "...";
				}
				holder.title.setText(summary);
			} else {
				holder.title.setText("");
			}
			if (course.getCoverUrl() != null && !"".equals(course.getCoverUrl())) {
				LogUtil.info(tag, course.getCoverUrl());
				ImageLoader.getInstance().displayImage(course.getCoverUrl(), holder.cover, MyApplication.displayOptions);
			} else {
				// With a null URI the loader cancels any pending load into this recycled view and
				// shows its empty-URI image or none, so an earlier row's cover does not linger.
				ImageLoader.getInstance().displayImage(null, holder.cover, MyApplication.displayOptions);
			}
		}

		// Tags are rewritten on every bind so a recycled row's buttons report its current
		// position.
		holder.jumpButton.setTag(position);
		holder.jumpButton.setOnClickListener(this);
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		// The tag holds the Integer position set in getView; a view whose id matches neither
		// button does nothing.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.history_delete_icon:
			listener.itemDelete(position);
			break;
		case R.id.history_jump_button:
			listener.itemJump(position);
			break;
		}
	}
}
