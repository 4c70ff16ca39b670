/*
 * Shows the course list for one grade, chosen by the index argument, inside a ViewFlipper whose
 * displayed child is picked by showView. When the fragment is prepared and visible, loadData reads
 * the cached courses from HomeDetailDbHelper on a background executor and posts the result to
 * handler. A non-empty cache is shown at once and then refreshed from the network; an empty one
 * shows the loading child and fetches from the network only. Successful network results are saved
 * back to the database on another thread. isFirst and hadLocalData carry this state between loads,
 * and tapping a row opens HomeDetailActivity with that item.
 */
package com.callalio.spokentraining.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.HomeDetailListAdapter;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.activity.common.LazyBaseFragment;
import com.callalio.spokentraining.database.HomeDetailDbHelper;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 根据不同的年级显示课程的布局
 */
public class GradeBaseFragment extends LazyBaseFragment implements OnClickListener,
		OnItemClickListener {
	private View view;
	private Context mContext;
	private ImageView animationIv;
	private ListView lvHomeList;
	private AnimationDrawable animationDrawable;
	ViewFlipper viewFlipper;
	private RelativeLayout noneNetWorkLayout;
	HomeDetailListAdapter adapter;
	/**
	 * Set by the database read: true when the cache for this grade was empty, false when it had
	 * rows.
	 */
	boolean isFirst;
	// 记录本地数据是否为空
	boolean hadLocalData;
	// 所属年级的ID
	int index;
	//是否被初始化
	private boolean isPrepared;
	//数据库
	HomeDetailDbHelper homeDetailDb;
	
	private static final int CONN_NET_WORK = 1;// 连接网络
	private static final int GET_FROM_LOCAL = 2;// 从本地获取数据

	/**
	 * Receives the executor's result, so view updates happen on the thread that created this
	 * Handler rather than on the executor thread.
	 */
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogUtil.error(TAG, "handleMessage");
			switch (msg.what) {
			case CONN_NET_WORK:
				LogUtil.info(TAG, "收到消息，进行网络请求");
				// Cache empty: on a first load (isFirst true, set just before the message) show
				// child 0 with the loading animation and fetch with null, since there is nothing
				// on screen to fall back on.
				if (!hadLocalData) {
					if(isFirst){
						showView(viewFlipper, 0);
						getDataFromNet(null);
					}else{
						showView(viewFlipper, 1);
					}
				}else{
					showView(viewFlipper, 1);
				}
				break;
			case GET_FROM_LOCAL:
				LogUtil.info(TAG, "收到消息，从本地获取数据");
				// msg.obj is the non-empty list posted by the database read.
				ArrayList al = (ArrayList) msg.obj;
				displayLocalData(al);
				break;
			}
		};
	};

	public GradeBaseFragment() {

	}

	/**
	 * Stores index in the arguments Bundle, which onCreate reads back; keeping it in arguments
	 * lets Android recreate the fragment through the empty constructor with the same grade.
	 */
	public static GradeBaseFragment newInstance(int index) {
		GradeBaseFragment mGradeBaseFragment = new GradeBaseFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		mGradeBaseFragment.setArguments(args);
		return mGradeBaseFragment;
	}

	@Override
	protected void loadData() {
		// Runs only after init has bound the views (isPrepared) and while the inherited visible
		// flag is set.
		if (!isPrepared || !visible) {
			return;
		}
		// Later loads with data already shown just flip to list child 1; otherwise the cache is
		// read again. On the very first call both flags are false, so this branch is skipped.
		if ((!isFirst )
				&& hadLocalData) {
			showView(viewFlipper, 1);
			return;
		}else{
			LogUtil.error(TAG, "取数据");
			// A new single-thread executor is made for each load; shutdown below lets the
			// submitted read finish and then frees the thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.submit(new Runnable() {

				@Override
				public void run() {
					ArrayList list = homeDetailDb.loadDetails(String.valueOf(index));
					if (list == null || list.size() == 0) {
						isFirst = true;
						Message msg = handler.obtainMessage();
						msg.what = CONN_NET_WORK;
						handler.sendMessage(msg);
					} else {
						isFirst = false;
						Message msg = handler.obtainMessage();
						msg.what = GET_FROM_LOCAL;
						msg.obj = list;
						handler.sendMessage(msg);
					}

				}
			});
			executor.shutdown();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments() must be non-null here, so create the fragment through newInstance.
		index = bundle.getInt("index");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_detail, null);
		init();
		return view;

	}

	private void init() {

		lvHomeList = (ListView) view.findViewById(R.id.lv_detail_list);
		lvHomeList.setOnItemClickListener(this);
		animationIv = (ImageView) view.findViewById(R.id.iv_load_animation);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_home_detail);
		noneNetWorkLayout = (RelativeLayout) view
				.findViewById(R.id.rl_home_detail_none_net_work);

		noneNetWorkLayout.setOnClickListener(this);
		adapter = new HomeDetailListAdapter(getActivity());
		lvHomeList.setAdapter(adapter);
		homeDetailDb = HomeDetailDbHelper.getInstance(mContext);
		LogUtil.info(TAG, "添加适配器---------------->");
		// isPrepared is set only after all views and the database helper exist, so the guard in
		// loadData keeps it from running against null views.
		isPrepared = true;
		lazyLoad();

	}

	/**
	 * 从网络拿数据，并存入数据库 - 不管本地有没有数据都会执行此方法
	 */
	final void getDataFromNet(final ArrayList al) {
		// Called with the cached list or null. A non-empty list marks that data is already
		// displayed, and that decides the fallback child when the request fails.
		if (al != null && al.size() > 0) {
			hadLocalData = true;
		}

		try {
			LogUtil.info(TAG, "index-->" + String.valueOf(index));
			ApiClient.getCoursesByParent(String.valueOf(index),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							try {
								final ArrayList list = ResponseParser
										.parseCourseSummaries(content);
								
								// An empty server result shows child 3 and is not saved, which
								// leaves any cached rows in the database.
								if (list == null || list.size() == 0) {
									showView(viewFlipper, 3);
									return;
								}
								// The database write runs on its own thread while the adapter is
								// updated here at once, so the list shows before the save
								// finishes.
								new Thread(new Runnable() {
									public void run() {
										homeDetailDb.saveDetails(list);
										dismissProgress();
									}
								}).start();
								hadLocalData = true;
								showView(viewFlipper, 1);
								adapter.setList(list);
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgress();
								// After a parse or server error, keep list child 1 if cached rows
								// are shown, else show child 3.
								if (al != null && al.size() != 0) {
									viewFlipper.setVisibility(View.VISIBLE);
									showView(viewFlipper, 1);
								}else{
									showView(viewFlipper, 3);
								}
							} catch (ResponseException e) {
								e.printStackTrace();
								dismissProgress();
								showToast(e.getErrorMessage());
								if (al != null && al.size() != 0) {
									viewFlipper.setVisibility(View.VISIBLE);
									showView(viewFlipper, 1);
								}else{
									showView(viewFlipper, 3);
								}
							}
							
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dismissProgress();
							showToast("获取数据失败");
							// Child 3 is shown first and then replaced by child 1 when a cached
							// list exists, so the cached list stays visible after a failed
							// refresh.
							showView(viewFlipper, 3);
							if (al != null && al.size() != 0) {
								hadLocalData = true;
								viewFlipper.setVisibility(View.VISIBLE);
								showView(viewFlipper, 1);
							} else {
								hadLocalData = false;
								showView(viewFlipper, 3);
							}
						}
						

					});
		} catch (RequestException e) {
			e.printStackTrace();
			dismissProgress();
			showToast(e.getErrorMessage());
			// A request that could not be built shows child 2 only when nothing is cached; with
			// cached data the current view is left unchanged.
			if (al == null || al.size() == 0) {
				hadLocalData = false;
				showView(viewFlipper, 2);
			}
		}
	}

	/**
	 * 显示本地数据前要做的界面处理
	 * 
	 * @param list
	 */
	private void displayInitData(ArrayList list) {
		if (list == null || list.size() == 0) {

			showView(viewFlipper, 1);

		} else {
			if (!hadLocalData) {
				showView(viewFlipper, 0);
			}
		}
	}

	/**
	 * 显示从本地获得的数据
	 * 
	 * @param list
	 */
	final void displayLocalData(ArrayList list) {

		// Shows the cached rows first, then getDataFromNet(list) refreshes them; passing the list
		// lets the network callbacks fall back to it.
		viewFlipper.setVisibility(View.VISIBLE);
		showView(viewFlipper, 1);
		adapter.setList(list);
		lvHomeList.setAdapter(adapter);
		getDataFromNet(list);
	}

	/**
	 * 从数据库取数据并初始化界面
	 */
	private void getHomeDetailDataInitView() {
		LogUtil.error(TAG, "取数据");
		Executors.newSingleThreadExecutor().submit(new Runnable() {

			@Override
			public void run() {
				ArrayList list = homeDetailDb.loadDetails(String.valueOf(index));
				if (list == null || list.size() == 0) {
					isFirst = true;
					Message msg = handler.obtainMessage();
					msg.what = CONN_NET_WORK;
					handler.sendMessage(msg);
				} else {
					isFirst = false;
					Message msg = handler.obtainMessage();
					msg.what = GET_FROM_LOCAL;
					msg.obj = list;
					handler.sendMessage(msg);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home_detail_none_net_work:
			// Tapping the no-network layout retries the load through lazyLoad, as init does.
			lazyLoad();
			break;

		default:
			break;
		}

	}

	final void showView(ViewFlipper flipper, int state) {
		LogUtil.error(TAG, "showView");
		// State 0 also reloads and starts the frame animation on animationIv; every state then
		// selects the flipper child with that index.
		if (state == 0) {
			LogUtil.error(TAG, "donghua");
			animationIv.setImageResource(R.drawable.load_animation);
			animationDrawable = (AnimationDrawable) animationIv.getDrawable();
			animationDrawable.start();
		}
		LogUtil.error(TAG, "切换视图");
		flipper.setDisplayedChild(state);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
		// Each adapter item is cast to Serializable for the extra, so items must implement it or
		// the cast throws ClassCastException.
		intent.putExtra("list", (Serializable)adapter.getList().get(position));
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the Activity reference set in onAttach once the fragment is detached.
		mContext = null;
	}
}
