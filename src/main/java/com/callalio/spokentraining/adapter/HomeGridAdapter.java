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
import com.callalio.spokentraining.entity.HomeDetailEntity;
import com.callalio.spokentraining.util.Logger;

public class HomeGridAdapter extends ArrayListAdapter<HomeDetailEntity>{

	public HomeGridAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder;
		Logger.debug("TAG", "position="+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item, parent,false);
			viewHolder = new GridViewHolder(this);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_grid_item_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_grid_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GridViewHolder) convertView.getTag();
		}

		HomeDetailEntity item = (HomeDetailEntity) getList().get(position);


		viewHolder.title.setText(item.getTitle_cn());

		((HomeDetailEntity) getList().get(position)).gethList();  //图片下面的小标题列表
		if (item.getImage_url() != null) {
			ImageLoader.getInstance().displayImage(
					item.getImage_url(),
					viewHolder.image,
					MyApplication.defaultImageOptions,
					loadingListener);
	    }

		return convertView;
	}

	public SimpleImageLoadingListener loadingListener = new GridLoadingListener(this);
}
