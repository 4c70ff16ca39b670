/*
 * Home tab with a banner carousel, shortcut buttons and a course grid. onActivityCreated sets the
 * layout and title bar, registers a scan listener with CaptureActivity, then bindViews finds the
 * views in the host activity, wires every button and the grid to this fragment and starts
 * loadGridItems on a background executor. TabHomeStartTask is posted to a Handler so it runs after
 * setup returns. Buttons open BaseListActivity for 22 and 23 or CommListActivity with a category
 * number, all under the same intent key. setupBanner turns the banners list into an auto-playing
 * carousel, and grid or banner clicks open the course detail, the number-15 list or a web link.
 */
package com.callalio.spokentraining.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zxing.activity.CaptureActivity;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleFragment;
import com.callalio.spokentraining.adapter.HomeGridAdapter;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.ListenDatabase;
import com.callalio.spokentraining.entity.BannerDataEntity;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.view.WeAllListeningGridView;
import com.callalio.spokentraining.view.banner.BannerController;
import com.callalio.spokentraining.view.banner.BannerListener;
import com.callalio.spokentraining.view.banner.network.NetworkImageIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主界面（主页）
 */
public class TabHomeFragment extends TitleFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, BannerListener {

	private ImageButton listButton22;
	private ImageButton listButton23;
	private ImageButton cardButton10;
	private ImageButton cardButton11;
	private ImageButton cardButton12;
	private ImageButton cardButton13;
	private ImageButton cardButton14;
	private ImageButton cardButton16;
	private ImageButton cardButton17;
	private ImageButton cardButton18;
	private ImageButton cardButton19;
	private ImageButton cardButton21;
	private LinearLayout loadingLayout;

	private ImageButton scanButton;
	private NetworkImageIndicatorView bannerView;
	private WeAllListeningGridView gridView;

	/**
	 * Set in onAttach and cleared in onDetach; the click intents are built with it.
	 */
	Context context;
	ListenDatabase listenDatabase;
	HomeGridAdapter gridAdapter;
	private BannerController bannerController;
	/**
	 * Read by setupBanner and onBannerItemClick; a click position indexes this list directly.
	 */
	protected ArrayList<BannerDataEntity> banners;

	/**
	 * 传递启动类别(跳转详情页面)的标识
	 */
	private String indexKey = "index_of_click_items";

	public static TabHomeFragment newInstance() {
		TabHomeFragment f = new TabHomeFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout is set before bindViews because the views are looked up in the activity
		// afterwards.
		setContent(R.layout.activity_home);
		setTopTitle("", R.drawable.shaoyishao, new TabHomeTitleLeftListener(
				this), R.drawable.elt_qt,
				new TabHomeTitleRightListener(this));
		// 初始化扫描UI监听对象等
		CaptureActivity.setOnScanListener(new TabHomeScanListener(this));

		// 初始化界面View，跳转按钮绑定监听
		bindViews();

		// post defers TabHomeStartTask until the current main-thread message, this setup, has
		// finished.
		new Handler().post(new TabHomeStartTask(this));

		// The loading overlay is hidden and disabled right after setup.
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setEnabled(false);
	}

	/**
	 * 初始化banner数据并启动轮播
	 */
	protected void setupBanner() {
		// With null or empty banners nothing is built, bannerController stays null and
		// pauseBanner/resumeBanner do nothing.
		if (banners != null && banners.size() != 0) {

			ArrayList<String> imageUrls = new ArrayList<String>();
			// URLs keep the order of banners, so the carousel position clicked maps back to the
			// same entry.
			for (BannerDataEntity item : banners) {
				imageUrls.add(item.getImageUrl());
			}

			bannerView.setupLayoutByImageUrl(imageUrls);
			bannerView.show();
			bannerView.setOnItemClickListener(this);

			bannerController = new BannerController(bannerView);
			bannerController.setAutoPlay(true);
			// 3 * 1000 gives 3000 ms for both arguments.
			bannerController.setInterval(3 * 1000, 3 * 1000);
			bannerController.start();
		}
	}

	public void pauseBanner() {
		if (bannerController != null) {
			bannerController.stop();
		}
	}

	public void resumeBanner() {
		if (bannerController != null) {
			bannerController.start();
		}
	}

