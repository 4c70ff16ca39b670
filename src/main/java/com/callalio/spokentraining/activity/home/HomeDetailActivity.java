/*
 * Shows the detail of one course passed in the intent as a SpeechDialogue under "list". A header
 * with title, description, cover image and check icon sits above a ListView of sentence rows. The
 * collected state is read from PrefsHelper under the current user's uid plus cid and decides which
 * bottom flipper child is shown. Both bottom buttons go to onClick: when collected it opens
 * TabHostActivity with "goToLearn", otherwise collect() sends ApiClient.exchange and leaves the
 * result to CollectCallback.
 */
package com.callalio.spokentraining.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.activity.other.TabHostActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.model.KeyValue;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程简介
 */
public class HomeDetailActivity extends TitleActivity implements
		View.OnClickListener {

	private TextView descriptionText;
	ImageView checkIcon;
	private TextView titleText;
	private ImageView coverImage;
	private LinearLayout downloadButton;
	private LinearLayout addButton;
	private View headerView;
	private ListView listView;
	private TextView statusText;
	private View contentView;
	ViewFlipper flipper;

	PrefsHelper store;
	private SpeechDialogue entity;
	String cid;
	boolean collected;
	boolean loaded = false;

	/***
	 * ImageLoader图片加载监听,launch cover image loading listener
	 */
	public SimpleImageLoadingListener imageListener = new CoverImageLoadingListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.left, 0, new HomeDetailBackListener(this), 0, 0,
				null);

		LayoutInflater inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.activity_home_detail_doc, null);
		headerView = inflater.inflate(R.layout.home_list_header, null);

		entity = (SpeechDialogue) getIntent().getSerializableExtra("list");
		// cid is taken from getAudio(); it is the suffix of the prefs key and the id sent by
		// collect(), so it must be set before initHeader.
		cid=entity.getAudio();
		String desc = entity.getImageUrl();
		String name = entity.getSubtitle();

		// initHeader runs before the adapter is set, which keeps addHeaderView ahead of setAdapter
		// as older ListView versions require.
		initHeader(contentView);
		setContent(contentView);

		List<KeyValue> sentences = entity.getSentences();
		List<String> list = new ArrayList<String>();
		// Null sentences leave an empty list, so only the header is shown.
		if (sentences != null) {
			for (KeyValue item : sentences) {
				// Example: key "1" and value "Hi" give the row "1 Hi".
				list.add(item.getKey() + " " + item.getValue());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.home_list_item, R.id.tv_item, list));

		// No cover load is started when getContent() is null; imageListener receives the loading
		// callbacks.
		if (entity.getContent() != null) {
			ImageLoader.getInstance().displayImage(entity.getContent(),
					coverImage, MyApplication.displayOptions,imageListener);
		}

		titleText.setText(name);
		descriptionText.setText(desc);

	}

	private void initHeader(View view) {
		// Init UI header components
		listView = (ListView) view.findViewById(R.id.lv_doc_list);
		listView.addHeaderView(headerView);

		descriptionText = (TextView) headerView.findViewById(R.id.tv_desc);
		titleText = (TextView) headerView.findViewById(R.id.tv_title);

		checkIcon = (ImageView) headerView.findViewById(R.id.iv_check_icon);

		flipper = (ViewFlipper) view.findViewById(R.id.vf_detail_item);
		downloadButton = (LinearLayout) view
				.findViewById(R.id.ll_download_button);
		statusText = (TextView) view.findViewById(R.id.tv_status);

		addButton = (LinearLayout) view.findViewById(R.id.ll_add_button);
		addButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		coverImage = (ImageView) headerView.findViewById(R.id.iv_cover);

		// 从SharedPreferences中获取收藏状态
		store = PrefsHelper.getInstance(getApplicationContext());
		// Example: uid "u1" and cid "c9" read the key "u1c9", defaulting to false;
		// getCurrentUser() must return a user here.
		collected = store.getBoolean(MyApplication.getCurrentUser().getUid()
				+ cid, false);
		LogUtil.log(TAG, "--->" + collected);

		// 显示底部按钮displayedViewIndex取决于是否收藏
		if (collected) {
			// Child 1 is shown for a collected course and child 0 otherwise; the check icon is
			// only made visible in the collected case.
			flipper.setDisplayedChild(1);
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			flipper.setDisplayedChild(0);
		}

	}

	/**
	 * 收藏
	 */
	public void collect() {
		LogUtil.log(TAG, "");
		try {
			showProgress("");
			// The progress dialog is shown first; on success CollectCallback takes over, and only
			// the failure path below dismisses it here.
			ApiClient.exchange(new CollectCallback(this),
					cid, "");
		} catch (NetWorkException e) {
			e.printStackTrace();
			dismissProgress();// 隐藏载入对话框
			flipper.setClickable(false);
			showToast(e.getErrorMessage());// display error message
		}

	}

	public void onClick(View v) {
		// The outcome depends only on collected, not on which of the two buttons was tapped.
		if (collected) {
			Intent intent = new Intent(this, TabHostActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("goToLearn", true);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			collect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		statusText.setText("");
	}
}
