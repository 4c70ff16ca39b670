/*
 * Shows the user's courses in a tab. Each time the tab becomes visible it fills the list from the
 * local course database, then, if the network is up, requests the current courses from the server.
 * showView switches a ViewFlipper among loading, list, empty and error screens. A server reply is
 * parsed in a Handler-posted task and replaces the shared list field, and a copy is written to the
 * course and unit databases on a background thread. The adapter calls back into itemDelete and
 * itemJump, which remove a course on the server and locally, or open its units.
 */
package com.callalio.spokentraining.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.HistoryAdapter;
import com.callalio.spokentraining.adapter.ItemActionListener;
import com.callalio.spokentraining.activity.common.TitleFragment;
import com.callalio.spokentraining.database.CourseDbHelper;
import com.callalio.spokentraining.database.TmDbHelper;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.DialogClickCallback;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.LoginConflictDialog;
import com.callalio.spokentraining.util.NetworkUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ViewMeasurer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TabCourseFragment extends TitleFragment implements View.OnClickListener, OnRefreshListener2,
		ItemActionListener {
	Activity mActivity;

	PrefsHelper preferencesService;
	UnitDatabase unitDb;
	CourseDbHelper courseDb;
	/**
	 * Shared by the adapter, the network callbacks and itemDelete; it is replaced wholesale by a
	 * non-empty server reply and shrunk in place when a course is deleted.
	 */
	ArrayList<CourseInfo> list = new ArrayList<CourseInfo>();
	private AnimationDrawable animationDrawable;
	private ViewFlipper viewFlipper;
	private ImageView animationIv;
	private RelativeLayout nonetworkLayout;
	PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	HistoryAdapter courseAdapter;
	private TmDbHelper teachingmaterialdb;
	private Intent intent = null;
	// 控制引导图的逻辑变量
	private boolean isFirstEntryTabCourse = true;

	private PopupWindow popupWindow;

	public static TabCourseFragment newInstance() {
		TabCourseFragment f = new TabCourseFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation of this fragment while the host activity's intent carries the
		// "jump" extra, so the add-course screen opens straight away.
		if (mActivity.getIntent().getBooleanExtra("jump", false)) {
			Intent _intent = new Intent(mActivity, AddCourseActivity.class);
			mActivity.startActivity(_intent);
		}

		unitDb = UnitDatabase.getInstance(mActivity);
		courseDb = CourseDbHelper.getInstance(mActivity);
	}

	private void showRightTopTip() {
		View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.tip_tab,
				null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		// 点击外部区域时PopupWindow不消失
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		View imageView = getTitleLayout().findViewById(R.id.add_course_tv);
		// 测量视图大小
		int imageViewH = ViewMeasurer.measureView(imageView)[1];
		// Offsets are scaled from the measured height of the title's add-course view; a height of
		// 50 px gives x = 10 and y = 65 from the top-right corner.
		int x = (int) (imageViewH * 0.2);
		int y = (int) (imageViewH * 1.3);

		// Showing a popup over a finishing activity is skipped, since its window may already be
		// going away.
		if (!getActivity().isFinishing()) {
			popupWindow.showAtLocation(mListView, Gravity.TOP | Gravity.RIGHT, x, y);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContent(R.layout.tab_course);
		setTopTitle("我的课程", 0, 0, null, 0,
				0, null);
		preferencesService = PrefsHelper.getInstance(mActivity.getApplicationContext());
		initView();
		// The fragment may be visible before views exist; setUserVisibleHint waits for
		// preferencesService, which is only set here, so fragmentVisible never runs before
		// initView.
		if (getUserVisibleHint()) {
			fragmentVisible();
		}
	}

	/**
	 * 当前Fragment可见时调用此方法
	 */
	public void fragmentVisible() {
		// The stored flag is read and, if still true, written back as false, so it is true only on
		// the first visible entry.
		isFirstEntryTabCourse = preferencesService.getBoolean("isFirstEntryTabCourse", true);
		if (isFirstEntryTabCourse) {
			isFirstEntryTabCourse = false;
			preferencesService.putBoolean("isFirstEntryTabCourse", isFirstEntryTabCourse);
		}
		// Cached courses are shown at once; with a network the server request runs as a pull
		// refresh, so the list stays on screen instead of the loading screen.
		list = courseDb.loadCourses();
		if (list != null && list.size() > 0) {
			showView(1);
			courseAdapter.setList(list);
			courseAdapter.notifyDataSetChanged();
			if (NetworkUtil.isNetworkAvailable(mActivity)) {
				pullRefreshHttpGet();
			} else {
				RequestException exception = new RequestException();
				showToast(exception.getErrorMessage());
			}
		} else {
			// With no cache, the loading screen (child 0) is shown via httpGet, or the error
			// screen (child 3) when offline.
			if (NetworkUtil.isNetworkAvailable(mActivity)) {
				httpGet();
			} else {
				showView(3);
				RequestException exception = new RequestException();
				showToast(exception.getErrorMessage());
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && preferencesService != null) {
			fragmentVisible();
		}
	};

	private void initView() {
		viewFlipper = (ViewFlipper) mActivity.findViewById(R.id.vf_roundBg_courseFg);
		animationIv = (ImageView) mActivity.findViewById(R.id.anim_iv_courseFg);
		nonetworkLayout = (RelativeLayout) mActivity.findViewById(R.id.rl_networkException_courseFg);
		nonetworkLayout.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.pullToRefreshListView_courseFg);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		// Only pull-down refresh is enabled, so onPullUpToRefresh is not expected to fire.
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);

		courseAdapter = new HistoryAdapter(mActivity, this);
		courseAdapter.setList(list);
		mListView.setAdapter(courseAdapter);

	}

	/**
	 * Shared by every course request; both outcomes end the pull-to-refresh animation first so it
	 * never stays spinning.
	 */
	private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String content) {
			pullToRefreshListView.onRefreshComplete();
			handlerDataFromNetwork(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			pullToRefreshListView.onRefreshComplete();
			LogUtil.error(TAG, error != null ? error.toString() : "");
			showToast("获取课程数据失败");
			// On failure, cached courses stay on screen; the error screen appears only when the
			// list is empty.
			boolean hasData = false;
			if (list != null && list.size() > 0) {
				hasData = true;
			}
			if (!hasData) {
				showView(3);
			}
		}

	};

	private void pullRefreshHttpGet() {
		try {
			ApiClient.getUserCourses(asyncHttpResponseHandler);
		} catch (RequestException e) {
			showToast(e.getErrorMessage());
			e.printStackTrace();
			// The refresh-complete call is posted to a later message-loop turn instead of being
			// made inline.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			});

			showView(3);
		}
	}

	public void httpGet() {
		showView(0);
		pullRefreshHttpGet();
	}

	public void reHttpGet() {
		// Puts the list into its refreshing state; the refresh listener set in initView then leads
		// to onPullDownToRefresh and a new request.
		pullToRefreshListView.setRefreshing();
	}

	/**
	 * Child indexes as used here: 0 loading with the animation started, 1 course list, 2 no
	 * courses returned, 3 request failed or no network.
	 */
	final void showView(int view) {
		// 加载等待
		if (view == 0) {
			animationIv.setImageResource(R.anim.loading);
			animationDrawable = (AnimationDrawable) animationIv.getDrawable();
			animationDrawable.start();
		}
		viewFlipper.setDisplayedChild(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_networkException_courseFg:
			httpGet();
			break;
		}
	}

	private void handlerDataFromNetwork(final String str) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// 从网络解析数据
					ArrayList<CourseInfo> _list = null;
					_list = ResponseParser.parseCourseDetails(str);
					boolean hasData = false;
					if (_list != null && _list.size() > 0) {
						hasData = true;
					}
					// An empty or null reply leaves list untouched, so displayData keeps showing
					// any cached courses.
					if (hasData) {
						list = _list;
						// 存库的线程用一份副本，删除课程或刷新时改动 list 不影响它
						final ArrayList<CourseInfo> saved = new ArrayList<CourseInfo>(_list);
						// The copy lets the save loop run while list is later changed by a
						// deletion or refresh; units are gathered from every course and saved in
						// one call.
						new Thread(new Runnable() {
							@Override
							public void run() {
								courseDb.saveCourses(saved);
								ArrayList<ProgressStats> stats = new ArrayList<ProgressStats>();
								int num = saved.size();
								for (int i = 0; i < num; i++) {
									CourseInfo course = saved.get(i);
									List<ProgressStats> units = course.getUnits();
									for (ProgressStats progressStats : units) {
										stats.add(progressStats);
									}
								}
								unitDb.saveUnits(stats);
							}
						}).start();
					}
					// 显示数据
					displayData();
				} catch (JSONException e1) {
					// Unparseable content still refreshes the screen from whatever list already
					// holds.
					e1.printStackTrace();
					displayData();
				} catch (ResponseException e) {
					e.printStackTrace();
					showToast(e.getErrorMessage());
					// A ResponseException ends with the duplicate-login dialog and leaves the
					// flipper as it was.
					LoginConflictDialog.showDuplicateLoginDialog(mActivity, e.getErrorMessage());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void displayData() {
		boolean hasData = false;
		if (list != null && list.size() > 0) {
			hasData = true;
		}
		if (hasData) {
			showView(1);
			courseAdapter.setList(list);
		} else {
			showView(2);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		LogUtil.info(TAG, "onPullDownToRefresh");
		pullRefreshHttpGet();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		LogUtil.info(TAG, "onPullUpToRefresh");
	}

	@Override
	public void itemDelete(final int position) {
		// Nothing is done for an empty list, so no progress indicator or dialog appears.
		if (list == null || list.size() <= 0) {
			return;
		}
		// The progress indicator is shown before the confirm dialog; every exit path below, cancel
		// included, dismisses it.
		showProgress("正在刷新...");
		DialogUtil.showConfirmDialog(mActivity, "删除课程", "你确定要删除这个课程吗？",
				new DialogClickCallback() {
					@Override
					public void determineClick() {
						// The position is read when the user confirms, not when the dialog opened.
						final CourseInfo course = list.get(position);
						try {
							ApiClient.deleteCourse(course.getSequence(),
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String content) {
											try {
												boolean ok = ResponseParser
														.checkResponseValid(content);
												// Only a valid server reply triggers local cleanup:
												// the teaching-material "added" flag, the course
												// row, its units, the in-memory entry, and the
												// preference keyed by the course sequence.
												if (ok) {
													getTeachingmaterialdb().updateAdded(false,
															course.getSequence());
													courseDb.deleteCourse(String.valueOf(course
															.getSequence()));
													unitDb.deleteUnits(String.valueOf(course
															.getStatus()));
													// Removal is by object, not position, so it takes
													// out this exact course.
													list.remove(course);
													courseAdapter.setList(list);
													preferencesService.putBoolean(
															String.valueOf(course.getSequence()),
															false);
													// Deleting the last course switches to the empty
													// screen (child 2).
													if (list.size() == 0) {
														showView(2);
													}
													showToast("课程已删除");
												}
											} catch (JSONException e) {
												e.printStackTrace();
												showToast(e.getMessage());
											} catch (ResponseException e) {
												showToast(e.getErrorMessage());
												e.printStackTrace();
											} finally {
												// Runs for valid, invalid and failing replies alike,
												// so the progress indicator always closes.
												dismissProgress();
											}
										}

										@Override
										public void onFailure(Throwable error, String content) {
											dismissProgress();
											showToast("删除课程数据失败");
										}
									});
						} catch (RequestException e) {
							e.printStackTrace();
							dismissProgress();
							showToast("请检查网络情况");
						}
					}

					@Override
					public void cancelClick() {
						dismissProgress();
					}
				});

	}

	@Override
	public void itemJump(int position) {
		CourseInfo course = (CourseInfo) courseAdapter.getItem(position);
		int sequence = course.getSequence();
		int grade = course.getGrade();
		Intent intent = new Intent(mActivity, UnitActivity.class);
		String allVideoUrl = course.getAuthor();
		// The extra is added only for a non-null, non-empty value; sequence, grade, summary and
		// cover are always passed.
		if (allVideoUrl != null && !"".equals(allVideoUrl)) {
			intent.putExtra("allVideoUrl", course.getAuthor());
		}
		intent.putExtra("parentId", sequence);
		intent.putExtra("typeNum", grade);

		intent.putExtra("title", course.getSummary());
		intent.putExtra("description", course.getCover());
		startActivity(intent);
	}

	/**
	 * Created lazily on first use, which here happens only after a successful delete.
	 */
	public TmDbHelper getTeachingmaterialdb() {
		if (teachingmaterialdb == null) {
			teachingmaterialdb = TmDbHelper.getInstance(mActivity);
		}
		return teachingmaterialdb;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached activity is no longer referenced; onAttach sets it again.
		mActivity = null;
	}

}
