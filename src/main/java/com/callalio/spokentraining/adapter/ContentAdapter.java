/*
 * Binds AppConfig entries to content list rows, reusing each row's views through a ContentHolder
 * kept as the view's tag. The title is the remark rendered as HTML, or the stage when the remark
 * is null; the subtitle is the version, and an extra line shows the parent id only when one
 * exists.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

public final class ContentAdapter extends BaseActivityAdapter {

	private String tag = getClass().getName();
	private ContentHolder holder;

	public ContentAdapter(Activity context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.context.getLayoutInflater().inflate(
					R.layout.content_list_item, null);
			this.holder = new ContentHolder(this);
			this.holder.titleView = ((TextView) convertView
					.findViewById(R.id.content_list_item_title));
			this.holder.subtitleView = ((TextView) convertView
					.findViewById(R.id.content_list_item_subtitle));
			this.holder.extraView = ((TextView) convertView
					.findViewById(R.id.content_list_item_extra));
			convertView.setTag(this.holder);
		} else {
			this.holder = (ContentHolder) convertView.getTag();
		}
		AppConfig config = (AppConfig) this.items.get(position);
		String title = config.getRemark();
		if (title != null) {
			this.holder.titleView.setText(Html.fromHtml(title));
		} else {
			this.holder.titleView.setText(config.getStage());
		}
		this.holder.subtitleView.setText(config.getVersion());
		String extra = config.getParentId();
		// GONE rather than INVISIBLE frees the extra line's space; both branches set visibility so
		// a recycled row never keeps the previous row's state.
		if (extra == null) {
			this.holder.extraView.setVisibility(View.GONE);
		} else {
			this.holder.extraView.setVisibility(View.VISIBLE);
			this.holder.extraView.setText(extra);
		}
		return convertView;
	}
}
