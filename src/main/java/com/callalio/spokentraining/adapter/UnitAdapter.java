/*
 * Binds ProgressStats items to unit rows for either of two UnitActivity classes, the one in the
 * learn package or the older one, and asks the owning activity whether a unit's audio is present
 * locally. That answer and the stats' counters choose between a red icon with a start or
 * update-download label and a green icon with either a wrong-item label or a correct-count badge.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.learn.UnitActivity;
import com.callalio.spokentraining.model.ProgressStats;

public final class UnitAdapter extends BaseActivityAdapter {
	private UnitActivity activity;
	// 旧版单元页
	private com.callalio.spokentraining.activity.UnitActivity olderActivity;

	public UnitAdapter(Activity context) {
		super(context);
		// Any other Activity is cast to the older UnitActivity, so a context of neither type
		// throws ClassCastException.
		if (context instanceof UnitActivity) {
			this.activity = (UnitActivity) context;
		} else {
			this.olderActivity = (com.callalio.spokentraining.activity.UnitActivity) context;
		}
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup paramViewGroup) {
		UnitHolder holder;
		
		if (convertView == null) {
			convertView = this.context.getLayoutInflater().inflate(
					R.layout.unit_list_item, null);

			holder = new UnitHolder();

			holder.titleView = ((TextView) convertView
					.findViewById(R.id.unit_list_item_title));
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.unit_list_item_icon));
			holder.subtitleView = ((TextView) convertView
					.findViewById(R.id.unit_list_item_date));
			holder.statusView = ((TextView) convertView
					.findViewById(R.id.unit_list_item_status));
			holder.countView = ((TextView) convertView
					.findViewById(R.id.unit_list_item_badge_count));
			holder.badgeLayout = ((RelativeLayout) convertView
					.findViewById(R.id.unit_list_item_badge_layout));
			convertView.setTag(holder);
		} else {
			holder = (UnitHolder) convertView.getTag();
		}

		final ProgressStats stats = (ProgressStats) this.items.get(position);
		if (stats.getStartTime() != null) {
			holder.titleView.setText(stats.getStartTime());
		}
		holder.subtitleView.setText(stats.getEndTime());
		// Badge and status start hidden so each branch below only reveals what it needs.
		holder.badgeLayout.setVisibility(View.GONE);
		holder.statusView.setVisibility(View.GONE);

		// The completed and total unit counts are passed as strings to whichever activity owns the
		// adapter.
		boolean hasAudio = activity != null ? activity.hasLocalAudioFiles(
				String.valueOf(stats.getCompletedUnits()),
				String.valueOf(stats.getTotalUnits())) : olderActivity.checkUnitVideo(
				String.valueOf(stats.getCompletedUnits()),
				String.valueOf(stats.getTotalUnits()));
		if (stats != null && stats.getQuestionCount() == 1 && hasAudio) {
			holder.statusView.setVisibility(View.VISIBLE);
			if (stats.getFailedCount() == 1) {
				holder.statusView.setText("更新下载");
			} else {
				holder.statusView.setText("开始");
			}
			holder.icon.setImageResource(R.drawable.unit_red);
		} else {
			if (stats != null) {
				holder.icon.setImageResource(R.drawable.unit_green);
				// Zero correct answers, or some correct with a score total of 1, shows the
				// wrong-item text; otherwise the count goes in the badge. So 3 correct with a
				// total of 2 shows badge 3, and 3 correct with a total of 1 shows the text.
				if (stats.getCorrectCount() == 0
						|| (stats.getCorrectCount() > 0 && stats
								.getScoreTotal() == 1)) {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText(this.context
							.getResources().getText(R.string.wrong_item));
				} else {
					holder.badgeLayout.setVisibility(View.VISIBLE);
					holder.countView.setText(String.valueOf(stats
							.getCorrectCount()));
				}
			}
		}
		return convertView;
	}
}
