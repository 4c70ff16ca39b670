/*
 * Lists the courses of one category whose index arrives from the home screen under
 * "index_of_click_items". onCreate uses that index to pick the title, inflates the content and
 * calls initViews, which sets up the adapter and the database helper and starts loadData on a
 * background executor. showList puts a given list on screen and then calls requestList, which asks
 * ApiClient for the category's courses by the same index and hands them to
 * CommListRequestCallback. The ViewFlipper is used with child 0 as the loading animation, 1 as the
 * list and 2 as the retry view. Tapping a row opens HomeDetailActivity with that row's
 * SpeechDialogue.
 */
package com.callalio.spokentraining.activity.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.adapter.HomeDetailListAdapter;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.HomeDetailDbHelper;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 普通卡片列表,用户单独卡片点击进入的列表
 */
public class CommListActivity extends TitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private RelativeLayout retryLayout;
	ViewFlipper flipper;
	private View contentView;
	private ImageView loadingIcon;

	private AnimationDrawable loadingAnim;
	HomeDetailListAdapter adapter;
	HomeDetailDbHelper dataStore;

	int titleIndex;
	boolean busy;
	boolean hasData;

	private String[] titles = { "", "", "", "",
			"", "", "", "",
			"", "", "", "",
			"", "", "",
			"", "", "",
			"", "", "",
			"", "", ""};

	private String indexKey = "index_of_click_items";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the key is absent, and the value indexes titles, so it must lie in
		// 0..23; the home screen sends 10 to 21.
		titleIndex = bundle.getInt(indexKey);
		setTopTitle(titles[titleIndex], R.drawable.left, 0, new CommListBackListener(this), 0, 0, null);

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		contentView = inflater.inflate(R.layout.activity_common_list, null);
		super.setContent(contentView);

		// 初始化界面View
		initViews();
	}

	private void initViews() {

		listView = (ListView) contentView.findViewById(R.id.lv_common);

		// 点击观看详情
		listView.setOnItemClickListener(this);

		// 初始化加载loading动画
		loadingIcon = (ImageView) contentView.findViewById(R.id.iv_loading);
		flipper = (ViewFlipper) contentView.findViewById(R.id.vf_common);
		retryLayout = (RelativeLayout) contentView.findViewById(R.id.ll_retry);
		retryLayout.setOnClickListener(this);

		adapter = new HomeDetailListAdapter(getActivity());
		LogUtil.log(TAG, "");
		listView.setAdapter(adapter);
		dataStore = HomeDetailDbHelper.getInstance(this);

		// Both flags are still false on first creation, so this path always calls loadData from
		// onCreate.
		if (busy || !hasData) {
			// 加载数据
			loadData();
		} else {
			showFlipperChild(flipper, 1);
		}
	}

	/**
	 * 进行分类列表数据
	 * 
	 * @param dataProvider
	 */
	void requestList(ArrayList<SpeechDialogue> dataProvider) {

		LogUtil.log(TAG, "进行网络请求方法中----");

		// A non-empty cached list sets hasData, so a later retry click only shows the list instead
		// of loading again.
		if (dataProvider != null && dataProvider.size() > 0) {
			hasData = true;
		}
		try {
			ApiClient.getCoursesByParent(String.valueOf(titleIndex),
					new CommListRequestCallback(this, dataProvider));
		} catch (NetWorkException e) {
			e.printStackTrace();
			dismissProgress();
			showToast(e.getErrorMessage());
			// The retry view appears only when nothing can be shown; with cached rows the list
			// stays visible and only the toast is shown.
			if (dataProvider == null || dataProvider.size() == 0) {
				showFlipperChild(flipper, 2);
			}
		}
	}

	void showList(ArrayList<SpeechDialogue> dataProvider) {
		flipper.setVisibility(View.VISIBLE);
		showFlipperChild(flipper, 1);
		adapter.setList(dataProvider);
		listView.setAdapter(adapter);
		// The list is shown first and then refreshed from the network, using the same list to
		// decide on the error view.
		requestList(dataProvider);
	}

	private void loadData() {
		// Runs CommListLoadTask off the UI thread; each call creates its own single-thread
		// executor.
		Executors.newSingleThreadExecutor().submit(new CommListLoadTask(this));
	}

	Handler handler = new CommListHandler(this);

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_retry:
			// With data already present the retry just returns to the list; otherwise it reloads.
			if (!busy && hasData) {
				showFlipperChild(flipper, 1);
			} else {
				loadData();
			}
			break;
		}
	}

	void showFlipperChild(ViewFlipper flipper, int index) {
		// Only the loading child restarts its frame animation; other indexes just switch children.
		if (index == 0) {
			loadingIcon.setImageResource(R.drawable.loading_anim);
			loadingAnim = (AnimationDrawable) loadingIcon.getDrawable();
			loadingAnim.start();
		}
		flipper.setDisplayedChild(index);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomeDetailActivity.class);
		// The ListView has no header here, so position maps straight onto the adapter's list.
		intent.putExtra("list", (Serializable) adapter.getList().get(position));
		intent.putExtra("position", position);
		startActivity(intent);

	}
}
