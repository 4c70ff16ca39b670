/*
 * Runs a lucky-wheel screen where the current user can spin once by paying apple coins and once
 * more after sharing the app. Per-user flags in PrefsHelper, keyed by the user's uid plus a suffix
 * ("lotterytime", "applelottery", "sharelottery", "share"), record the last visit date, whether
 * each spin was used, and whether the user has shared. initMain clears the flags on a new day; on
 * a repeat visit the same day it restores button states through initPagerData. A click leads to
 * start2Lottery, which calls ApiClient.drawLottery with a TypeAsyncHttpResponseHandler. On success
 * the handler turns the server's result code into a wheel position, shows a prize dialog 5250 ms
 * later, and marks that spin as used.
 */
package com.callalio.spokentraining.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.CancelCallback;
import com.callalio.spokentraining.util.ConfirmCallback;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ShareCallback;
import com.callalio.spokentraining.util.ShareDialog;
import com.callalio.spokentraining.view.RotaImageView;

import org.apache.http.Header;
import org.json.JSONException;

import java.util.Calendar;
import java.util.Random;

public class AwardActivity extends TitleActivity implements OnClickListener{
	
	/**
	 * Passed to ApiClient.drawLottery as the lottery type; the handler later uses it to decide
	 * which flag to set and which button to grey out.
	 */
	private final static int TYPE_SHARE = 0;
	private final static int TYPE_APPLE = 1;
	
	Button mAppleStart, mShareStart;
	
	RotaImageView mRotaLottery;
	
	private Button mShare;
	
	Random random;
	TextView mLotteryCountApple, mLotteryCountShare;
	
	
	PrefsHelper service;
	
