/*
 * Shows the units of one course as a list and handles their download, purchase and cache clearing.
 * onCreate reads the course title and parentId from the launching Intent, loads the units from
 * UnitDatabase and binds them to UnitAdapter. A menu popup opened with the menu key offers
 * download-all, clearing the course or record cache, sharing, and a unit list dialog. Downloads
 * run in two steps: an ApiClient sentence request, then a Downloader given downloadHandler and a
 * task id (1 for the whole course, 2 for one unit), which onDownloadSucceeded uses to choose the
 * database flag it sets. Purchase goes from checkBalance, which fixes purchaseToken, to the
 * confirm dialog's button, which calls purchaseOrDownloadAll.
 */
package com.callalio.spokentraining.activity.learn;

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
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.activity.mine.RechargeActivity;
import com.callalio.spokentraining.adapter.UnitAdapter;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.Downloader;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ShareDialog;
import com.callalio.spokentraining.view.StripProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitActivity extends TitleActivity implements View.OnClickListener {

	/**
	 * Course resources are stored as COURSE_DIR/<parentId>/<cid>/; hasLocalAudioFiles checks files
	 * there, and bindMenuViews enables the clear-course entry only when the <parentId> folder
	 * exists.
	 */
	public static final String COURSE_DIR = StoragePaths.siteCacheDir + "/resource/course/";
	/**
	 * Recordings are grouped per course as RECORD_DIR/<parentId>; the clear-record menu entry is
	 * enabled only when that folder exists.
	 */
	public static final String RECORD_DIR = StoragePaths.siteCacheDir + "/resource/record/";
	/**
	 * Loaded for parentId in loadUnits and reloaded after each successful download; it stays null
	 * when parentId is negative, because the query is then skipped.
	 */
	ArrayList<ProgressStats> units;
	UnitDatabase unitDatabase;
	private PrefsHelper preferences;
	/**
	 * Mirrors the persisted "isFirstEntryUnitActivity" preference, which controls whether the
	 * one-time guide popup is shown.
	 */
	private boolean isFirstEntry = true;
	private PopupWindow menuPopup, guidePopup;
	private View menuMask;// 菜单弹出时显示的遮罩
	private TextView downloadAllText;
	private LinearLayout downloadAllLayout,
			clearCourseCacheLayout, clearRecordCacheLayout;

	private ShareDialog shareHelper;


	// 获取solid的dialog
	View dialogView;
	Dialog confirmDialog;
	TextView dialogTitle;
	TextView dialogMessage;
	private TextView cacheSizeText;
	private TextView spanIconText;
	Button confirmButton;
	private Button cancelButton;
	/**
	 * Unit whose single download is in progress; onDownloadSucceeded dereferences it for task id
	 * 2, so it must be set before such a task reports success.
	 */
	ProgressStats currentUnit;

	String purchaseVersion;
	/**
	 * Copied from unitId in checkBalance and sent, together with purchaseVersion, to
	 * ApiClient.exchange by purchaseOrDownloadAll.
	 */
	String purchaseToken;
	String bookId, unitId;
	String practiceTitle, extraText;
	/**
	 * Decides in purchaseOrDownloadAll whether the confirm button sends the exchange request or
	 * opens RechargeActivity.
	 */
	boolean hasPaid;
	private Spannable spannedDescription;
	String descriptionText;

	private ListView unitListView;
	LayoutInflater inflater;
	UnitAdapter unitAdapter;
	private String pageTitle;
	private Dialog downloadDialog;
	Downloader downloadTask;
	private SentenceDbHelper sentenceDatabase;

	int typeNum;
	int parentId;
	private String allVideoUrl;
	String videoPath;
	String videoFileName;
	/**
	 * Carries the Intent's parentId and allVideoUrl.
	 */
	ProgressStats parentUnit = new ProgressStats();
	StripProgressBar progressBar = null;

	private Bitmap spanIcon = null;
	/**
	 * Regular expression that matches each literal ":)"; the parenthesis is escaped so it is not
	 * read as a group.
	 */
	private String smileyPattern = ":\\)";
	final Html.ImageGetter imageGetter = new ResourceImageGetter(this);

	/**
	 * One handler serves both download kinds; the task id given to each Downloader tells their
	 * results apart.
	 */
	private Handler downloadHandler = new DownloadHandlerCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_unit);

		String title = getIntent().getStringExtra("title");
		this.title.setSingleLine();
		pageTitle = title;
		// Titles longer than 12 characters are cut to their first 10 plus "...", so a 14-character
		// title shows as 13 characters; pageTitle keeps the full text.
		if (title.length() > 12) {
			title = title.substring(0, 10) + "...";
		}
		setTopTitle(title, R.drawable.back_arrow, 0,
				new BackClickListener(this), R.drawable.action_icon, 0,
				new ActionClickListener(this));

		inflater = LayoutInflater.from(this);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		menuMask = findViewById(R.id.unit_menu_mask);
		unitAdapter = new UnitAdapter(this);
		unitListView.setAdapter(unitAdapter);
		preferences = PrefsHelper.getInstance(this);
		loadUnits();
		initDialogViews();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The guide is shown only once: the flag is read, and false is written back right after
		// the popup is shown, so later visits skip it. A PopupWindow needs the activity window to
		// be attached, which is why this runs here.
		isFirstEntry = preferences.getBoolean("isFirstEntryUnitActivity", true);
		if (isFirstEntry) {
			showGuidePopup();
			isFirstEntry = false;
			preferences.putBoolean("isFirstEntryUnitActivity", isFirstEntry);
		}
	}

	private void showGuidePopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_guidepopup, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
		imageView.setImageResource(R.drawable.guide_unit);

		guidePopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		guidePopup.setFocusable(true);
		guidePopup.setOutsideTouchable(false);
		guidePopup.setBackgroundDrawable(new BitmapDrawable());

		View indexView = getTitleLayout().findViewById(R.id.titlebar_actionButton);
		int[] location = DensityUtil.getViewLocation(this,
				indexView);
		// Both offsets scale location[1] of the action button: with location[1] = 100 the popup
		// sits 20 px from the right edge and 120 px from the top.
		guidePopup.showAtLocation(unitListView, Gravity.TOP | Gravity.RIGHT,
				(int) (location[1] * 0.2), (int) (location[1] * 1.2));
	}

	private void loadUnits() {
		// Intent defaults are parentId 100 and typeNum 1; a negative parentId skips the database
		// query.
		parentId = getIntent().getIntExtra("parentId", 100);
		typeNum = getIntent().getIntExtra("typeNum", 1);
		allVideoUrl = getIntent().getStringExtra("allVideoUrl");
		parentUnit.setParentId(parentId);
		parentUnit.setAllVideoUrl(allVideoUrl);
		unitDatabase = UnitDatabase.getInstance(MyApplication.getInstance());
		if (parentId >= 0) {
			units = unitDatabase.getUnits(parentId);
			LogUtil.debug(TAG, "units size: " + units.size());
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
	void showUnits(ArrayList<ProgressStats> units) {
		unitAdapter.setList(units);
		// The click listener is set again on each call, including the refresh after a finished
		// download.
		unitListView.setOnItemClickListener(new UnitItemClickListener(this));
	}

	/**
	 * practiceTitle, bookId and unitId must be set before this is called; they are passed on
	 * unchanged.
	 */
	final void openSlidingPractice() {
		Intent intent = new Intent(UnitActivity.this,
				SlidingUnitPracticeActivity.class);
		intent.putExtra("title", practiceTitle);
		intent.putExtra("bookId", bookId);
		intent.putExtra("unitId", unitId);
		go(intent);
	}

	/**
	 * Same extras as openSlidingPractice, plus extraText sent as "description".
	 */
	final void openSentenceTask() {
		Intent intent = new Intent(this, SentenceTaskActivity.class);
		intent.putExtra("title", practiceTitle);
		intent.putExtra("bookId", bookId);
		intent.putExtra("unitId", unitId);
		intent.putExtra("description", extraText);
		go(intent);
	}

	/**
	 * 向服务器查询余额后显示购买确认框
	 */
	final void checkBalance(int price, String title, String tip) {
		// The token is fixed to the current unitId before the balance request, and
		// purchaseOrDownloadAll later sends it in the exchange.
		purchaseToken = unitId;
		try {
			ApiClient.getBalance(new BalanceCallback(this, price, title, tip));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	/**
	 * Combines the unit's parentId with the file name FileUtil extracts from the unit's video URL
	 * to form the local download target.
	 */
	private String buildUnitVideoPath(ProgressStats unit) {
		String url = unit.getAllVideoUrl();
		String fileName = FileUtil.fileNameFromUrl(url);
		return FileUtil.buildPath(unit.getParentId(), fileName);
	}

	private void downloadUnitSentences(final int parentId, final String cid,
			final String ewPath) {
		// Network exceptions raised while sending the request show their own message in a toast;
		// SentenceDownloadCallback receives parentId, cid and ewPath for the response.
		try {
			ApiClient.getUnitSentences(cid, new SentenceDownloadCallback(this,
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
	void highlightSmileys(String descriptionText) {
		// For "Great :) job" the matcher finds start 6 and end 8, so ':' and ')' are drawn as a
		// single span_icon image; text without ":)" is shown unchanged in cacheSizeText.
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
		// pageTitle itself is overwritten with at most 15 characters plus "...", so later calls
		// see the shortened text.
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
		// Cancel tag 2 marks the whole-course dialog; showUnitDownloadDialog passes 1 for a single
		// unit.
		downloadDialog.setOnCancelListener(new CancelListener(this, 2));
		DialogUtil.showDialog(downloadDialog, dialogView);
	}

	/**
	 * Single-unit version of showCourseDownloadDialog: the title is the unit's getTitleCn() cut to
	 * 15 characters plus "...", and UnitDownloadClickListener receives the unit.
	 */
	void showUnitDownloadDialog(ProgressStats unit) {
		View dialogView = inflater.inflate(R.layout.layout_download_dialog,
				null);
		TextView titleText = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		String text = unit.getTitleCn();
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


	/**
	 * Every unit must be cached; an empty list counts as fully cached, so download-all then only
	 * shows the toast.
	 */
	private boolean allUnitsCached() {
		for (ProgressStats unit : units) {
			if (!isUnitCached(unit))
				return false;
		}
		return true;
	}


	/**
	 * A unit is cached only when its sentence table has rows and every audio file listed for it
	 * exists on disk; each check opens a new SentenceDbHelper.
	 */
	boolean isUnitCached(ProgressStats unit) {
		String parentId = "" + unit.getParentId();
		String cid = "" + unit.getCid();
		return hasLocalSentences(parentId, cid) && hasLocalAudioFiles(parentId,
				cid);
	}

	private boolean hasLocalSentences(String parentId, String cid) {
		SentenceDbHelper db = new SentenceDbHelper(this);
		int countSentences = db.countSentences("" + parentId, "" + cid);
		LogUtil.debug(TAG, "本地句子的数量：" + countSentences);
		return countSentences > 0;
	}

	/**
	 * Each file name from getVideos is looked up in the unit folder first and then in its article/
	 * subfolder, and missing from both fails the check. An empty list returns true, so
	 * isUnitCached also requires sentences.
	 */
	public boolean hasLocalAudioFiles(String parentId, String cid) {
		String directory = COURSE_DIR + parentId + "/" + cid + "/";

		SentenceDbHelper database = new SentenceDbHelper(this);
		ArrayList<String> audioFileNames = database.getVideos(parentId,
				cid);
		for (String fileName : audioFileNames) {
			LogUtil.debug(TAG, "音频文件名：" + fileName);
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
			// The whole course is requested by parentId; CourseDownloadCallback receives the
			// response.
			ApiClient.getBookSentences("" + parentId, new CourseDownloadCallback(
					this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast("请检查是否正常联网！");
		}
	}

	final void startVideoDownload() {
		// Task id 1 marks a whole-course video download; the local file name is derived from
		// allVideoUrl.
		videoFileName = FileUtil.toLocalPath(FileUtil.fileNameFromUrl(allVideoUrl));
		downloadTask = new Downloader(allVideoUrl, videoFileName,
				1, downloadHandler);
		downloadTask.start();
	}



	void downloadUnit(final ProgressStats unit) {
		try {
			ApiClient.getUnitSentences("" + unit.getCid(), new UnitDownloadCallback(
					this, unit));
		} catch (NetWorkException e) {
			e.printStackTrace();
			// On a network exception the download dialog is closed through onDownloadFailed before
			// the toast.
			onDownloadFailed();
			showToast("请检查是否正常联网！");
		}
	}


	/**
	 * Task id 2 marks a single-unit download; on success onDownloadSucceeded flags currentUnit as
	 * downloaded.
	 */
	final void startUnitVideoDownload(ProgressStats unit) {
		videoPath = buildUnitVideoPath(unit);
		String url = unit.getAllVideoUrl();
		downloadTask = new Downloader(url, videoPath, 2,
				downloadHandler);
		downloadTask.start();
	}

	/**
	 * Task 1 sets the course's download state to 1, and task 2 marks currentUnit's parentId and
	 * cid as downloaded. Any other id only refreshes. The list is then reloaded from the database
	 * so the adapter shows the new state.
	 */
	void onDownloadSucceeded(int taskId) {
		DialogUtil.dismissDialog(downloadDialog);
		switch (taskId) {
			case 1:
				unitDatabase.setDownloadState(parentId, 1);
				break;
			case 2:
				unitDatabase.markDownloaded(currentUnit.getParentId(),
						currentUnit.getCid());
				break;
			default:
				break;
		}

		units = unitDatabase.getUnits(parentId);
		showUnits(units);
		showToast("下载完毕");
	}

	/**
	 * Only the reference to the Downloader is cleared; the dialog is dismissed only if one was
	 * ever created.
	 */
	final void onDownloadFailed() {
		if (downloadDialog != null) {
			DialogUtil.dismissDialog(downloadDialog);
		}
		if (downloadTask != null) {
			downloadTask = null;
		}
		showToast("下载失败");
	}

	/**
	 * The menu content is rebuilt on every toggle, so the enabled entries match the current cache
	 * folders; if the menu is showing, it is closed and the mask hidden instead.
	 */
	protected void toggleMenuPopup() {
		initMenuPopup();
		if (menuPopup == null) {
			initMenuPopup();
		} else if (menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuMask.setVisibility(View.INVISIBLE);
			return;
		}
		menuPopup.showAtLocation(unitListView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuMask.setVisibility(View.VISIBLE);
	}

	private void initMenuPopup() {
		final View view = getLayoutInflater().inflate(R.layout.unit_popup_menu,
				null);
		bindMenuViews(view);

		// An existing window is reused and only its content view is replaced.
		if (menuPopup == null)
			menuPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		else
			menuPopup.setContentView(view);
		menuPopup.setAnimationStyle(R.style.SlideAnimationStyle);
		// A popup that is not focusable leaves key events to the activity, so onKeyDown still
		// handles menu and back while it is open.
		menuPopup.setFocusable(false);
		menuPopup.setOutsideTouchable(true);
	}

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
		// The record-cache entry is enabled and drawn in the normal text colour only when the
		// course's record folder exists.
		boolean exists = FileUtil.directoryExists(RECORD_DIR + parentId);
		if (exists) {
			clearRecordCacheLayout.setEnabled(true);
			recordCacheText.setTextColor(getResources().getColor(R.color.text_color));
		} else {
			clearRecordCacheLayout.setEnabled(false);
			recordCacheText.setTextColor(getResources().getColor(R.color.cacheNoUrlColor));
		}

		// 清除全部课程资源缓存的按钮初始化操作
		TextView courseCacheText = (TextView) clearCourseCacheLayout
				.findViewById(R.id.unit_pop_clear_course_cache_text);
		boolean isExists = FileUtil.directoryExists(COURSE_DIR + parentId);
		if (!isExists) {
			clearCourseCacheLayout.setEnabled(false);
			courseCacheText.setTextColor(getResources().getColor(R.color.cacheNoUrlColor));
		} else {
			clearCourseCacheLayout.setEnabled(true);
			courseCacheText.setTextColor(getResources().getColor(R.color.text_color));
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
		for (ProgressStats unit : units) {
			if (!isUnitDownloadable(unit))
				return false;
		}
		return true;
	}

	private boolean isUnitDownloadable(ProgressStats unit) {
		// A unit is downloadable when its price is 0 or the database records a download payment
		// for this parentId and cid.
		return unit.getDownloadPrice() == 0
				|| unitDatabase.isDownloadPaid(parentId, unit.getCid());
	}

	/**
	 * 各种单击事件
	 * @param v
     */
	@Override
	public void onClick(View v) {
		// Every click closes the menu first and nulls menuPopup, so the next toggle builds a new
		// window.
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
				go(HowGetYiBiActivity.class);
				break;
			case R.id.unit_pop_downloadall_layout:
				LogUtil.info(TAG, "unit_pop_downloadall_layout");
				// If every unit is already cached, a toast is shown instead of the dialog.
				if (!allUnitsCached()) {
					// 用户点击下载全部，显示下载全部的下载框
					showCourseDownloadDialog();
				} else {
					showToast("已经下载全部课程");
				}
				break;
			case R.id.unit_pop_clear_course_cache_layout:
				LogUtil.info(TAG, "删除全部课程缓存");
				confirmClearCourseCache();
				break;
			case R.id.unit_pop_clear_record_cache_layout:
				LogUtil.info(TAG, "删除全部录音缓存");
				confirmClearRecordCache();
				break;
			case  R.id.unit_pop_share_layout:
				if (shareHelper == null){
					shareHelper = new ShareDialog(this);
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

	/**
	 * Fills a Textbook with fixed share texts and passes it to the lazily created ShareDialog.
	 */
	private void shareCourse(){
		Textbook entity = new Textbook();
		entity.setName("练声宝");
		entity.setCode("http://app.example/download");
		entity.setPublisher("http://app.example/download");
		entity.setCoverImage("练声宝");
		entity.setRemark("http://app.example/download");
		entity.setAuthor("练声宝是一款实用又好玩的口语练习神器，快来下载体验吧！");
		getShareHelper().showShareContent(entity);
	}

	public ShareDialog getShareHelper() {
		if (shareHelper == null){
			shareHelper = new ShareDialog(this);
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
		// With hasPaid the stored token and version are exchanged through ApiClient; otherwise the
		// user goes to RechargeActivity.
		if (hasPaid) {
			try {
				ApiClient.exchange(new PurchaseCallback(this),
						purchaseToken, purchaseVersion);
			} catch (NetWorkException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
			}
		} else {
			go(RechargeActivity.class);
		}
	}


	/**
	 * 单元列表选择框
	 */
	private void showUnitListDialog() {
		// The header shows the Intent's description, and each row is "<getTitleCn()>
		// <description>" for one unit, in list order.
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
			list.add(units.get(i).getTitleCn() +"  "+ units.get(i).getDescription());
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.unit_dialog_listitem_unit, R.id.unit_description, list);
		dialogListView.setAdapter(arrayAdapter);
		DialogUtil.showDialog(unitDialog, unitView);
	}

	private void dismissMenuPopup() {
		// Unlike the back key and touch paths, this also nulls menuPopup.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuPopup = null;
			menuMask.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A touch down while the menu is open is consumed: it closes the menu and disables
				// the list so the tap does not open a unit. The next touch down re-enables the
				// list.
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuMask.setVisibility(View.INVISIBLE);
					unitListView.setEnabled(false);
					return true;
				} else {
					unitListView.setEnabled(true);
				}

				LogUtil.info(TAG, "ACTION_DOWN");

				break;
			}

			case MotionEvent.ACTION_UP: {
				LogUtil.info(TAG, "ACTION_UP");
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

			// Menu toggles the popup; back closes an open menu or otherwise finishes; other keys
			// go to the default handling.
			case KeyEvent.KEYCODE_MENU:
				toggleMenuPopup();
				break;

			case KeyEvent.KEYCODE_BACK:
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuMask.setVisibility(View.INVISIBLE);
				} else {
					finish();
				}
				break;

			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A download dialog still showing is dismissed when the activity is destroyed.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			DialogUtil.dismissDialog(downloadDialog);
		}
	}

	/**
	 * Created lazily with the application context and reused, unlike the helpers opened for each
	 * cache check.
	 */
	public SentenceDbHelper getSentenceDatabase() {
		if (sentenceDatabase == null) {
			sentenceDatabase = new SentenceDbHelper(MyApplication.getInstance());
		}
		return sentenceDatabase;
	}
}
