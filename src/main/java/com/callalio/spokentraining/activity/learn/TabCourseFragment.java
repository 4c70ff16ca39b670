/*
 * Shows the user's courses in a pull-to-refresh list inside a ViewFlipper whose displayed child is
 * picked by the STATE_ constants. loadCourses first shows the courses stored in CourseDbHelper,
 * then asks ApiClient for a fresh list when the network is up. Responses go to
 * CourseRequestListener, and request failures post a RequestFailedRunnable and switch to the error
 * page. Loading starts from onActivityCreated when the tab is visible, or from setUserVisibleHint
 * once preferences exist. Item taps and adapter callbacks open UnitActivity with the course's
 * fields as extras, and deletes first ask for confirmation.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.app.Activity;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.CourseDbHelper;
import com.callalio.spokentraining.database.TmDbHelper;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.adapter.MyCourseAdapter;
import com.callalio.spokentraining.adapter.ItemActionListener;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.model.CourseInfo;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.ListUtils;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.NetworkUtil;
import com.callalio.spokentraining.util.PrefsHelper;

import java.util.ArrayList;

public class TabCourseFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, ItemActionListener {

	Activity activity;
	/** 视图状态标识 **/
	private final static int STATE_LOADING = 0;
	private final static int STATE_NORMAL = 1;
	final static int STATE_EMPTY = 2;
	final static int STATE_ERROR = 3;

	private ViewFlipper viewFlipper;// 视图切换容器
	private AnimationDrawable loadingAnimation;// “加载中”的动画
	private ImageView loadingImage;// 加载中
	PullToRefreshListView pullToRefreshList;
	private ListView listView;// 课程列表
	MyCourseAdapter courseAdapter;// 课程的适配器
	private RelativeLayout retryLayout;// 加载失败显示

	UnitDatabase unitDatabase;// 数据操作的工具类
	CourseDbHelper courseDao;
	PrefsHelper preferences;// SharedPreferences的操作类
	private TmDbHelper materialDatabase;
	ArrayList<CourseInfo> courses = new ArrayList<CourseInfo>();
	private boolean isFirstEntry = true;// 是否是第一次进入课程页面

	/**
	 * Created with a reference to this fragment, so responses can update its list and page state.
	 */
	private AsyncHttpResponseHandler requestListener = new CourseRequestListener(this);

	public static TabCourseFragment newInstance() {
		TabCourseFragment fragment = new TabCourseFragment();
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_courselist, null);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launching intent carries "jump" set to true, the add-course screen opens as
		// soon as this tab is created.
		if (activity.getIntent().getBooleanExtra("jump", false)) {
			activity.startActivity(new Intent(activity, AddCourseActivity.class));
		}
		// The activity field is set in onAttach, which runs before onCreate, so it is usable here.
		unitDatabase = UnitDatabase.getInstance(activity);
		courseDao = CourseDbHelper.getInstance(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preferences = PrefsHelper.getInstance(activity.getApplicationContext());
		initViews();
		// An invisible tab skips loading here; setUserVisibleHint loads it when it becomes
		// visible.
		if (getUserVisibleHint()) {
			loadCourses();
		}
	}

	public void loadCourses() {
		// The stored flag defaults to true; the first call writes false back, so every later call
		// reads false.
		isFirstEntry = preferences.getBoolean(
				"isFirstEntryTabCourse", true);
		if (isFirstEntry) {
			isFirstEntry = false;
			preferences.putBoolean("isFirstEntryTabCourse", isFirstEntry);
		}
		// Local rows are shown immediately, and the network request then refreshes them.
		courses = courseDao.loadCourses();
		if (ListUtils.isNotEmpty(courses)) {
			showPage(STATE_NORMAL);
			courseAdapter.setList(courses);
			courseAdapter.notifyDataSetChanged();
			if (NetworkUtil.isNetworkAvailable(activity)) {
				requestCourses();
			} else {
				showToast(new NetWorkException().getErrorMessage());
			}
		} else {
			// 本地没有课程信息，需要从网络重新获取
			if (NetworkUtil.isNetworkAvailable(activity)) {
				// With nothing stored locally, the loading page stays up while the request runs.
				reloadCourses();
			} else {
				// With no local data and no network, the error page appears; tapping retryLayout
				// calls reloadCourses.
				showPage(STATE_ERROR);
				showToast(new NetWorkException().getErrorMessage());
			}
		}
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onActivityCreated has set preferences; the null check skips
        // loading until then.
        if(isVisibleToUser && preferences != null){
            loadCourses();
        }
    }

    private void initViews() {
		// Views are looked up in the whole activity, not in this fragment's own inflated view.
		viewFlipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
		loadingImage = (ImageView) activity.findViewById(R.id.image_loading);
		retryLayout = (RelativeLayout) activity.findViewById(R.id.retryLayout);// 加载失败
		retryLayout.setOnClickListener(this);// 加载失败点击重试
		pullToRefreshList = (PullToRefreshListView) activity
				.findViewById(R.id.courseListView);
		pullToRefreshList.setOnRefreshListener(this);
		pullToRefreshList.setOnItemClickListener(this);
		listView = pullToRefreshList.getRefreshableView();
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		courseAdapter = new MyCourseAdapter(activity, this);
		courseAdapter.setList(courses);
		listView.setAdapter(courseAdapter);
		
		float screenWidth = DensityUtil.getScreenWidth(getActivity());
		// Example: a 1080 px wide screen gives 21 (21.6 truncated), so each side gets 42 px of
		// padding and dividers are 21 px.
		int paddingAll = (int) (screenWidth * 2 / 100);
		listView.setPadding(paddingAll*2, 0, paddingAll*2, 0);
		listView.setDividerHeight(paddingAll);
	}

	/**
	 * 发送“获取课程列表”请求
	 */
	private void requestCourses() {
		try {
			// On a NetWorkException the user sees a toast, a failure runnable is posted, and the
			// error page is shown.
			ApiClient.getUserCourses(requestListener);
		} catch (NetWorkException e) {
			showToast(e.getErrorMessage());
			e.printStackTrace();
			new Handler().post(new RequestFailedRunnable(this));
			showPage(STATE_ERROR);
		}
	}

	/**
	 * 重新加载课程信息
	 */
	public void reloadCourses() {
		showPage(STATE_LOADING);
		requestCourses();
	}

	// 设置显示页面的状态
	void showPage(int state) {
		// Each loading state restarts the frame animation from the freshly set drawable.
		if (state == STATE_LOADING) {
			loadingImage.setImageResource(R.drawable.bookshelf_loading_ani);
			loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
			loadingAnimation.start();
		}
		viewFlipper.setDisplayedChild(state);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retryLayout:
			reloadCourses();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理“获取课程目录”请求失败的逻辑
	 * 
	 * @param error
	 *            错误信息
	 */
	void showErrorMessage(String error) {
		new Handler().post(new ShowErrorRunnable(this, error));
	}

	/**
	 * 更新课程列表
	 */
	public void updateCourseList() {
		// Chooses between the normal and empty pages by whether the current courses list has
		// items.
		if (ListUtils.isNotEmpty(courses)) {
			showPage(STATE_NORMAL);
			courseAdapter.setList(courses);
		} else {
			showPage(STATE_EMPTY);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.debug(TAG, "onPullDownToRefresh");
		// A pull refresh re-requests the list but leaves the current page displayed instead of
		// switching to loading.
		requestCourses();
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.debug(TAG, "onPullUpToRefresh");
	}

	@Override
	public void itemDelete(final int position) {
		// Acts only on a non-empty list. The progress message appears before the dialog, and the
		// position goes to DeleteConfirmListener.
		if (courses != null && courses.size() > 0) {
			showProgress("正在刷新...");
			DialogUtil.showConfirmDialog(activity, "删除课程", "你确定要删除这个课程吗？", new DeleteConfirmListener(this, position));
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView click positions count the refresh header row, so one is subtracted; tapping the
		// first course gives 1, which becomes adapter index 0.
		openUnitActivity(position-1);
	}

	@Override
	public void itemJump(int position) {
		// Adapter callbacks already pass an adapter index, so no offset is applied.
		openUnitActivity(position);
	}

	/**
	 * 打开单元列表
	 * 
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	public void openUnitActivity(int position) {
		// Sequence becomes parentId, grade becomes typeNum, summary becomes title and cover
		// becomes description; allVideoUrl is added only when the author is non-empty.
		CourseInfo course = (CourseInfo) courseAdapter.getItem(position);
		int cId = course.getSequence();// 课程id
		int typeNum = course.getGrade();// 级别id
		Intent intent = new Intent(activity, UnitActivity.class);
		if (ListUtils.isNotEmpty(course.getAuthor())) {
			intent.putExtra("allVideoUrl", course.getAuthor());
		}
		intent.putExtra("parentId", cId);
		intent.putExtra("typeNum", typeNum);
		intent.putExtra("title", course.getSummary());
		intent.putExtra("description", course.getCover());
		startActivity(intent);
	}
	
    public TmDbHelper getMaterialDatabase() {
        // Obtained on the first call and cached for later calls.
        if(materialDatabase == null){
            materialDatabase = TmDbHelper.getInstance(activity);
        }
        return materialDatabase;
    }

    public void onDetach() {
        super.onDetach();
        // Cleared on detach; any later code that uses activity will then hit null.
        activity = null;
    }
}
