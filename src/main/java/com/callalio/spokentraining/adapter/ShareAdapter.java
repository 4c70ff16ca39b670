/*
 * Each list element is a drawable resource id that getView sets directly on the item's image view.
 * Recycled items reuse a holder stored in the tag, and the inflater is created once in the
 * constructor.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callalio.spokentraining.R;

public class ShareAdapter extends ArrayListAdapter<Integer> {

	private LayoutInflater inflater;

	public ShareAdapter(Activity context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewHolder holder;
		if (convertView == null) {
			holder = new ShareViewHolder(this);
			convertView = inflater.inflate(R.layout.share_icon_item, parent,false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
			convertView.setTag(holder);
		}else{
			holder = (ShareViewHolder) convertView.getTag();
		}
		holder.icon .setImageResource(getList().get(position));
		return convertView;
	}

}
