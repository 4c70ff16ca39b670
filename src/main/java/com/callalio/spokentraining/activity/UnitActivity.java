/*
 * Shows the units of one book, loaded from UnitDatabase by the book id passed in the launching
 * intent, and lets the user download one unit or the whole book, buy content and manage the cache.
 * A download first fetches sentence data through ApiClient, then a Downloader saves the audio file
 * under COURSE_CACHE_DIR and reports to the shared downloadVideoHandler. The shared fields
 * currentSelectedUnit, downloadDialog and downloadFileUtil tie each download dialog to its outcome
 * in downloadSuccess or downloadFailed. A bottom popup menu, rebuilt on every opening, offers
 * whole-book download, course introduction, sharing and clearing the course or recording cache for
 * this book.
 */
package com.callalio.spokentraining.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.callalio.spokentraining.adapter.UnitAdapter;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.Downloader;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ShareDialog;
import com.callalio.spokentraining.util.ViewMeasurer;
import com.callalio.spokentraining.view.StripProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 点击一本课程之后，显示所有的单元列表，包括进度信息
 */
public class UnitActivity extends TitleActivity implements View.OnClickListener{
	/**
	 * Holds the persisted flag that limits the top-right tip to the first visit.
	 */
	private PrefsHelper preferencesService;
	LayoutInflater inflater;
	UnitAdapter adapter;
	ListView listView;//单元list
	/**
	 * Read by confirmOperate to choose between the exchange request and the recharge screen; it is
	 * false until assigned.
	 */
	boolean isYiBiEnough;
	String titleValue;
	/**
	 * Sent with type to ApiClient.exchange when a purchase is confirmed.
	 */
	String cid;//一本课程的id
	/**
	 * Taken from the "parentId" extra, 100 when absent; it keys the unit query, the cache folders
	 * and the paid-download lookup.
	 */
	int bookId;//一本课程的bookId
	
	/**
	 * Raw list of ProgressStats; it is reloaded from unitDb after every successful download so
	 * that the list shows the new state.
	 */
	ArrayList mUnits;//点击一本书之后，将要显示出来的unit数组
	/**
	 * Extras that gotoSlidingUnitPracitice forwards, together with titleValue; callers must set
	 * them before that call.
	 */
	String bookIdValue;
	String unitIdValue;
	String value;
	Dialog dialogBuyJudge;
	View dialogBuyView;
	TextView dialogBuyJudgeTitle;
	TextView dialogBuyJudgeConfirmBuy;
	private TextView dialogBuyJudegeContent;
	private TextView dialogHowGetYiBi;
	int typeNum;
	Button confirm;
	// 在UnitActivity界面中，取消和购买按钮
	private Button cancel;
	String description;
	private Dialog downloadDialog;
	/**
	 * The Downloader that is running now; each start replaces it, and downloadFailed cancels it
	 * and sets it to null.
	 */
	Downloader downloadFileUtil;
	//当前操作的那本书的总视频的url:点击一本书的时候传过来的
	private String allVideoUrl;
	//当前操作的那本书
	ProgressStats unit;
	//当前操作的那本书的子单元
	ProgressStats currentSelectedUnit = new ProgressStats();
	String type;
	// 课程缓存路径	
	public static final String COURSE_CACHE_DIR = StoragePaths.siteCacheDir+"/resource/course/";
	// 录音缓存路径
	public static final String RECORD_CACHE_DIR = StoragePaths.siteCacheDir+"/resource/record/";

	// 缓存数据服务类
	private SentenceDbHelper sentenceDb;
	/**
	 * Source of the unit rows and of the download and paid states that the dialogs and menu read
	 * and write.
	 */
	UnitDatabase unitDb;
	
	private LinearLayout downloadallLayout;//下载全部课程视频的按钮
	private LinearLayout clearallcacheLayout;//清除全部课程缓存的按钮
	private LinearLayout clearrecordcacheLayout;//清除全部录音缓存的按钮
	
