/*
 * Binds AppConfig entries from the inherited item list to audio list rows: each row shows the
 * stage as title and the version as subtitle, gets its background and play icon from its enabled
 * flag, and shows or hides those texts by its sort number. Row views are looked up once, cached in
 * an AudioHolder kept as the view's tag, and reused when the list recycles the row. Play taps go
 * through a PlayClickListener that carries the row position and the listener set by
 * setPlayListener.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.AppConfig;

public final class AudioAdapter extends BaseActivityAdapter {

	private String tag = getClass().getName();
	private AudioHolder holder;
	/**
	 * Read at each bind, so rows bound before setPlayListener keep the earlier value until they
	 * are bound again.
	 */
	PlayButtonListener playListener;

	public AudioAdapter(Activity context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.context.getLayoutInflater().inflate(
					R.layout.audio_list_item, null);
			this.holder = new AudioHolder(this);
			this.holder.titleView = ((TextView) convertView
					.findViewById(R.id.audio_list_item_title));
			this.holder.subtitleView = ((TextView) convertView
					.findViewById(R.id.audio_list_item_subtitle));
			this.holder.playButton = ((ImageView) convertView
					.findViewById(R.id.audio_list_item_button));
			this.holder.itemLayout = ((LinearLayout) convertView
					.findViewById(R.id.audio_layout));
			convertView.setTag(this.holder);
		} else {
			this.holder = (AudioHolder) convertView.getTag();
		}
		AppConfig config = (AppConfig) this.items.get(position);
		this.holder.titleView.setText(config.getStage());
		if (config.isEnabled()) {
			this.holder.itemLayout.setBackgroundColor(Color.WHITE);
			this.holder.playButton.setImageResource(R.drawable.text_start_play);
		} else {
			this.holder.itemLayout.setBackgroundColor(0xFFF2F6F7);
			this.holder.playButton.setImageResource(R.drawable.text_play);
		}
		this.holder.subtitleView.setText(config.getVersion());
		// Both texts are hidden first, so a sort number other than 0, 1 or 2 leaves both hidden,
		// even on a recycled row.
		this.holder.titleView.setVisibility(View.INVISIBLE);
		this.holder.subtitleView.setVisibility(View.INVISIBLE);
		switch (config.getSortNo()) {
		case 0:
			this.holder.titleView.setVisibility(View.VISIBLE);
			this.holder.subtitleView.setVisibility(View.VISIBLE);
			break;
		case 1:
			this.holder.titleView.setVisibility(View.VISIBLE);
			this.holder.subtitleView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			this.holder.titleView.setVisibility(View.INVISIBLE);
			this.holder.subtitleView.setVisibility(View.VISIBLE);
			break;
		}

		// A fresh listener per bind keeps the position current when a recycled row is reused for
		// another item.
		this.holder.playButton.setOnClickListener(new PlayClickListener(playListener, position));
		return convertView;
	}

	public final void setPlayListener(PlayButtonListener listener) {
		this.playListener = listener;
	}
}
