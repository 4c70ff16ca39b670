/*
 * Shows the detail page for one SpeechDialogue passed under the "list" intent extra. A list header
 * holds the title, description text and image, and the list below it shows each sentence as "key
 * value". A boolean stored in PrefsHelper under cid picks which ViewFlipper child is shown and
 * whether the red marker is visible. Taps on the two bottom layouts go through onClick: if the
 * flag is set, they open TabHostActivity in learning mode; otherwise getStatusOfMyCourse sends a
 * request and, when it succeeds, stores the flag and switches to the added state.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.other.TabHostActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseActivity;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.KeyValue;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页的详情页面
 */
public class HomeDetailActivity extends TitleActivity implements
		OnClickListener {

	/**
	 * view is the page handed to setContent; headerView is added to lvShowCate as a list header,
	 * so the title, description, icon and red marker scroll with the list.
	 */
	private View view,headerView;
	private ListView lvShowCate;
	private TextView tvDetailTitle, tvDescrip, tvAdd;
	private LinearLayout llGoToLearn, llAddCourse;
	private ImageView ivIcon;
	ViewFlipper viewFlipper;
	ImageView ivAddedRed;
	/**
	 * Read from the intent in onCreate with no null check, so the activity expects a
	 * SpeechDialogue under the "list" extra.
	 */
	private SpeechDialogue homeDetailEntity;
	/**
	 * isCidAdded mirrors the stored flag for cid and chooses the onClick branch; isAdd keeps the
	 * last parse result from getStatusOfMyCourse.
	 */
	boolean isCidAdded, isAdd = false;
	private boolean isDeleted;
	/**
	 * Key for the stored added flag and the first argument to ApiClient.exchange; it is taken from
	 * the entity's getAudio value.
	 */
	String cid;
	PrefsHelper instance;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.back, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, 0, null);
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.fragment_home_detail, null);
		headerView = inflater.inflate(R.layout.home_detail_header, null);
		Intent intent = getIntent();
		homeDetailEntity = (SpeechDialogue) intent
				.getSerializableExtra("list");
		// cid must be assigned before initView, which reads the stored flag under this key.
		cid = homeDetailEntity.getAudio();
		String descrip = homeDetailEntity.getImageUrl();
		String detailTitle = homeDetailEntity.getSubtitle();
		// initView adds the header view; on older Android versions ListView.addHeaderView has to
		// come before setAdapter, so this call stays ahead of the adapter below.
		initView(view);
		setContent(view);
		List<KeyValue> list1 = homeDetailEntity.getSentences();
		List<String> list = new ArrayList<String>();
		// A null sentence list gives an empty adapter. Each key and value are joined with one
		// space, so key "A:" and value "Hello" become "A: Hello".
		if(list1 != null){
			for (KeyValue keyValue : list1) {
				String key = keyValue.getKey();
				String value = keyValue.getValue();
				list.add(key+" "+value);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item_diaolog, R.id.tv_item, list);
		lvShowCate.setAdapter(adapter);
		// The image loads asynchronously, and only when content is non-null; otherwise ivIcon
		// keeps whatever the layout gives it.
		if(homeDetailEntity.getContent() != null){
			ImageLoader.getInstance().displayImage(
					homeDetailEntity.getContent(), ivIcon, MyApplication.imageOptions, loadingListener);
		}
		tvDetailTitle.setText(detailTitle);
		tvDescrip.setText(descrip);
	}

	/**
	 * Adds each URI whose bitmap arrived non-null to a synchronized list, skipping URIs that are
	 * already in it.
	 */
	public SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {

		public final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				if (!displayedImages.contains(imageUri)) {
					displayedImages.add(imageUri);
				}
			}
		}
	};

	private void initView(View v) {

			// The list and bottom controls come from the page v; the title, description, marker
			// and icon come from headerView.
			lvShowCate = (ListView) v.findViewById(R.id.lv_show_cate);
			lvShowCate.addHeaderView(headerView);
			tvDescrip = (TextView) headerView
					.findViewById(R.id.tv_course_decrip);
			tvDetailTitle = (TextView) headerView
					.findViewById(R.id.tv_course_detail_title);
			ivAddedRed = (ImageView) headerView
					.findViewById(R.id.iv_added_red);
			viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
			llGoToLearn = (LinearLayout) v.findViewById(R.id.ll_go_to_learn);
			tvAdd = (TextView) v.findViewById(R.id.tv_add_course_status);
			llAddCourse = (LinearLayout) v.findViewById(R.id.ll_home_add_course);
			llAddCourse.setOnClickListener(this);
			llGoToLearn.setOnClickListener(this);
			ivIcon = (ImageView) headerView.findViewById(R.id.iv_home_detail);

		// Obtained before the static getBoolean call below.
		instance = PrefsHelper.getInstance(getApplicationContext());
	
		// A cid that was never stored reads as false and leaves the flipper on child 0.
		isCidAdded = PrefsHelper.getBoolean(cid,false);
			LogUtil.info(TAG, "--->" + isCidAdded);
			// Child 1 is the added state, the same child getStatusOfMyCourse switches to on
			// success.
			if (isCidAdded) {
				viewFlipper.setDisplayedChild(1);
				ivAddedRed.setVisibility(View.VISIBLE);
			} else {
				viewFlipper.setDisplayedChild(0);				
			}
	}

	
	
	/**
	 * Shows progress, then passes cid and an empty string to ApiClient.exchange; the handler runs
	 * later. A RequestException raised while the request is being built is caught at once below.
	 */
	public void getStatusOfMyCourse() {
		LogUtil.info(TAG, "");
		try {
			showProgress("");
			ApiClient.exchange(new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					dismissProgress();
					try {
						// The parse result decides the branch; a JSONException is only printed,
						// leaving the UI as it was with the progress already dismissed.
						isAdd = ResponseParser.isNullableOk(response);
						if (isAdd) {
							dismissProgress();
							Toast.makeText(HomeDetailActivity.this, "添加课程成功",
									Toast.LENGTH_LONG).show();
							// Storing the flag means initView starts in the added state the next
							// time this screen opens for the same cid.
							PrefsHelper.putBoolean(cid, true);
							isCidAdded = true;
							viewFlipper.setDisplayedChild(1);
							ivAddedRed.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getApplicationContext(), "",
									Toast.LENGTH_SHORT).show();
							dismissProgress();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ResponseException e) {
						e.printStackTrace();
						LogUtil.info(TAG, "-->error code-->" + e.getErrorCode());
						dismissProgress();
						// This error code is handled like success: the flag is stored and the
						// added state is shown, then the server's error message is still toasted.
						if ("90001".equals(e.getErrorCode())){
							viewFlipper.setDisplayedChild(1);
							PrefsHelper.putBoolean(cid, true);
							isCidAdded = true;
							ivAddedRed.setVisibility(View.VISIBLE);
						}						
						BaseActivity.showToast(e.getErrorMessage());
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					dismissProgress();
					BaseActivity.showToast("");
				}
			}, cid, "");
		} catch (RequestException e) {
			e.printStackTrace();
			dismissProgress();
			// When the request cannot be built, the flipper is made non-clickable.
			viewFlipper.setClickable(false);
			showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// llAddCourse and llGoToLearn share this handler and v is not inspected, so either view
		// opens learning once the course is added, or requests the add otherwise.
		if (isCidAdded) {
			Intent intent = new Intent(HomeDetailActivity.this,TabHostActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("goToLearn", true);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			getStatusOfMyCourse();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tvAdd.setText("");
	}

}