	private boolean isFirstEntryUnitActivity = true;// 是否第一次进入这个界面，默认为初始值true
	
    /**
     * Target file of the whole-book audio download, set in downloadBookVideo.
     */
    String bookSavePath;
    /**
     * Target file of the single-unit audio download, set in downloadUnitVideo.
     */
    String unitSavePath;
    
    private PopupWindow rightTopWindow;
    private PopupWindow popupWindow;
	private ShareDialog shareDialog;
	
	// 下载状态
	public static final int DOWNLOAD_SUCCESS = 100;
	/**
	 * DownloadCancelListener sets this bar back to 0 when it is not null.
	 */
	public static final int DOWNLOAD_FAILURE = -1;	
	StripProgressBar downloadProgerss = null;

	/**
	 * Static forwarder that lets helper classes reach the private balance check with the same
	 * arguments.
	 */
	static void access$1000(UnitActivity activity, int bookId, String amount, String name) {
		activity.isYiBiEnough(bookId, amount, name);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is created before initData because displayData calls adapter.setList, and
        // preferencesService must be set before onAttachedToWindow reads it.
        super.onCreate(savedInstanceState);        
        setContent(R.layout.activity_unit);
        // The "title" extra is required, since its length is read without a null check.
        String titleText = getIntent().getStringExtra("title");
        title.setSingleLine();        
        // Keeps the full title for the download dialog before the top bar gets a shortened copy.
        bookTitle = titleText;
        // Titles of up to 12 characters stay whole; a 15-character title becomes its first 10
        // characters plus "...", 13 characters in all.
        titleText = titleText.length() > 12 ? titleText.substring(0, 10) + "..." : titleText;
        setTopTitle(titleText, R.drawable.backbtn_selector, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.more_selector, 0, new UnitMenuClickListener(this));  
        inflater=LayoutInflater.from(this);
        listView=(ListView)findViewById(R.id.unit_listview);
        // 适配器数据后面加载
		adapter=new UnitAdapter(this);
		listView.setAdapter(adapter);
        
        preferencesService = PrefsHelper.getInstance(this);
        initData();        
        initDialog();
	}
	
