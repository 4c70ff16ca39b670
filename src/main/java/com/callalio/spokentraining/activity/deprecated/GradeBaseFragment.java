/*
 * Shows one grade's dialogue list inside a ViewFlipper. Child 0 plays a loading animation, child 1
 * holds the ListView, and child 2 is shown when a request fails while nothing is listed. The grade
 * comes from the "index" argument and is sent as the parent id to ApiClient.getCoursesByParent.
 * Once onCreateView has built the views, loadData either flips straight to the list or starts
 * LoadDataTask on a worker thread. showList puts a list in the adapter and then asks the server
 * for fresh data. GradeHandler, LoadDataTask and HomeDetailCallback each get a reference to this
 * fragment.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.LazyBaseFragment;
import com.callalio.spokentraining.activity.home.HomeDetailActivity;
import com.callalio.spokentraining.adapter.HomeDetailListAdapter;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.HomeDetailDbHelper;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 年级的Fragment
 *
 */
public class GradeBaseFragment extends LazyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Host context captured in onAttach and cleared in onDetach; initViews reads it for the
	 * database helper, which works because onAttach precedes onCreateView.
	 */
	private Context activity;

	/** 是否重新加载过数据（第一次访问接口） */
	boolean reloadRequested;

	/** 是否加载过数据（接口返回成功） */
	boolean hasData;

	/** 当前Fragment的下标 */
	int fragmentIndex;

	/** 数据库管理类 */
	HomeDetailDbHelper dataManager;

	/** handler */
	Handler handler = new GradeHandler(this);

	/** listView */
	private ListView listView;
	/** adapter */
	HomeDetailListAdapter adapter;
	/** 加载动画 */
	private ImageView loadingImage;
	/** 重试布局 */
	private RelativeLayout retryLayout;
	/** ViewFlipper */
	ViewFlipper viewFlipper;
	/** 根视图 */
	private View rootView;

	private AnimationDrawable loadingAnimation;

	/**
	 * view是否以及创建
	 */
	private boolean viewCreated;

	/**
	 * Runs only once the views exist and the base class reports the fragment visible. If data is
	 * already loaded and no reload is pending, the list is shown without another fetch; otherwise
	 * a background load starts.
	 */
	@Override
	protected void loadData() {
		if (viewCreated && visible) {
			if (!reloadRequested && hasData) {
				// 切换到展示界面
				switchView(viewFlipper, 1);
			} else {
				loadDataAsync();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set; a missing "index" key gives 0, which is then the id
		// requested.
		fragmentIndex = getArguments().getInt("index");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grade_base, null);
		// initViews needs rootView assigned first, since every lookup goes through it.
		initViews();
		return rootView;
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		listView = (ListView) rootView.findViewById(R.id.main_detailFragment_listView);
		listView.setOnItemClickListener(this);
		loadingImage = (ImageView) rootView.findViewById(R.id.loading_home_detail);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
		retryLayout = (RelativeLayout) rootView.findViewById(R.id.homedetail_retry_container);
		retryLayout.setOnClickListener(this);
		adapter = new HomeDetailListAdapter(getActivity());
		listView.setAdapter(adapter);
		dataManager = HomeDetailDbHelper.getInstance(activity);
		LogUtil.debug(TAG, "添加适配器---------------->");

		// Set before lazyLoad so that loadData's viewCreated check can pass on this first call.
		viewCreated = true;
		// 加载数据
		lazyLoad();
	}

	/**
	 * 异步获取返回数据
	 *
	 * @param oldList
	 */
	void fetchDetails(final ArrayList<SpeechDialogue> oldList) {

		// 如果有数据，记录标识
		if (oldList != null && oldList.size() > 0) {
			// A non-empty list marks the fragment as having data, so a failed request below keeps
			// it on screen instead of flipping to child 2.
			hasData = true;
		}

		try {
			//根据index来请求指定数据
			LogUtil.debug(TAG, "index-->" + String.valueOf(fragmentIndex));
			// The result comes back through HomeDetailCallback, which is handed oldList together
			// with this fragment.
			ApiClient.getCoursesByParent(String.valueOf(fragmentIndex), new HomeDetailCallback(this, oldList));
		} catch (NetWorkException e) {
			e.printStackTrace();
			dismissProgress();
			showToast(e.getErrorMessage());
			// Only when nothing was listed does a failure clear hasData and show child 2; an
			// existing list stays visible.
			if (null == oldList || oldList.size() == 0) {
				hasData = false;
				// 此时展示view
				switchView(viewFlipper, 2);
			}
		}
	}

	/**
	 * 添加数据到adapter中
	 *
	 * @param list
	 */
	void showList(ArrayList<SpeechDialogue> list) {

		viewFlipper.setVisibility(View.VISIBLE);
		switchView(viewFlipper, 1);
		adapter.setList(list);
		listView.setAdapter(adapter);
		// Showing first and fetching afterwards lets a stored list appear at once while the
		// network copy is requested.
		fetchDetails(list);
	}

	/**
	 * 异步加载列表数据
	 */
	private void loadDataAsync() {
		LogUtil.verbose(TAG, "取数据");
		// A new single-thread executor is made per call; shutdown lets the submitted task finish
		// and then releases the thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new LoadDataTask(this));
		executor.shutdown();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.homedetail_retry_container:
				// Tapping the retry area goes back through lazyLoad.
				lazyLoad();
				break;
			default:
				break;
		}
	}

	/**
	 * 展示切换
	 *
	 * @param flipper
	 * @param displayedChild
	 */
	void switchView(ViewFlipper flipper, int displayedChild) {
		LogUtil.verbose(TAG, "showView");
		// Only child 0 starts the frame animation; the image resource is set each time so
		// getDrawable returns the AnimationDrawable from grade_loading_anim.
		if (displayedChild == 0) {
			LogUtil.verbose(TAG, "donghua");
			// 动画初始化
			loadingImage.setImageResource(R.drawable.grade_loading_anim);
			loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
			loadingAnimation.start();
		}
		LogUtil.verbose(TAG, "切换视图");
		flipper.setDisplayedChild(displayedChild);
	}

	/**
	 * listView的item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(getActivity(), HomeDetailActivity.class);

		// The tapped item goes under "list" and its position under "position", both taken from the
		// adapter's current list.
		intent.putExtra("list", (Serializable) adapter.getList().get(position));
		intent.putExtra("position", position);

		startActivity(intent);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}
}
