/*
 * List adapter for untyped Object items, relying on the ArrayListAdapter base for the Activity
 * context and the item list.
 */
package com.callalio.spokentraining.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class GradeAdapter extends ArrayListAdapter<Object> {

	public GradeAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
