/*
 * Shows items from the base adapter as images in rating_item rows. It caches each row's ImageView
 * in an ImageHolder kept as the view's tag, so recycled rows skip inflation and lookup.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callalio.spokentraining.R;

public final class ImageAdapter extends BaseActivityAdapter {

	private LayoutInflater inflater;
	
	public ImageAdapter(Activity context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder attached; a recycled row already carries its holder.
		if (convertView == null) {
			holder = new ImageHolder(this);
            convertView = inflater.inflate(R.layout.rating_item, parent, false);
            holder.image = (ImageView)convertView.findViewById(R.id.star_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // Each item must be an Integer drawable resource ID, or this cast throws.
        holder.image.setImageResource((Integer)getItems().get(position));
		return convertView;
	}
}
