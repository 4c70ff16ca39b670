/*
 * Shows a vertical list of course summaries for the category given by the intent's index,
 * preferring cached rows and refreshing them from the network. init, and a tap on the no-network
 * layout, load cached details for the index on a background thread and post the result to handler.
 * An empty cache leads to a network fetch behind a loading animation. A non-empty cache is shown
 * at once and then refreshed. Fetched lists replace the adapter's list and are saved to the
 * database on a separate thread. A ViewFlipper switches children: 0 is the loading animation, 1
 * the list, and 2 and 3 are shown on failure or empty results. isFirst and hasLocalData are shared
 * by the background task, the handler and the network callbacks, and they decide what a retry tap
 * does.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.HomeDetailListAdapter;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.HomeDetailDbHelper;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

//公用的竖向列表activity
public class CommListActivity extends TitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView lvHomeList;
	private ImageView animationIv;
	private AnimationDrawable animationDrawable;
	HomeDetailListAdapter adapter;
	ViewFlipper viewFlipper;
	private RelativeLayout noneNetWorkLayout;
	// 判断是否是第一次访问网络
	boolean isFirst;
	// 判断本地是否有数据
	boolean hasLocalData;
	/**
	 * Message codes for handler. CONN_NET_WORK means the cache was empty; GET_FROM_LOCAL carries
	 * the cached list in msg.obj.
	 */
	private static final int CONN_NET_WORK = 1;
	private static final int GET_FROM_LOCAL = 2;
	/**
	 * Used both to look up the title in nameArray and, as a string, as the category id for the
	 * cache and the API.
	 */
	int index;
	private String INDEX = "index_of_click_items";
	private View view;
	/**
	 * 24 titles, so index must be in 0..23 or the title lookup in onCreate throws.
	 */
	private String[] nameArray = { "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "",
			"", "", "" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is null when the intent has no extras, so the caller must always pass the
		// index.
		index = getIntent().getExtras().getInt(INDEX);
		setTopTitle(nameArray[index], R.drawable.bac, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, 0, null);
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_home_detail, null);
		this.setContent(view);
		init();
	}

	private void init() {
		lvHomeList = (ListView) view.findViewById(R.id.lv_home_detail_list);
		lvHomeList.setOnItemClickListener(this);
		animationIv = (ImageView) view
				.findViewById(R.id.iv_home_detail_animation);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_list_layout);// 动画布局//布局切换

		noneNetWorkLayout = (RelativeLayout) view
				.findViewById(R.id.rl_home_detail_no_net);
		noneNetWorkLayout.setOnClickListener(this);

		adapter = new HomeDetailListAdapter(getActivity());
		LogUtil.info(TAG, "");
		lvHomeList.setAdapter(adapter);
		// Obtained before the branch because both the background load and the network save use it.
		homeDetailDb = HomeDetailDbHelper.getInstance(CommListActivity.this);

		// Both flags start false and init runs only from onCreate, so this call always takes the
		// else branch.
		if (!isFirst && hasLocalData) {
			showView(viewFlipper, 1);
		} else {

			// The cache read runs off the UI thread, and its result is posted to handler. Calling
			// shutdown right after submit lets the queued task finish and then ends the thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.submit(new Runnable() {
				@Override
				public void run() {
					ArrayList homeDetailList = homeDetailDb.loadDetails(String
							.valueOf(index));
					if (homeDetailList == null || homeDetailList.size() == 0) {
						isFirst = true;
						Message msg = handler.obtainMessage();
						msg.what = CONN_NET_WORK;
						handler.sendMessage(msg);
					} else {
						isFirst = false;
						Message msg = handler.obtainMessage();
						msg.what = GET_FROM_LOCAL;
						msg.obj = homeDetailList;
						handler.sendMessage(msg);
					}
				}
			});
			executor.shutdown();
		}
	}

	/**
	 * Created without a Looper argument while the activity is constructed, so handleMessage runs
	 * on the main thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.error(TAG, "handleMessage");
			switch (msg.what) {
			case CONN_NET_WORK:
				LogUtil.info(TAG, "收到消息，进行网络请求");
				viewFlipper.setVisibility(View.VISIBLE);
				// After an empty cache, isFirst is true and hasLocalData is false. That shows the
				// loading animation (child 0) and fetches with no fallback list.
				if (!hasLocalData && isFirst) {
					showView(viewFlipper, 0);
					getDataFromNet(null);
				} else {
					showView(viewFlipper, 1);
				}

				break;
			case GET_FROM_LOCAL:
				LogUtil.info(TAG, "收到消息，从本地获取数据");
				displayLocalData((ArrayList) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	// 声明db数据库帮助类
	HomeDetailDbHelper homeDetailDb;

	/**
	 * arrayList is the cached list already on screen, or null. On a failed fetch, a non-empty
	 * arrayList keeps the list (child 1) visible; otherwise child 3 is shown, or child 2 on a
	 * RequestException.
	 */
	final void getDataFromNet(final ArrayList arrayList) {
		LogUtil.info(TAG, "进行网络请求方法中----");
		if (arrayList != null && arrayList.size() > 0) {
			hasLocalData = true;
		}

		try {
			ApiClient.getCoursesByParent(String.valueOf(index),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							LogUtil.error(TAG, "--->" + response);
							try {

								final ArrayList homeDetailList = ResponseParser
										.parseCourseSummaries(response);

								// An empty parsed result shows child 3 even when cached rows were
								// on display.
								if (homeDetailList == null
										|| homeDetailList.size() == 0) {
									showView(viewFlipper, 3);
									dismissProgress();
								} else {
									// The save runs on its own thread while the adapter is updated
									// at once with the same list.
									new Thread(new Runnable() {
										@Override
										public void run() {
											homeDetailDb
													.saveDetails(homeDetailList);
											dismissProgress();
										}
									}).start();
									hasLocalData = true;
									LogUtil.error(TAG, "");
									showView(viewFlipper, 1);

									adapter.setList(homeDetailList);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgress();
								if (arrayList == null || arrayList.size() == 0) {
									hasLocalData = false;
									showView(viewFlipper, 3);
								} else {
									hasLocalData = true;
									showView(viewFlipper, 1);
								}

							} catch (ResponseException e) {
								e.printStackTrace();
								dismissProgress();
								showToast(e.getErrorMessage());

								if (arrayList == null || arrayList.size() == 0) {
									hasLocalData = false;
									showView(viewFlipper, 3);
								} else {
									hasLocalData = true;
									showView(viewFlipper, 1);
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dismissProgress();
							showToast("");

							// Child 3 is shown first, then replaced by child 1 when a cached list
							// exists.
							showView(viewFlipper, 3);
							if (arrayList == null || arrayList.size() == 0) {
								hasLocalData = false;
								showView(viewFlipper, 3);
							} else {
								hasLocalData = true;
								showView(viewFlipper, 1);
							}
						}
					});
		} catch (RequestException e) {
			e.printStackTrace();
			dismissProgress();
			showToast(e.getErrorMessage());
			// hasLocalData is left unchanged here. Child 2 appears only when no cached list is
			// shown.
			if (arrayList == null || arrayList.size() == 0) {
				showView(viewFlipper, 2);
			}
		}
	}

	private void displayInitData(ArrayList arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			showView(viewFlipper, 1);
		} else {

			if (!hasLocalData) {
				showView(viewFlipper, 0);
			}
		}
	}

	/**
	 * Shows the cached list at once, then fetches with it as the fallback, so a failed refresh
	 * keeps these rows.
	 */
	final void displayLocalData(ArrayList homeDetailList) {
		viewFlipper.setVisibility(View.VISIBLE);
		showView(viewFlipper, 1);
		adapter.setList(homeDetailList);
		lvHomeList.setAdapter(adapter);
		getDataFromNet(homeDetailList);
	}

	/**
	 * Same background cache load as in init, used by the retry tap. Its result again goes through
	 * handler.
	 */
	private void getHomeDetailDataInitView() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new Runnable() {
			@Override
			public void run() {
				ArrayList homeDetailList = homeDetailDb.loadDetails(String
						.valueOf(index));
				if (homeDetailList == null || homeDetailList.size() == 0) {
					isFirst = true;
					Message msg = handler.obtainMessage();
					msg.what = CONN_NET_WORK;
					handler.sendMessage(msg);
				} else {
					isFirst = false;
					Message msg = handler.obtainMessage();
					msg.what = GET_FROM_LOCAL;
					msg.obj = homeDetailList;
					handler.sendMessage(msg);
				}
			}
		});
		executor.shutdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_home_detail_no_net:
			// Once cached rows have been shown, isFirst is false and hasLocalData is true, so a
			// tap only switches back to the list; otherwise the cache is loaded again.
			if (!isFirst && hasLocalData) {
				showView(viewFlipper, 1);
			} else {
				getHomeDetailDataInitView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Child 0 restarts the frame animation each time it is shown. Other children only switch the
	 * flipper.
	 */
	final void showView(ViewFlipper mViewFlipper, int displayedChild) {
		if (displayedChild == 0) {
			animationIv.setImageResource(R.drawable.animation_home_banner);
			animationDrawable = (AnimationDrawable) animationIv.getDrawable();
			animationDrawable.start();
		}
		mViewFlipper.setDisplayedChild(displayedChild);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes the adapter's list. The chosen element is passed under "list" as a
		// Serializable together with its position, so elements must implement Serializable.
		Intent intent = new Intent(CommListActivity.this,
				HomeDetailActivity.class);

		intent.putExtra("list",
				(Serializable) this.adapter.getList().get(position));
		intent.putExtra("position", position);
		startActivity(intent);

	}

}
