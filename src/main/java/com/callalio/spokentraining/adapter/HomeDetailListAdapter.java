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

public class HomeDetailListAdapter extends ArrayListAdapter<HomeDetailEntity>{

	public HomeDetailListAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder viewHolder;
		Logger.debug("TAG", "position="+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_page_detail_page, parent,false);
			viewHolder = new DetailViewHolder(this);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_title);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder) convertView.getTag();
		}

		HomeDetailEntity item = (HomeDetailEntity) getList().get(position);
		Logger.debug("TAG", item.getImage_url());//图片地址
		Logger.debug("TAG", ((HomeDetailEntity) getList().get(position)).getTitle_cn());  //大标题
		

		viewHolder.title.setText(item.getTitle_cn());

		((HomeDetailEntity) getList().get(position)).gethList();  //图片下面的小标题列表
		if (item.getImage_url() != null) {
			ImageLoader.getInstance().displayImage(
					item.getImage_url(),
					viewHolder.image,
					MyApplication.detailImageOptions,
					loadingListener);
	    }

		return convertView;
	}

	public SimpleImageLoadingListener loadingListener = new DetailLoadingListener(this);
}