	/**
	 * Created once in initMain and reused; each call to share() replaces its callback.
	 */
	private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //topbar menu click event
        setTopTitle("幸运大转盘", R.drawable.icon_back, 0, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, 0, null);
        setContent(R.layout.activity_award_old);
        initMain();
	}

	private void initMain() {
		mAppleStart = (Button) findViewById(R.id.award_start_with_apple);
		mShareStart = (Button) findViewById(R.id.award_start_with_share);
		mRotaLottery = (RotaImageView) findViewById(R.id.award_rota_lottery);
		mShare = (Button) findViewById(R.id.award_share);
		
		mLotteryCountApple = (TextView) findViewById(R.id.award_lottery_count_apple);
		mLotteryCountShare = (TextView) findViewById(R.id.award_lottery_count_share);
		shareDialog=new ShareDialog(this);
		
		service = PrefsHelper.getInstance(this);
		
		// Calendar.MONTH is zero-based, hence the +1. The string is not zero-padded, so it is only
		// comparable with values built the same way.
		Calendar now = Calendar.getInstance();
		String old = PrefsHelper.getString(MyApplication.getCurrentUser().getUid() + "lotterytime");
		String nnow = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH)+1) + "-" + now.get(Calendar.DATE);
		// Today is stored before the comparison, so old still holds the previous visit's date.
		PrefsHelper.putString(MyApplication.getCurrentUser().getUid() + "lotterytime", nnow);
		// flag stays true on a first visit, when old is empty, and on a new day; it becomes false
		// only on a repeat visit the same day.
		boolean flag = true;
		if (!TextUtils.isEmpty(old)) {
			if (old.equals(nnow)) {
				flag = false ;
			}
		}
		
		// 同一天内沿用已保存的抽奖状态，新的一天则重置
		if (!flag) {
			initPagerData();
		} else {
			// On a new day all three flags are cleared and only the share-spin button is disabled.
			// The apple button keeps its layout state, and the share callback re-enables the share
			// button after a share.
			PrefsHelper.putBoolean(MyApplication.getCurrentUser().getUid() + "applelottery", false);
			PrefsHelper.putBoolean(MyApplication.getCurrentUser().getUid() + "sharelottery", false);
			PrefsHelper.putBoolean(MyApplication.getCurrentUser().getUid() + "share", false);
			mShareStart.setEnabled(false);
		}
		
		mAppleStart.setOnClickListener(this);
		mShareStart.setOnClickListener(this);
		mShare.setOnClickListener(this);
		
		// Used only to choose between the two "thank you" wheel positions.
		random = new Random();
	}
	
	/**
	 * Restores both buttons from the saved flags. The apple spin is open unless already used. The
	 * share spin is open only when the user has shared today and has not used it yet.
	 */
	private void initPagerData() {
		boolean flag = PrefsHelper.getBoolean(MyApplication.getCurrentUser().getUid() + "applelottery", false);
		boolean shareflag = PrefsHelper.getBoolean(MyApplication.getCurrentUser().getUid() + "sharelottery", false);
		if (flag) {
			mAppleStart.setEnabled(false);
			mAppleStart.setBackgroundResource(R.drawable.award_start_graychip_selector);
			// The padding is 32dp horizontal and 6dp vertical, converted to pixels with +0.5f
			// rounding; density 1.5 gives 48 and 9. It is set again after every background change
			// because setting a background can reset a view's padding.
			mAppleStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
			mLotteryCountApple.setText("0");
		} else {
			mAppleStart.setEnabled(true);
			mAppleStart.setBackgroundResource(R.drawable.award_start_chip_selector);
			mAppleStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
			mLotteryCountApple.setText("1");
		}
		boolean share = PrefsHelper.getBoolean(MyApplication.getCurrentUser().getUid() + "share", false);
		// The share spin stays closed both when it has been used and when no share has happened
		// yet.
		if (shareflag || !share) {
			mShareStart.setEnabled(false);
			mShareStart.setBackgroundResource(R.drawable.award_start_graychip_selector);
			mShareStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
			mLotteryCountShare.setText("0");
		} else {
			mLotteryCountShare.setText("1");
			mShareStart.setEnabled(true);
			mShareStart.setBackgroundResource(R.drawable.award_start_chip_selector);
			mShareStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
					(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.award_start_with_apple:
				// The apple spin asks for confirmation first, since the dialog says it costs 20
				// apple coins; the share spin goes straight to the server.
				tip2Lottery4Apple();
				break;
			case R.id.award_start_with_share:
				start2Lottery(TYPE_SHARE);
				break;
			case R.id.award_share:
				share();
				break;
			default:
				break;
		}
	}

	private void tip2Lottery4Apple() {
		// The same Dialog is handed to DialogUtil and dismissed by whichever callback fires.
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		DialogUtil.showActionDialog(this, dialog, "提示", "参与抽奖将花费20苹果币", 0, new CancelCallback() {
			
			@Override
			public void onCancel() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, new ConfirmCallback() {
			
			@Override
			public void onConfirm() {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The request starts only after the confirm dialog has been dismissed.
				start2Lottery(TYPE_APPLE);
			}
		});
		
	}
	
	
	
	private void share() {
		// Textbook fields are filled with the share title, links and description text rather than
		// book data, then passed to showShareContent.
		Textbook book=new Textbook();
		book.setName("英语小达人 说英语，酷起来！");
		book.setCode("http://app.example/download");
		book.setPublisher("http://app.example/download");
		book.setCoverImage("英语小达人");
		book.setRemark("http://app.example/download");
		book.setAuthor("英语小达人是一款实用又好玩的口语练习神器，快来下载体验吧！");
		
		{
			shareDialog.setCallback(new ShareCallback() {

				@Override
				public void callBack() {
					// Trace of a first share today: "share" is still false, so the else branch
					// enables the share spin. Only afterwards is "share" set to true.
					if (PrefsHelper.getBoolean(MyApplication.getCurrentUser().getUid() + "share", false)
							&& PrefsHelper.getBoolean(MyApplication.getCurrentUser().getUid() + "sharelottery", false)) {
						mShareStart.setEnabled(false);
						mShareStart.setBackgroundResource(R.drawable.award_start_graychip_selector);
						mShareStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
								(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
								(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
								(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
						mLotteryCountShare.setText("0");
					} else {
						mLotteryCountShare.setText("1");
						mShareStart.setEnabled(true);
						mShareStart.setBackgroundResource(R.drawable.award_start_chip_selector);
						mShareStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
								(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
								(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
								(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
					}
					// Set after the check above, so the first share of the day always opens the
					// share spin.
					PrefsHelper.putBoolean(MyApplication.getCurrentUser().getUid() + "share", true);
				}
			});
			shareDialog.showShareContent(book);
		}
	}
	
	
	/**
	 * 参与抽奖
	 */
	final void start2Lottery(int type) {
		// The progress indicator is dismissed here if the request cannot be built; otherwise it is
		// dismissed in onSuccess or onFailure.
		showProgress("请稍等...");
		try {
			ApiClient.drawLottery(type,new TypeAsyncHttpResponseHandler(type));
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
			dismissProgress();
		}
	}
	
	/**
	 * Carries the lottery type so the response knows which spin to mark as used.
	 */
	class TypeAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		private int type;
		
		public TypeAsyncHttpResponseHandler(int type) {
			this.type = type;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
			// Decoded with the platform default charset before the result code is parsed.
			String content = new String(responseBody);
			dismissProgress();
			try {
				String lotteryMsg = "";
				// -1 means no prize. Codes 4, 5 and 6 put the wheel at positions 4, 6 and 0 and
				// show a prize dialog. Any other code shows no dialog but still uses up the spin.
				switch(ResponseParser.parseResultCode(content)){
				case -1:
					// 谢谢参与
					mRotaLottery.rotateToPosition((random.nextInt()%2 == 0)?1:3);
					lotteryMsg = "谢谢参与，再接再厉";
					break;
				case 4:
					// 苹果币
					mRotaLottery.rotateToPosition(4);
					// The img src holds the drawable's integer resource id as text; the
					// ImageGetter in tip2Lottery4Result parses it back.
					lotteryMsg = "恭喜！您抽中了" + "50个<img src=\"" + R.drawable.icon_invite_apple +"\"/>" + "<br />点击确定即可获得";
					break;
				case 5:
					mRotaLottery.rotateToPosition(6);
					lotteryMsg = "恭喜！您抽中了" + "20个<img src=\"" + R.drawable.icon_invite_apple +"\"/>" + "<br />点击确定即可获得";
					break;
				case 6:
					mRotaLottery.rotateToPosition(0);
					lotteryMsg = "恭喜！您抽中了" + "10个<img src=\"" + R.drawable.icon_invite_apple +"\"/>" + "<br />点击确定即可获得";
					break;
				default:
					break;
				}
				if (!TextUtils.isEmpty(lotteryMsg)) {
					final String finalLotteryMsg = lotteryMsg;
					// The result dialog appears 5250 ms after the spin starts. The isFinishing
					// check skips it if the screen is closing by then.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								tip2Lottery4Result(finalLotteryMsg);
							}
						}
					}, 5250);
				}
				// Marks the spin used after any parsed result code, including unknown ones.
				dealLotteryResult4Pager();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ResponseException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
				// A server-reported error still uses up the spin, after its message is shown.
				dealLotteryResult4Pager();
			}
		}

		final void tip2Lottery4Result(String message) {
			final Dialog dialog = new Dialog(AwardActivity.this, R.style.DialogTheme);
			Spanned getMessage = Html.fromHtml(message, new ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					// Only the numeric src values built in onSuccess reach this method; parseInt
					// would throw on anything else.
					int rid = Integer.parseInt(source);
					Drawable drawable = getResources().getDrawable(rid);
					// Bounds must be set or Html will not draw the image; here they are the
					// drawable's natural size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null);
			DialogUtil.showActionDialog(AwardActivity.this, dialog, "提示", getMessage, 8, null, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}

		/**
		 * The flag is written before the UI changes, so initPagerData greys the same button on a
		 * later visit the same day.
		 */
		private void dealLotteryResult4Pager() {
			// 对于不同的类型不同处理
			switch (type) {
			case TYPE_SHARE:
				PrefsHelper.putBoolean(MyApplication.getCurrentUser().getUid() + "sharelottery", true);
				mShareStart.setEnabled(false);
				mShareStart.setBackgroundResource(R.drawable.award_start_graychip_selector);
				mShareStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
						(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
						(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
						(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
				mLotteryCountShare.setText("0");
				break;
			case TYPE_APPLE:
				PrefsHelper.putBoolean(MyApplication.getCurrentUser().getUid() + "applelottery", true);
				mAppleStart.setEnabled(false);
				mAppleStart.setBackgroundResource(R.drawable.award_start_graychip_selector);
				mAppleStart.setPadding((int)(32 * getResources().getDisplayMetrics().density + 0.5f),
						(int)(6 * getResources().getDisplayMetrics().density + 0.5f),
						(int)(32 * getResources().getDisplayMetrics().density + 0.5f),
						(int)(6 * getResources().getDisplayMetrics().density + 0.5f));
				mLotteryCountApple.setText("0");
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Flags are left unchanged on a network failure, so the user can retry.
			dismissProgress();
			showToast("抽奖失败");
		}
		
	}

}