	/**
	 * 请求首页数据
	 */
	final void loadHomeData() {
		try {
			// Failures only show a toast; the result is handled by TabHomeDataCallback.
			ApiClient.getRecommendedCourses(new TabHomeDataCallback(this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; the "result" string is sent as the parent id to
		// getCoursesByParent and ScanResultCallback gets the reply.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			showProgress("");
			try {
				ApiClient.getCoursesByParent(result,
						new ScanResultCallback(
								this));
			} catch (NetWorkException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
				dismissProgress();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	private void bindViews() {
		Activity activity = getActivity();

		// Views are found through the activity, so the layout set with setContent must already be
		// attached to it.
		gridView = (WeAllListeningGridView) activity
				.findViewById(R.id.gv_home_list);

		gridView.setOnItemClickListener(this);

		bannerView = (NetworkImageIndicatorView) activity
				.findViewById(R.id.nii_banner_indicator);

		listButton22 = (ImageButton) activity.findViewById(R.id.btn_enter_22);
		listButton23 = (ImageButton) activity.findViewById(R.id.btn_enter_23);

		cardButton10 = (ImageButton) activity.findViewById(R.id.btn_cmd_10);
		cardButton13 = (ImageButton) activity.findViewById(R.id.btn_cmd_13);
		cardButton14 = (ImageButton) activity.findViewById(R.id.btn_cmd_14);
		scanButton = (ImageButton) activity.findViewById(R.id.btn_scan);
		cardButton16 = (ImageButton) activity.findViewById(R.id.btn_cmd_16);

		cardButton17 = (ImageButton) activity.findViewById(R.id.btn_cmd_17);
		cardButton18 = (ImageButton) activity.findViewById(R.id.btn_cmd_18);
		cardButton19 = (ImageButton) activity.findViewById(R.id.btn_cmd_19);
		loadingLayout = (LinearLayout) activity
				.findViewById(R.id.main_load_layout);
		cardButton21 = (ImageButton) activity.findViewById(R.id.btn_cmd_21);
		cardButton12 = (ImageButton) activity.findViewById(R.id.btn_cmd_12);
		cardButton11 = (ImageButton) activity.findViewById(R.id.btn_cmd_11);

		listButton22.setOnClickListener(this);
		listButton23.setOnClickListener(this);

		cardButton10.setOnClickListener(this);
		cardButton13.setOnClickListener(this);
		cardButton14.setOnClickListener(this);
		cardButton16.setOnClickListener(this);
		cardButton17.setOnClickListener(this);
		cardButton19.setOnClickListener(this);
		cardButton18.setOnClickListener(this);

		scanButton.setOnClickListener(this);

		cardButton11.setOnClickListener(this);
		cardButton12.setOnClickListener(this);
		cardButton21.setOnClickListener(this);

		gridAdapter = new HomeGridAdapter(getActivity());
		gridView.setAdapter(gridAdapter);
		listenDatabase = ListenDatabase.getInstance(context);
		// Called last, after gridAdapter and listenDatabase exist.
		loadGridItems();

	}

	/**
	 * 点击事件处理并启动详情页面
	 */
	public void onClick(View v) {
		Intent intent = null;
		// Example: btn_cmd_13 puts 13 in the extra, which CommListActivity uses as titles[13] and
		// as the parent id "13"; 22 and 23 go to the grade pager instead.
		switch (v.getId()) {

		case R.id.btn_enter_22:
			intent = new Intent();
			intent.putExtra(indexKey, 22);
			intent.setClass(context, BaseListActivity.class);
			break;
		case R.id.btn_enter_23:
			intent = new Intent();
			intent.putExtra(indexKey, 23);
			intent.setClass(context, BaseListActivity.class);
			break;
		case R.id.btn_cmd_10:
			intent = new Intent();
			intent.putExtra(indexKey, 10);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_13:
			intent = new Intent();
			intent.putExtra(indexKey, 13);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_14:
			intent = new Intent();
			intent.putExtra(indexKey, 14);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_scan:
			// The scan button does not start a camera here; it opens the list for number 15 like
			// the banner does.
			intent=createScanIntent();
			break;
		case R.id.btn_cmd_16:
			intent = new Intent();
			intent.putExtra(indexKey, 16);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_17:
			intent = new Intent();
			intent.putExtra(indexKey, 17);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_18:
			intent = new Intent();
			intent.putExtra(indexKey, 18);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_19:
			intent = new Intent();
			intent.putExtra(indexKey, 19);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_21:
			intent = new Intent();
			intent.putExtra(indexKey, 21);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_12:
			intent = new Intent();
			intent.putExtra(indexKey, 12);
			intent.setClass(context, CommListActivity.class);
			break;
		case R.id.btn_cmd_11:
			intent = new Intent();
			intent.putExtra(indexKey, 11);
			intent.setClass(context, CommListActivity.class);
			break;
		}
		startActivity(intent);
	}

	/**
	 * Shared by the scan button and banner number 15 so both open the same list.
	 */
	private Intent createScanIntent() {
		Intent intent=new Intent();
		intent.putExtra(indexKey, 15);
		intent.setClass(context, CommListActivity.class);
		
		return intent;
		
	}

	/**
	 * 加载九宫格主页数据
	 * 
	 * @param dataProvider
	 */
	void requestGridList(ArrayList<SpeechDialogue> dataProvider) {
		if (dataProvider != null && dataProvider.size() > 0) {

		}

		try {
			// The request is sent whatever dataProvider holds; GridListCallback receives the
			// courses.
			ApiClient.getRecommendedCourses(new GridListCallback(this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	void showGridList(ArrayList<SpeechDialogue> dataProvider) {
		// Cached items are shown first, then requestGridList refreshes them from the network.
		gridAdapter.setList(dataProvider);
		gridView.setAdapter(gridAdapter);
		requestGridList(dataProvider);
	}

	private void loadGridItems() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// shutdown still lets the submitted task finish; it only stops new tasks, so the thread
		// ends after GridLoadTask.
		executor.submit(new GridLoadTask(this));
		executor.shutdown();
	}

	Handler handler = new TabHomeHandler(this);

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
		// The position indexes the grid adapter's list, which is passed on as the Serializable
		// course.
		intent.putExtra("list", (Serializable) gridAdapter.getList().get(position));
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onBannerItemClick(View view, int position) {
		BannerDataEntity banner = banners.get(position);

		Intent intent = null;

		// Type 0 stores a number in the url field. Example: "15" opens the number-15 list, while
		// "12" or text that fails to parse leaves intent null and nothing starts. Any other type
		// opens the url with ACTION_VIEW.
		if (banner.getType() == 0) {
			String index = banner.getUrl();
			int itemIndex = -1;
			try {
				itemIndex = Integer.parseInt(index);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (itemIndex == -1) {
				return;
			}
			if (itemIndex == 15) {
				intent = createScanIntent();
			}

		} else {
			Uri url = Uri.parse(banner.getUrl());

			intent = new Intent(Intent.ACTION_VIEW, url);
		}

		// Guards the type-0 cases that produced no intent.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
