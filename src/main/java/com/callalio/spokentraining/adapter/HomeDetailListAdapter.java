/*
 * Binds dialogues to detail-page rows, each showing the subtitle as text and an image loaded from
 * the content string. Rows are inflated against the parent without attaching and reuse a holder
 * stored in the tag. Images load through the shared image loader with the detail display options
 * and a single listener.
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

public class HomeDetailListAdapter extends ArrayListAdapter<SpeechDialogue>{

	public HomeDetailListAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder viewHolder;
		LogUtil.debug("TAG", "position="+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_page_detail_page, parent,false);
			viewHolder = new DetailViewHolder(this);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_title);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder) convertView.getTag();
		}

		SpeechDialogue item = getList().get(position);
		LogUtil.debug("TAG", item.getContent());//图片地址
		LogUtil.debug("TAG", getList().get(position).getSubtitle());  //大标题
		

		viewHolder.title.setText(item.getSubtitle());

		getList().get(position).getSentences();  //图片下面的小标题列表
		// When content is null no load is started, and the image view is left as it is.
		if (item.getContent() != null) {
			ImageLoader.getInstance().displayImage(
					item.getContent(),
					viewHolder.image,
					MyApplication.detailImageOptions,
					loadingListener);
	    }

		return convertView;
	}

	/**
	 * One listener instance, built with a reference to this adapter, receives the callbacks for
	 * every row's image request.
	 */
	public SimpleImageLoadingListener loadingListener = new DetailLoadingListener(this);
}
