package com.callalio.spokentraining.activity.learn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.db.DataManager2;
import com.callalio.spokentraining.db.SentenceDatabase;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.activity.mine.RechargeActivity;
import com.callalio.spokentraining.adapter.UnitAdapter;
import com.callalio.spokentraining.api.ApiClient;
import com.callalio.spokentraining.common.AppConfig;
import com.callalio.spokentraining.entity.ShareEntity;
import com.callalio.spokentraining.entity.Unit;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.DownloadTask;
import com.callalio.spokentraining.util.FileUtils;
import com.callalio.spokentraining.util.Logger;
import com.callalio.spokentraining.util.PreferenceHelper;
import com.callalio.spokentraining.util.ShareHelper;
import com.callalio.spokentraining.view.StripProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitActivity extends TitleActivity implements View.OnClickListener {

	public static final String COURSE_DIR = AppConfig.BASE_DIR + "/resource/course/";
	public static final String RECORD_DIR = AppConfig.BASE_DIR + "/resource/record/";
	ArrayList<Unit> units;
	DataManager2 unitDatabase;
	private PreferenceHelper preferences;
	private boolean isFirstEntry = true;
	private PopupWindow menuPopup, guidePopup;
	private TextView downloadAllText;
	private LinearLayout downloadAllLayout,
			clearCourseCacheLayout, clearRecordCacheLayout;

	private ShareHelper shareHelper;


	// 获取solid的dialog
	View dialogView;
	Dialog confirmDialog;
	TextView dialogTitle;
	TextView dialogMessage;
	private TextView cacheSizeText;
	private TextView spanIconText;
	Button confirmButton;
	private Button cancelButton;
	Unit currentUnit;

	String purchaseVersion;
	String purchaseToken;
	String bookId, unitId;
	String practiceTitle, extraText;
	boolean hasPaid;
	private Spannable spannedDescription;
	String descriptionText;

	private ListView unitListView;
	LayoutInflater inflater;
	UnitAdapter unitAdapter;
	private String pageTitle;
	private Dialog downloadDialog;
	DownloadTask downloadTask;
	private SentenceDatabase sentenceDatabase;

	int typeNum;
	int parentId;
	private String allVideoUrl;
	String videoPath;
	String videoFileName;
	Unit parentUnit = new Unit();
	StripProgressBar progressBar = null;

	private Bitmap spanIcon = null;
	private String smileyPattern = ":\\)";
	final Html.ImageGetter imageGetter = new ImageGetterListener(this);

	private Handler downloadHandler = new DownloadHandlerCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_unit);

		String title = getIntent().getStringExtra("title");
		titleView.setSingleLine();
		pageTitle = title;
		if (title.length() > 12) {
			title = title.substring(0, 10) + "...";
		}
		setTitleBar(title, R.drawable.back_arrow, 0,
				new BackClickListener(this), R.drawable.action_icon, 0,
				new ActionClickListener(this));

		inflater = LayoutInflater.from(this);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		unitAdapter = new UnitAdapter(this);
		unitListView.setAdapter(unitAdapter);
		preferences = PreferenceHelper.getInstance(this);
		loadUnits();
		initDialogViews();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isFirstEntry = preferences.getBoolean("isFirstEntryUnitActivity", true);
		if (isFirstEntry) {
			showGuidePopup();
			isFirstEntry = false;
			preferences.putBoolean("isFirstEntryUnitActivity", isFirstEntry);
		}
	}

	private void showGuidePopup() {
		View view = LayoutInflater.from(getCurrentContext()).inflate(
				R.layout.layout_guidepopup, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
		imageView.setImageResource(R.drawable.guide_unit);

		guidePopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		guidePopup.setFocusable(true);
		guidePopup.setOutsideTouchable(false);
		guidePopup.setBackgroundDrawable(new BitmapDrawable());

		View indexView = getRootView().findViewById(R.id.titlebar_actionButton);
		int[] location = DensityUtil.getViewLocation(getCurrentContext(),
				indexView);
		guidePopup.showAtLocation(unitListView, 0x35,
				(int) (location[1] * 0.2), (int) (location[1] * 1.2));
	}

	private void loadUnits() {
		parentId = getIntent().getIntExtra("parentId", 100);
		typeNum = getIntent().getIntExtra("typeNum", 1);
		allVideoUrl = getIntent().getStringExtra("allVideoUrl");
		parentUnit.setParentId(parentId);
		parentUnit.setAllVideoUrl(allVideoUrl);
		unitDatabase = DataManager2.getInstance(MyApplication.getInstance());
		if (parentId >= 0) {
			units = unitDatabase.getUnitsByParent(parentId);
			Logger.debug(TAG, "units size: " + units.size());
			showUnits(units);
		}
	}


	private void initDialogViews() {
		// 初始化dialog的相关view
		dialogView = inflater.inflate(R.layout.layout_solidialog, null);
		confirmDialog = new Dialog(this, R.style.CustomDialog);
		dialogTitle = (TextView) dialogView.findViewById(R.id.solidialog_title);
		confirmButton = (Button) dialogView
				.findViewById(R.id.solidialog_confirmButton);
		cancelButton = (Button) dialogView
				.findViewById(R.id.solidialog_cancelButton);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dialogMessage = (TextView) dialogView
				.findViewById(R.id.solidialog_message);
		cacheSizeText = (TextView) dialogView.findViewById(R.id.cache_size_text);
		spanIconText = (TextView) dialogView.findViewById(R.id.span_icon_text);
		spanIconText.setOnClickListener(this);
	}



	/**
	 * 显示单元列表
	 * @param units
	 */
	private void showUnits(ArrayList<Unit> units) {
		unitAdapter.setList(units);
		unitListView.setOnItemClickListener(new UnitItemClickListener(this));
	}

	final void openSlidingPractice() {
		Intent intent = new Intent(UnitActivity.this,
				SlidingUnitPracticeActivity.class);
		intent.putExtra("title", practiceTitle);
		intent.putExtra("bookId", bookId);
		intent.putExtra("unitId", unitId);
		launchActivity(intent);
	}

	private String buildUnitVideoPath(Unit unit) {
		String url = unit.getAllVideoUrl();
		String fileName = FileUtils.getFileNameFromUrl(url);
		return FileUtils.buildPath(unit.getParentId(), fileName);
	}

	private void downloadUnitSentences(final int parentId, final String cid,
			final String ewPath) {
		try {
			ApiClient.fetchSentences(new SentenceDownloadCallback(this,
					parentId, cid, ewPath));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	/**
	 * 将文本中的笑脸符号替换为图片后显示
	 * @param descriptionText
	 */
	private void highlightSmileys(String descriptionText) {
		spannedDescription = new SpannableString(descriptionText);
		spanIcon = BitmapFactory.decodeResource(getResources(),R.drawable.span_icon);
		Matcher matcher = Pattern.compile(smileyPattern).matcher(descriptionText);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			ImageSpan imageSpan = new ImageSpan(UnitActivity.this, spanIcon);
			spannedDescription.setSpan(imageSpan, start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 将ImageSpan 放入{start, end}标记的位置中
		}
		cacheSizeText.setText(spannedDescription);
	}

	/**
	 * 下载全部按钮的弹框
	 */
	private void showCourseDownloadDialog() {
		View dialogView = inflater.inflate(R.layout.layout_download_dialog,
				null);
		TextView titleText = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		if (pageTitle.length() > 15) {
			pageTitle = pageTitle.substring(0, 15) + "...";
		}
		titleText.setText(pageTitle);
		LinearLayout downloadingLayout = (LinearLayout) dialogView
				.findViewById(R.id.downloading_layout);

		//下载全部按钮
		TextView downloadBtn = (TextView) dialogView
				.findViewById(R.id.downloadButton);
		downloadBtn.setOnClickListener(new CourseDownloadClickListener(this,
				downloadBtn, downloadingLayout, dialogView));

		// Show dialog
		downloadDialog = new Dialog(this, R.style.CustomDialog);
		downloadDialog.setOnCancelListener(new CancelListener(this, 2));
		DialogUtil.showDialog(downloadDialog, dialogView);
	}

	private void showUnitDownloadDialog(Unit unit) {
		View dialogView = inflater.inflate(R.layout.layout_download_dialog,
				null);
		TextView titleText = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		String text = unit.getTitleEn();
		if (text.length() > 15) {
			text = text.substring(0, 15) + "...";
		}
		titleText.setText(text);
		LinearLayout downloadingLayout = (LinearLayout) dialogView
				.findViewById(R.id.downloading_layout);

		TextView downloadBtn = (TextView) dialogView
				.findViewById(R.id.downloadButton);
		downloadBtn.setOnClickListener(new UnitDownloadClickListener(this,
				downloadBtn, downloadingLayout, dialogView, unit));

		// Show dialog
		downloadDialog = new Dialog(this, R.style.CustomDialog);
		downloadDialog.setOnCancelListener(new CancelListener(this, 1));
		DialogUtil.showDialog(downloadDialog, dialogView);
	}


	private boolean allUnitsCached() {
		for (Unit unit : units) {
			if (!isUnitCached(unit))
				return false;
		}
		return true;
	}


	private boolean isUnitCached(Unit unit) {
		String parentId = "" + unit.getParentId();
		String cid = "" + unit.getcId();
		return hasLocalSentences(parentId, cid) && hasLocalAudioFiles(parentId,
				cid);
	}

	private boolean hasLocalSentences(String parentId, String cid) {
		SentenceDatabase db = new SentenceDatabase(this);
		int countSentences = db.countSentences("" + parentId, "" + cid);
		Logger.debug(TAG, "本地句子的数量：" + countSentences);
		return countSentences > 0;
	}

	public boolean hasLocalAudioFiles(String parentId, String cid) {
		String directory = COURSE_DIR + parentId + "/" + cid + "/";

		SentenceDatabase database = new SentenceDatabase(this);
		ArrayList<String> audioFileNames = database.getAudioFileNames(parentId,
				cid);
		for (String fileName : audioFileNames) {
			Logger.debug(TAG, "音频文件名：" + fileName);
			if (!new File(directory + fileName).exists()
					&& !new File(directory + "article/" + fileName).exists()) {
				return false;
			}
		}

		return true;
	}


	/**
	 * 请求当前课程全部单元的数据
	 */
	final void downloadUnitList() {
		try {
			ApiClient.fetchCourse("" + parentId, new CourseDownloadCallback(
					this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast("请检查是否正常联网！");
		}
	}

	final void startVideoDownload() {
		videoFileName = FileUtils.toLocalPath(FileUtils.getFileNameFromUrl(allVideoUrl));
		downloadTask = new DownloadTask(allVideoUrl, videoFileName,
				1, downloadHandler);
		downloadTask.start();
	}



	private void downloadUnit(final Unit unit) {
		try {
			ApiClient.fetchUnit("" + unit.getcId(), new UnitDownloadCallback(
					this, unit));
		} catch (NetWorkException e) {
			e.printStackTrace();
			onDownloadFailed();
			showToast("请检查是否正常联网！");
		}
	}


	final void startUnitVideoDownload(Unit unit) {
		videoPath = buildUnitVideoPath(unit);
		String url = unit.getAllVideoUrl();
		downloadTask = new DownloadTask(url, videoPath, 2,
				downloadHandler);
		downloadTask.start();
	}

	private void clearCache(int cancelType) {
		DialogUtil.dismissDialog(downloadDialog);
		switch (cancelType) {
			case 1:
				unitDatabase.markDownloaded(parentUnit.getParentId(), 1);
				break;
			case 2:
				unitDatabase.markUnitDownloaded(parentUnit.getParentId(),
						parentUnit.getcId());
				break;
			default:
				break;
		}

		units = unitDatabase.getUnitsByParent(parentId);
		showUnits(units);
		showToast("下载完毕");
	}

	final void onDownloadFailed() {
		if (downloadDialog != null) {
			DialogUtil.dismissDialog(downloadDialog);
		}
		if (downloadTask != null) {
			downloadTask = null;
		}
		showToast("下载失败");
	}

	protected void toggleMenuPopup() {
		initMenuPopup();
		if (menuPopup == null) {
			initMenuPopup();
		} else if (menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuButton.setVisibility(View.INVISIBLE);
			return;
		}
		menuPopup.showAtLocation(unitListView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuButton.setVisibility(View.VISIBLE);
	}

	private void initMenuPopup() {
		final View view = getLayoutInflater().inflate(R.layout.unit_popup_menu,
				null);
		bindMenuViews(view);

		if (menuPopup == null)
			menuPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		menuPopup.setAnimationStyle(R.style.SlideAnimationStyle);
		menuPopup.setFocusable(false);
		menuPopup.setOutsideTouchable(true);
	}

	@SuppressLint("ResourceAsColor")
	private void bindMenuViews(View view) {
		downloadAllLayout = (LinearLayout) view
				.findViewById(R.id.unit_pop_downloadall_layout);
		downloadAllText = (TextView) view
				.findViewById(R.id.unit_pop_downloadall_textview);
		clearCourseCacheLayout = (LinearLayout) view
				.findViewById(R.id.unit_pop_clear_course_cache_layout);
		clearRecordCacheLayout = (LinearLayout) view
				.findViewById(R.id.unit_pop_clear_record_cache_layout);

		LinearLayout isSelectLayout=(LinearLayout) view
				.findViewById(R.id.unit_pop_isselect_layout);
		isSelectLayout.setOnClickListener(this);
		LinearLayout shareLayout=(LinearLayout) view
				.findViewById(R.id.unit_pop_share_layout);
		shareLayout.setOnClickListener(this);


		downloadAllLayout.setOnClickListener(this);
		clearCourseCacheLayout.setOnClickListener(this);
		clearRecordCacheLayout.setOnClickListener(this);

		// 清除全部录音缓存的按钮初始化操作
		TextView recordCacheText = (TextView) clearRecordCacheLayout
				.findViewById(R.id.unit_pop_clear_record_cache_text);
		boolean exists = FileUtils.directoryExists(RECORD_DIR + parentId);
		if (exists) {
			clearRecordCacheLayout.setEnabled(true);
			recordCacheText.setTextColor(R.color.text_color);
		} else {
			clearRecordCacheLayout.setEnabled(false);
			recordCacheText.setTextColor(R.color.cacheNoUrlColor);
		}

		// 清除全部课程资源缓存的按钮初始化操作
		TextView courseCacheText = (TextView) clearCourseCacheLayout
				.findViewById(R.id.unit_pop_clear_course_cache_text);
		boolean isExists = FileUtils.directoryExists(COURSE_DIR + parentId);
		if (!isExists) {
			clearCourseCacheLayout.setEnabled(false);
			courseCacheText.setTextColor(R.color.cacheNoUrlColor);
		} else {
			clearCourseCacheLayout.setEnabled(true);
			courseCacheText.setTextColor(R.color.text_color);
		}

		// 下载全部按钮的初始化操作
		if (!allUnitsDownloadable()) {
			downloadAllLayout.setVisibility(View.GONE);
			downloadAllText.setVisibility(View.GONE);
		} else {
			downloadAllLayout.setVisibility(View.VISIBLE);
			downloadAllText.setVisibility(View.VISIBLE);
		}
	}

	private boolean allUnitsDownloadable() {
		for (Unit unit : units) {
			if (!isUnitDownloadable(unit))
				return false;
		}
		return true;
	}

	private boolean isUnitDownloadable(Unit unit) {
		return unit.getDownloadPrice() == 0
				|| unitDatabase.isUnitDownloaded(parentId, unit.getcId());
	}

	/**
	 * 各种单击事件
	 * @param v
     */
	@Override
	public void onClick(View v) {
		dismissMenuPopup();
		switch (v.getId()) {
			// 开始支付的操作
			case R.id.solidialog_confirmButton:
				DialogUtil.dismissDialog(confirmDialog);
				purchaseOrDownloadAll();
				break;
			case R.id.solidialog_cancelButton:
				DialogUtil.dismissDialog(confirmDialog);
				break;
			case R.id.span_icon_text:
				DialogUtil.dismissDialog(confirmDialog);
				openActivity(HowGetYiBiActivity.class);
				break;
			case R.id.unit_pop_downloadall_layout:
				Logger.info(TAG, "unit_pop_downloadall_layout");
				if (!allUnitsCached()) {
					// 用户点击下载全部，显示下载全部的下载框
					showCourseDownloadDialog();
				} else {
					showToast("已经下载全部课程");
				}
				break;
			case R.id.unit_pop_clear_course_cache_layout:
				Logger.info(TAG, "删除全部课程缓存");
				confirmClearCourseCache();
				break;
			case R.id.unit_pop_clear_record_cache_layout:
				Logger.info(TAG, "删除全部录音缓存");
				confirmClearRecordCache();
				break;
			case  R.id.unit_pop_share_layout:
				if (shareHelper == null){
					shareHelper = new ShareHelper(this, 0);
				}
				shareCourse();
				break;
			case R.id.unit_pop_isselect_layout:
				showUnitListDialog();
				break;
			default:
				break;
		}
	}

	private void shareCourse(){
		ShareEntity entity = new ShareEntity();
		entity.setTitle("练声宝");
		entity.setTitleUrl("http://app.example/download");
		entity.setUrl("http://app.example/download");
		entity.setSiteName("练声宝");
		entity.setSiteUrl("http://app.example/download");
		entity.setContent("练声宝是一款实用又好玩的口语练习神器，快来下载体验吧！");
		getShareHelper().share(entity);
	}

	public ShareHelper getShareHelper() {
		if (shareHelper == null){
			shareHelper = new ShareHelper(this, 0);
		}
		return shareHelper;
	}

	private void confirmClearRecordCache() {
		DialogUtil.showConfirmDialog(this, "清除确认", "你确定要清除吗？",
				new ClearRecordConfirmListener(this));
	}

	private void confirmClearCourseCache() {
		DialogUtil.showConfirmDialog(this, "清除确认", "你确定要清除吗？",
				new ClearCourseConfirmListener(this));
	}

	/**
	 * hasPaid 为真时发起购买请求，否则进入充值页面
	 */
	private void purchaseOrDownloadAll() {
		if (hasPaid) {
			try {
				ApiClient.purchaseUnit(new PurchaseCallback(this),
						purchaseToken, purchaseVersion);
			} catch (NetWorkException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
			}
		} else {
			openActivity(RechargeActivity.class);
		}
	}


	/**
	 * 单元列表选择框
	 */
	private void showUnitListDialog() {
		final Dialog unitDialog = new Dialog(UnitActivity.this,
				R.style.NoTitleDialog);
		final View unitView = inflater.inflate(R.layout.diaog_item_unit_list,
				null);
		TextView titleText = (TextView) unitView.findViewById(R.id.unit_dialog_title);
		final ListView dialogListView = (ListView) unitView
				.findViewById(R.id.dialog_listview);
		View headerView = inflater.inflate(R.layout.layout_solid_description_dialog_header,
				null);
		TextView descriptionText = (TextView) headerView
				.findViewById(R.id.description_text);
		//获取取消按钮控件
		Button dialogCancelButton=(Button) unitView.findViewById(R.id.dialog_leftButton);
		dialogCancelButton.setOnClickListener(new UnitListDialogCloseListener(this,unitDialog));

		dialogListView.addHeaderView(headerView);
		titleText.setText(getIntent().getStringExtra("title"));
		descriptionText.setText(getIntent().getStringExtra("description"));
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < units.size(); i++) {
			list.add(units.get(i).getTitleEn() +"  "+ units.get(i).getDescription());
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.unit_dialog_listitem_unit, R.id.unit_description, list);
		dialogListView.setAdapter(arrayAdapter);
		DialogUtil.showDialog(unitDialog, unitView);
	}

	private void dismissMenuPopup() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuPopup = null;
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuButton.setVisibility(View.INVISIBLE);
					unitListView.setEnabled(false);
					return true;
				} else {
					unitListView.setEnabled(true);
				}

				Logger.info(TAG, "ACTION_DOWN");

				break;
			}

			case MotionEvent.ACTION_UP: {
				Logger.info(TAG, "ACTION_UP");
				break;
			}

			default:
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_MENU:
				toggleMenuPopup();
				break;

			case KeyEvent.KEYCODE_BACK:
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuButton.setVisibility(View.INVISIBLE);
				} else {
					finish();
				}
				break;

			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadDialog != null && downloadDialog.isShowing()) {
			DialogUtil.dismissDialog(downloadDialog);
		}
	}

	public SentenceDatabase getSentenceDatabase() {
		if (sentenceDatabase == null) {
			sentenceDatabase = new SentenceDatabase(MyApplication.getInstance());
		}
		return sentenceDatabase;
	}
}
