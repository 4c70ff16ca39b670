/*
 * Untyped adapter base. setList simply forwards to setData, which replaces the raw ArrayList and
 * notifies observers. A null list gives a count of 0 and a null item. getItem returns Object, so
 * subclasses cast each element themselves, and item ids are the positions.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 适配器基类（数据为ArrayList）
 */
public abstract class BaseActivityAdapter extends BaseAdapter {
	protected Activity context;
	protected ArrayList items;

	public BaseActivityAdapter(Activity context) {
		this.context = context;
	}

	public void setData(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setList(ArrayList items) {
		setData(items);
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
