/*
 * Binds each CourseInfo entry to a recycled my_course_item row, showing a shortened summary as the
 * title and loading the cover image asynchronously through ImageLoader. The adapter is also the
 * click listener for every row's delete button, and it passes the clicked row's position to the
 * ItemActionListener given at construction.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.util.ListUtils;
import com.callalio.spokentraining.view.StripProgressBar;

/**
 * 课程列表视图适配器，显示书本封面与书本名称
 */
public class MyCourseAdapter extends ArrayListAdapter<CourseInfo> implements View.OnClickListener {

	private final String TAG = getClass().getName();

	private ItemActionListener clickListener;

	public MyCourseAdapter(Activity context, ItemActionListener clickListener) {
		super(context);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseItemViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			// 获取缓存对象
			convertView = mContext.getLayoutInflater().inflate(R.layout.my_course_item, null);
			// 加载组建缓存
			holder = new CourseItemViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.cover_image);
			holder.title = (TextView) convertView.findViewById(R.id.course_item_title);
			holder.progress = (StripProgressBar) convertView.findViewById(R.id.course_item_progress);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_delete_button);
			convertView.setTag(holder);
		} else {
			// 获取已缓存的组件
			holder = (CourseItemViewHolder) convertView.getTag();
		}
		// 数据源
		CourseInfo course = mList.get(position);
		// 数据填充
		if (ListUtils.isNotEmpty(course)) {
			// 课程标题显示，过长时截断
			if (course.getSummary() != null) {
				String tempStr = course.getSummary();
				// A summary over 23 characters becomes its first 20 characters plus "...", so a
				// 30-character summary shows as 23 characters, while summaries of 21 to 23
				// characters stay whole.
				if (tempStr.length() > 23) {
					tempStr = tempStr.substring(0, 20) + "...";
				}
				holder.title.setText(tempStr);
			}
			// 课程封面显示
			if (ListUtils.isNotEmpty(course.getCoverUrl())) {
				ImageLoader.getInstance().displayImage(course.getCoverUrl(),
					holder.cover, MyApplication.defaultImageOptions,
					new CourseCoverLoadingListener(this, convertView));
			}
		}
		// 课程删除按钮事件处理
		holder.deleteButton.setTag(position);
		// The position is stored on the button on every bind because one listener serves all rows
		// and a recycled view may now show a different position.
		holder.deleteButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This is the Integer that getView stored on the delete button.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.item_delete_button:
				clickListener.itemDelete(position);
				break;
			default:
				break;
		}
	}

}
