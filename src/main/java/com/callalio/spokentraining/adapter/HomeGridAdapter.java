/*
 * Binds dialogues to grid cells that show the subtitle and an image loaded from the content string
 * with the default display options. A cell is inflated only when no recycled view is offered;
 * otherwise its holder comes back from the tag. One listener field receives the callbacks of every
 * image load.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.util.LogUtil;

public class HomeGridAdapter extends ArrayListAdapter<SpeechDialogue>{

	public HomeGridAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder;
		LogUtil.debug("TAG", "position="+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item, parent,false);
			viewHolder = new GridViewHolder(this);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_grid_item_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_grid_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GridViewHolder) convertView.getTag();
		}

		SpeechDialogue item = getList().get(position);


		viewHolder.title.setText(item.getSubtitle());

		getList().get(position).getSentences();  //图片下面的小标题列表
		// A null content skips the load entirely, leaving the cell's image view untouched.
		if (item.getContent() != null) {
			ImageLoader.getInstance().displayImage(
					item.getContent(),
					viewHolder.image,
					MyApplication.defaultImageOptions,
					loadingListener);
	    }

		return convertView;
	}

	/**
	 * Created once per adapter with a reference to it, then passed to each displayImage call.
	 */
	public SimpleImageLoadingListener loadingListener = new GridLoadingListener(this);
}