	private String bookTitle;
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Defaults to true, so the tip shows on the first attachment after install or after the
		// preference is cleared.
		isFirstEntryUnitActivity = preferencesService.getBoolean("isFirstEntryUnitActivity",true);  
		if(isFirstEntryUnitActivity) {
			showRightTopTip();
			// Writing false straight away keeps later entries from showing the tip again.
			isFirstEntryUnitActivity = false;
			preferencesService.putBoolean("isFirstEntryUnitActivity", isFirstEntryUnitActivity);
		}	
	}
	/**
	 * <p>Title: 首次进入单元显示右上角提示信息</p>
	 */ 
	private void showRightTopTip() {
		// Builds a focusable popup with an arrow image and places it at the top right of the
		// screen, measured from the title bar's right icon.
		View rightTopView = LayoutInflater.from(getActivity()).inflate(R.layout.right_top_unit_tip_popup_window, null);
		ImageView rightArrow = (ImageView) rightTopView.findViewById(R.id.right_arrow);	
		rightArrow.setImageResource(R.drawable.right_unit_top_arrow);
		rightTopWindow = new PopupWindow(rightTopView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		rightTopWindow.setFocusable(true);
		rightTopWindow.setOutsideTouchable(false);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		rightTopWindow.setBackgroundDrawable(new BitmapDrawable());		
		View titleView = getTitleLayout().findViewById(R.id.title_bar_right_imageView);		
		int[] xy = ViewMeasurer.measureView(titleView);
		// Both offsets come from xy[1]: with xy[1] = 50 the popup sits 10 pixels from the right
		// and 60 pixels from the top.
		rightTopWindow.showAtLocation(listView, Gravity.RIGHT | Gravity.TOP, (int)(xy[1]*0.2),
				(int)(xy[1]*1.2));
	}
	// 获取数据库对象
	public SentenceDbHelper getSentenceDb() {
		// Created lazily with the application context, so the helper does not hold this activity.
		if(null == sentenceDb) {
			sentenceDb = new SentenceDbHelper(MyApplication.getInstance());
		}
		return sentenceDb;
	}
	
	// 初始化数据
	private void initData() {
        // The book id and the whole-book audio url come from the intent; typeNum defaults to 1.
        bookId = getIntent().getIntExtra("parentId", 100);
		typeNum = getIntent().getIntExtra("typeNum", 1);
        allVideoUrl = getIntent().getStringExtra("allVideoUrl");        
        
        // 先登记当前操作了那个书目
        currentSelectedUnit.setCompletedUnits(bookId);
        currentSelectedUnit.setSubjectName(allVideoUrl);
        // 给每个unit设定基本信息
        unitDb = UnitDatabase.getInstance(MyApplication.getInstance());
        // A negative id skips loading, leaving mUnits null and the adapter empty.
        if(bookId >= 0){
        	mUnits = unitDb.getUnits(bookId);
        	LogUtil.debug(TAG, "units size: "+mUnits.size());
        	displayData(mUnits); 
		}
	}
	
	private void initDialog() {
		// Builds the buy dialog's view once; this activity's onClick handles the confirm, cancel
		// and how-to-get links.
		dialogBuyView = inflater.inflate(R.layout.dialog_buy, null);
  	   	dialogBuyJudge = new Dialog(this, R.style.dialog);
  	   	dialogBuyJudgeTitle = (TextView) dialogBuyView.findViewById(R.id.dialog_buy_title_text);
  	   	confirm = (Button) dialogBuyView.findViewById(R.id.confirm);
  	   	cancel = (Button) dialogBuyView.findViewById(R.id.cancel);
  	   	confirm.setOnClickListener(this);
  	   	cancel.setOnClickListener(this);
  	   	dialogBuyJudgeConfirmBuy = (TextView) dialogBuyView.findViewById(R.id.dialog_buy_text);
  	   	
  	   	dialogBuyJudegeContent = (TextView) dialogBuyView.findViewById(R.id.dialog_buy_content_text);
  	   	
  	   	dialogHowGetYiBi = (TextView) dialogBuyView.findViewById(R.id.dialog_go_how_get_yibi_text);
  	   	dialogHowGetYiBi.setOnClickListener(this);
	}
	
	// 在UnitActivity界面中，对单元列表中的点击事件
	final void displayData(ArrayList units) {   	
    	// Sets the data and installs a new item listener each time, so the listener always refers
    	// to this activity.
    	adapter.setList(units);
    	listView.setOnItemClickListener(new UnitItemClickListener(this));
    }
	
	
    final void gotoSlidingUnitPracitice(){    	
    	// Opens sentence practice for the unit named by bookIdValue and unitIdValue.
    	Intent intent = new Intent(this,SlidingUnitPracticeActivity.class);    	
    	intent.putExtra("title", titleValue);
    	intent.putExtra("bookId", bookIdValue);
    	intent.putExtra("unitId", unitIdValue);
    	go(intent);  	
    }

     final String pathForResourceSaved(ProgressStats unit){
    	// The path is COURSE_CACHE_DIR, then the unit's completedUnits value and a slash, then the
    	// file name that FileUtil gives for its subjectName url; for id 7 the folder is
    	// COURSE_CACHE_DIR + "7/", and the folder is created if missing.
    	String bookName=FileUtil.fileNameFromUrl(unit.getSubjectName());
    	int bookInt = unit.getCompletedUnits();
    	String localPath = COURSE_CACHE_DIR+bookInt+"/";
		// 创建存储文件的文件夹
		File file = new File(localPath);
		if (!file.exists())
			file.mkdirs();
		String path = localPath + bookName;
		return path;
	}
		
	/**
	 * 查询用户的购买信息
	 */
	private void isYiBiEnough(int bookId, String amount, String name) {
		try {
			// The balance arrives asynchronously in UnitActivityClosure4 with the book id, amount
			// and name; only a failure to start the request is handled here, with a toast of its
			// message.
			ApiClient.getBalance(new UnitActivityClosure4(this, bookId, amount, name));
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}
	
	/**
	 * Matches the literal text ":)"; the parenthesis is escaped because it is a regex group
	 * character.
	 */
	private String rule = ":\\)";
	private Bitmap bitmap = null;
	private Spannable spannable;
	final Html.ImageGetter imageGetter = new DrawableImageGetter(this);
	
	/**
	 * Every ":)" in content is shown as the smile bitmap through an ImageSpan while the text
	 * itself stays the same; in "hi :)" the span covers positions 3 to 5. The result becomes the
	 * buy dialog's content text.
	 */
	final void setContentStyle(String content) {
		spannable = new SpannableString(content);
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.smile);

		/**
		 * 利用正则表达式获取表情文本字段所在位置 ：:)
		 */
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(content);

		while (matcher.find()) {
			int begin = matcher.start();
			int end = matcher.end();

			ImageSpan span = new ImageSpan(this, bitmap);

			spannable.setSpan(span, begin, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		dialogBuyJudegeContent.setText(spannable);
	}
	
	
	/**
	 * 发生单元下载之前弹出的窗口---下载书本的Dialog
	 */
	private void showBookDownloadDialog() {
		// Opened from the menu's download-all option; its download-now button starts the book
		// download through BookDownloadClickListener.
		View view = inflater.inflate(R.layout.unit_download_dialog, null);
		TextView bookNameView = (TextView)view.findViewById(R.id.download_dialog_book_name);
		// This shortens the bookTitle field itself; a 20-character title becomes 15 characters
		// plus "...", and later calls leave that result unchanged.
		if(bookTitle.length() > 15) {
			bookTitle = bookTitle.substring(0, 15)+"...";
		}
		bookNameView.setText(bookTitle);
		LinearLayout downloadProgress = (LinearLayout)view.findViewById(R.id.unit_download_progress);
		TextView downloadNowView = (TextView)view.findViewById(R.id.download_dialog_download_now);
		downloadNowView.setOnClickListener(new BookDownloadClickListener(this, downloadNowView, downloadProgress, view));
		downloadDialog = new Dialog(this,R.style.dialog);
		// Type 2 marks a whole-book download for the cancel listener.
		DownloadCancelListener downloadCancelListener = new DownloadCancelListener(2);
		downloadDialog.setOnCancelListener(downloadCancelListener);

		downloadDialog.setContentView(view);
		downloadDialog.show();
	}
	
	/**
	 * 关闭了下载的窗口处理---下载全部课程的dialog
	 */
	class DownloadCancelListener implements DialogInterface.OnCancelListener {
		private int type;

		public DownloadCancelListener(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			switch (type) {
			case 1:
				// 单元下载
				unitDb.setDownloadState(currentSelectedUnit.getCompletedUnits(), 0);
				break;
			case 2:
				// 整本书下载
				unitDb.setDownloadState(currentSelectedUnit.getCompletedUnits(), 0);
				break;
			default:
				break;
			}

			// 修改状态为下载失败
			downloadFailed();
			if(downloadProgerss != null) {
				downloadProgerss.setProgress(0);
			}
		}
	}
	
	
	/**
	 * 发生单元下载之前弹出的窗口---下载单元的Dialog
	 */
	final void showUnitDownloadDialog(final ProgressStats unit) {
		// The unit's startTime value is shown as its name, cut to 15 characters plus "..." like
		// the book title. Because downloadDialog is replaced here, only the most recently opened
		// dialog is dismissed later.
		View view = inflater.inflate(R.layout.unit_download_dialog, null);
		TextView bookNameView = (TextView)view.findViewById(R.id.download_dialog_book_name);
		String texts = unit.getStartTime();
		if(texts.length() > 15) {
			texts = texts.substring(0, 15)+"...";
		}
		bookNameView.setText(texts);
		LinearLayout downloadProgress = (LinearLayout)view.findViewById(R.id.unit_download_progress);
		TextView downloadNowView = (TextView)view.findViewById(R.id.download_dialog_download_now);
		downloadNowView.setOnClickListener(new UnitDownloadClickListener(this, downloadNowView, downloadProgress, view, unit));		
		downloadDialog = new Dialog(this,R.style.dialog);
		// Type 1 marks a single-unit download for the cancel listener.
		DownloadCancelListener downloadCancelListener = new DownloadCancelListener(1);
		downloadDialog.setOnCancelListener(downloadCancelListener);
		downloadDialog.setContentView(view);
		downloadDialog.show();
	}
	
	/**
	 * 遍历当前book下所有的unit判断本地是否都已下载
	 */
	private boolean ifHasLocalBook() {
		// An empty list counts as fully downloaded; the loop stops at the first unit that is
		// missing local data.
		boolean result = true;
		for(ProgressStats unit:(ArrayList<ProgressStats>) mUnits) {
			if(!ifHasLocalUnit(unit)) {
				result = false;
				break;
			}
		}
		return result;
	}
	/**
	 * 判断本地是否同时有该单元的句子数据和音频文件
	 */
	final boolean ifHasLocalUnit(ProgressStats unit) {
		// Passes completedUnits as the first id and totalUnits as the second; the audio is checked
		// only if sentences exist, because of the short-circuit.
		String unitId=unit.getCompletedUnits()+"";
		String num=unit.getTotalUnits()+"";
		if(!checkUnitSentence(unitId,num)||!checkUnitVideo(unitId,num)){
			return false;
		}
		return true;
	}
	
	private boolean checkUnitSentence(String unitId, String bookId) {
		// Any count above zero counts as having sentences.
		int count=new SentenceDbHelper(this).countSentences(""+unitId,""+bookId);
		LogUtil.debug(TAG, "本地句子的数量："+count);
		if(count > 0) return true;
		return false;
	}
	
	public boolean checkUnitVideo(String unitId,String bookId){
    	// The folder is COURSE_CACHE_DIR plus the first argument, a slash, the second argument and
    	// a slash; with "7" and "3" it is course/7/3/. Each listed file may be directly in that
    	// folder or in its article/ subfolder, and an empty list returns true.
    	String dirPath = COURSE_CACHE_DIR+unitId+"/"+bookId+"/";
    	ArrayList<String> list = new SentenceDbHelper(this).getVideos(unitId,bookId);
    	LogUtil.debug(TAG, "书本："+unitId+"--单元: "+ bookId+": --本地音频的数量："+list.size() + " --本地路径：" + dirPath);
    	for(String s:list){
    		LogUtil.debug(TAG, "音频文件名："+s);
    		String videoPath = dirPath+s;
    		if (!(new File(videoPath)).exists() &&!(new File(dirPath+"article/"+s)).exists())
    			return false;
    	}
    	return true;
    }	
	
	// 从服务器获取整本书的数据并下载
	final void downloadBookTask() {
		try {
			// The book's sentences go to BookDownloadCallback; only a failure to start the request
			// is handled here, with a connectivity toast.
			ApiClient.getBookSentences(bookId+"", new BookDownloadCallback(this));
		} catch (RequestException e) {
			e.printStackTrace();
			showToast("请检查是否正常联网！");
		}
	}	

	

	final void downloadBookVideo() {
		// The whole-book file is saved in the course root, not in a per-book folder, and
		// Downloader type 1 marks it as a book download.
		String bookName = FileUtil.fileNameFromUrl(allVideoUrl);//视频本地名字
		
		String localPath = StoragePaths.siteCacheDir+"/resource/course/";
		// 1.创建存储文件的文件夹		
		
		File file = new File(localPath);		   			
		if (!file.exists())			
			file.mkdirs();
		
		// 2.下载整本书的视频
		bookSavePath = localPath + bookName;
		downloadFileUtil = new Downloader(allVideoUrl,bookSavePath,1,downloadVideoHandler);
		downloadFileUtil.start();	
	}
	
	/**
	 * Shared by book and unit downloads, so both report through the same progress handler.
	 */
	private Handler downloadVideoHandler = new DownloadProgressHandler(this);
	
    final void downloadUnitTask(ProgressStats unit) {
		// 从服务器下载该单元的句子数据
		try {
			// The unit is requested by its totalUnits value; a failure to start the request also
			// calls downloadFailed to close the dialog.
			ApiClient.getUnitSentences(unit.getTotalUnits()+"", new UnitDownloadCallback(this, unit));
		} catch (RequestException e) {
			e.printStackTrace();
			downloadFailed();
			showToast("请检查是否正常联网！");
		}
	}
    
	/**
	 * 下载单元的音频文件
	 */
	final void downloadUnitVideo(ProgressStats currentSelectedUnit){
		// Saves under the unit's own cache folder, with Downloader type 2 marking a unit download.
		unitSavePath = pathForResourceSaved(currentSelectedUnit);	
		String urlString = currentSelectedUnit.getSubjectName();
		downloadFileUtil = new Downloader(urlString,unitSavePath,2,downloadVideoHandler);
		downloadFileUtil.start();	
	}
	
	/**
	 * Type 1 sets the stored state of currentSelectedUnit to 1 and type 2 marks it downloaded,
	 * matching the types given to Downloader by the book and unit paths. Any other value only
	 * reloads the list.
	 */
	final void downloadSuccess(int type) {
		if(downloadDialog != null) {
			downloadDialog.dismiss();
		}
		switch(type) {
		case 1:
			// 下载成功后，改变下载状态
			unitDb.setDownloadState(currentSelectedUnit.getCompletedUnits(), 1);
			break;
		case 2:
			unitDb.markDownloaded(currentSelectedUnit.getCompletedUnits(), currentSelectedUnit.getTotalUnits());
			break;
		}	
		// Reloads the units and rebinds the adapter so that the rows show the new download state.
		mUnits = unitDb.getUnits(bookId);
    	adapter.setList(mUnits);
    	listView.setOnItemClickListener(new UnitItemClickListener(this));
		
		showToast("下载完毕");
	}
	
	// 下载失败
	final void downloadFailed() {
		if(downloadDialog != null) {
			if(downloadDialog != null) {
				downloadDialog.dismiss();
			}
		}		
		
		if(downloadFileUtil != null) {
			downloadFileUtil.cancel();
			downloadFileUtil = null;
		}
		showToast("下载失败");
	}
	
	
	/**
	 * 通过menu按钮 打开PopupMenu
	 */
	protected void alertPopWindow() {
		// The content is rebuilt on every call so that the enabled cache options and the
		// download-all visibility match the current files; a call while the popup is showing just
		// closes it.
		this.initPopupWindow();
		if (popupWindow == null) {
			this.initPopupWindow();
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				return;
			}
		}
		popupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void initPopupWindow() {
		// Inflates new content each time and keeps any existing window object; the window is not
		// focusable but is closed by outside taps.
		View view = getLayoutInflater().inflate(R.layout.unit_pop_menu, null);
		this.initPopWindowWidget(view);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow.setContentView(view);
		}
		popupWindow.setAnimationStyle(R.style.my_popwindow_anim_style);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Each clear option is enabled, in white, only when its folder under this book id exists and
	 * holds at least one file; a missing or empty folder leaves it disabled and grey. Download-all
	 * is shown only when every unit passes isUnitDownloadPaid.
	 */
	private void initPopWindowWidget(View view) {
		downloadallLayout=(LinearLayout)view.findViewById(R.id.unit_pop_downloadall_layout);
		clearallcacheLayout=(LinearLayout)view.findViewById(R.id.unit_pop_clearallcache_layout);
		clearrecordcacheLayout=(LinearLayout)view.findViewById(R.id.unit_pop_clearrecordcache_layout);
		LinearLayout unit_pop_introduction_layout = (LinearLayout) view.findViewById(R.id.unit_pop_introduction_layout);
		LinearLayout unit_pop_share_layout = (LinearLayout) view.findViewById(R.id.unit_pop_share_layout);

		unit_pop_introduction_layout.setOnClickListener(this);
		unit_pop_share_layout.setOnClickListener(this);
		downloadallLayout.setOnClickListener(this);
		clearallcacheLayout.setOnClickListener(this);
		clearrecordcacheLayout.setOnClickListener(this);
		TextView textView1=(TextView)clearrecordcacheLayout.findViewById(R.id.clearrecordcache_textview);	
		File f = new File(UnitActivity.RECORD_CACHE_DIR+bookId);
		boolean isRecordCache = false;
		if(f.exists()) {
			File[] list = f.listFiles();
			int len = list.length;
			if(len > 0) {
				isRecordCache = true;
			}
		}		
		if(isRecordCache) {
			clearrecordcacheLayout.setEnabled(true);
			textView1.setTextColor(Color.WHITE);
		}else{
			clearrecordcacheLayout.setEnabled(false);
			textView1.setTextColor(Color.GRAY);
		}
		
		TextView textView2=(TextView)clearallcacheLayout.findViewById(R.id.clearallcache_textview);
		f = new File(UnitActivity.COURSE_CACHE_DIR+bookId);
		boolean isCourseCache = false;
		if(f.exists()) {
			File[] list = f.listFiles();
			int len = list.length;
			if(len > 0) {
				isCourseCache = true;
			}
		}
		if(!isCourseCache){
			clearallcacheLayout.setEnabled(false);
			textView2.setTextColor(Color.GRAY);
		}else{
			clearallcacheLayout.setEnabled(true);
			textView2.setTextColor(Color.WHITE);
		}
		
		if(!isBookDownloadPaid()) {
		    downloadallLayout.setVisibility(View.GONE);
		} else {
			downloadallLayout.setVisibility(View.VISIBLE);
		}
	}

	private boolean isBookDownloadPaid() {
		// An empty unit list counts as paid.
		boolean result = true;
		for(ProgressStats unit:(ArrayList<ProgressStats>) mUnits) {
			if(!isUnitDownloadPaid(unit)) {
				result = false;
				break;
			}
		}
		return result;
	}

	private boolean isUnitDownloadPaid(ProgressStats unit) {
		if(unit.getCorrectCount() == 0) {
			// 0表已经领取 （有权限）
			return true;
		}
		// 检查该单元是否已付费下载
	    return unitDb.isDownloadPaid(bookId,unit.getTotalUnits());
	}


	@Override
	public void onClick(View v) {
		// Any click first closes the popup and sets it to null, so the next menu opening builds a
		// fresh window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		switch(v.getId()) {
		case R.id.dialog_go_how_get_yibi_text://如何获取乌币
			if(dialogBuyJudge!=null)
				dialogBuyJudge.dismiss();
			go(HowGetYiBiActivity.class);
			break;
		case R.id.cancel:// 取消购买				
			if(dialogBuyJudge!=null)
				dialogBuyJudge.dismiss();
			break;
		case R.id.confirm :// 确定购买
			if(dialogBuyJudge!=null)
				dialogBuyJudge.dismiss();
			confirmOperate();
			break;
			
		case R.id.unit_pop_downloadall_layout:
			LogUtil.info(TAG, "unit_pop_downloadall_layout");
			//整本书下载
			if(!ifHasLocalBook()) {
				// 下载
				showBookDownloadDialog();
			} else {
				showToast("已经下载全部课程");
			}
			break;
			
		case R.id.unit_pop_introduction_layout:
			showCourseIntroductionDialog();
			break;
			
		case R.id.unit_pop_clearallcache_layout:
			LogUtil.info(TAG, "删除全部课程缓存");
			deleteAllCourseCache();
			break;
			
		case R.id.unit_pop_clearrecordcache_layout:
			LogUtil.info(TAG, "删除全部录音缓存");
			deleteAllRecordCache();
			break;
		case  R.id.unit_pop_share_layout:
			// The share dialog is created once and reused.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
			}						
			shareUint();
			break;
		}
	}
	
	private void shareUint() {
		// Fills a Textbook with fixed share text and hands it to ShareDialog for display.
		Textbook mTextbook = new Textbook();
		mTextbook.setName("示例应用中高考版！");
		mTextbook.setCode("http://app.example/download");
		mTextbook.setPublisher("http://app.example/download");
		mTextbook.setCoverImage("示例应用");
		mTextbook.setRemark("http://app.example/download");
		mTextbook.setAuthor("2015中高考听力真题抢先听！");
		getShareDialogUtil().showShareContent(mTextbook);
	}
	  /**
	   * Lazily creates the share dialog on first use.
	   */
	  public ShareDialog getShareDialogUtil() {
			if (shareDialog == null)
				shareDialog = new ShareDialog(this);
			return shareDialog;
		}
		
	private void deleteAllRecordCache() {
		// Asks for confirmation first; ClearRecordConfirmListener performs the deletion.
		DialogUtil.showConfirmDialog(this, "清除确认", "你确定要清除吗？", new ClearRecordConfirmListener(this));		
	}
	
	private void deleteAllCourseCache() {
		// Asks for confirmation first; ClearCourseConfirmListener performs the deletion.
		DialogUtil.showConfirmDialog(this, "清除确认", "你确定要清除吗？", new ClearCourseConfirmListener(this));		
	}
	
	private void confirmOperate() {
		// With enough balance the exchange request is sent with cid and type and its result goes
		// to UnitActivityClosure13; otherwise the recharge screen opens.
		if(isYiBiEnough) {//乌币足够
			try {
				ApiClient.exchange(new UnitActivityClosure13(this), cid, type);
			} catch (RequestException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
			}
		} else {//乌币不够
			//弹出充值页面
			this.go(RechargeActivity.class);
		}
	}
	
	
	private void showCourseIntroductionDialog() {
		// Shows the course title and description from the intent, followed by one row per unit.
		final Dialog dialog = new Dialog(this, R.style.Theme_transparent);
		View view = inflater.inflate(R.layout.course_introduction_dialog, null);
		TextView courseTitle=(TextView)view.findViewById(R.id.course_title);
		ListView listView=(ListView)view.findViewById(R.id.course_list);
		
		View description_item = inflater.inflate(R.layout.course_description_item, null);
		TextView courseContent=(TextView)description_item.findViewById(R.id.content);
		Button confirmButton=(Button)view.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(new IntroductionCloseListener(this, dialog));
		// The header is added before setAdapter, which older Android versions require.
		listView.addHeaderView(description_item);
		//初始化数据
		courseTitle.setText(getIntent().getStringExtra("title"));
		courseContent.setText(getIntent().getStringExtra("description"));	
		
		ArrayList data = new ArrayList();
		for (int i = 0; i < mUnits.size(); i++) {
			// Each row is the unit's startTime and endTime joined by two spaces.
			data.add(((ProgressStats) mUnits.get(i)).getStartTime() + "  " + ((ProgressStats) mUnits.get(i)).getEndTime());
		}
		ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.textview, R.id.textview, data);
		listView.setAdapter(arrayAdapter);
		dialog.setContentView(view);
		dialog.show();
	}
	
	private void dismissPopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				listView.setEnabled(false);
		 		return true;
		 	}
			listView.setEnabled(true);
			LogUtil.info(TAG, "ACTION_DOWN");
		 	break;
		case MotionEvent.ACTION_UP:
			LogUtil.info(TAG, "ACTION_UP");
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
 	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			alertPopWindow();
			break;
		case KeyEvent.KEYCODE_BACK:// 返回键
			if(popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
		 		return true;
			}
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A download dialog still showing is dismissed so that it does not outlive the activity's
		// window.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			if(downloadDialog != null) {
				downloadDialog.dismiss();
			}
		}
	}

}
