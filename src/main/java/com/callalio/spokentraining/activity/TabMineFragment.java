/*
 * Shows the signed-in user's "mine" tab: average score, consecutive study days, coin count,
 * nickname and avatar, plus links to the edit, more, recharge and how-to-get-coins screens and a
 * dialog explaining the average score. When the view is created it first fills the views from the
 * cached user and a locally stored avatar file, then requests the profile; UserInfoHandler later
 * fills the static user and calls displayDataFromNet and initHeadPhoto. The avatar comes from the
 * cached file if it decodes, otherwise HeadPhotoDownloader fetches it on a background thread and
 * hands the bitmap back through the handler field. Fields such as bitmap, dir, bitmapUtil, userDb
 * and mActivity are package-visible because those two classes read or write them.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.mine.EditPersonalDataActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ImageCache;
import com.callalio.spokentraining.util.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabMineFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private static final String TAG = "TabMineFragment";
	private View view;
	private TextView combatTotalScore;// 平均分
	private TextView continueStudyDay;// 连续学习天数
	private TextView mineYIBI;// 毅币个数
	private RelativeLayout minePersonalDataEdit;// 个人资料
	private LinearLayout forwardEditPersonal;// 编辑个人资料
	CircleImageView mineHeadPhoto;// 头像
	private TextView nickName;// 昵称
	/**
	 * Static, so every instance and UserInfoHandler share one object; UserInfoHandler replaces it
	 * with the database copy after each profile response.
	 */
	static User user;// 用户信息
	private TextView aboutAvgScore;// 关于平均分
	private View aboutAvgView;// 平均分说明
	private Dialog dialog;
	private Button mineRecharge;// 充值
	private TextView mineHowGetYIBI;// 如何获得毅币
	private RelativeLayout mineMore;// 跳转到更多Activity
	private Spannable spanScore, spanDay;// 设置分数，天字体样式
	public static final String SCORE_UNITS = "分";// 分字
	public static final String DAY_UNITS = "天";// 天字
	UserDatabase userDb;// 用户数据
	ImageCache bitmapUtil;// 图片加载类
	/**
	 * Set by displayDefaultData and initHeadPhoto; HeadPhotoDownloader saves the downloaded image
	 * into it.
	 */
	File dir = null;// 用户文件目录
	/**
	 * Holds, per user id, a flag saying whether an average score exists and, under the id plus
	 * "avg", the score itself.
	 */
	private PrefsHelper service;
	private File file = null;// 头像文件
	/**
	 * Also written by HeadPhotoDownloader on its own thread.
	 */
	Bitmap bitmap = null;
	Activity mActivity;// 本页面管理的主Activity

	public static TabMineFragment newInstance() {
		return new TabMineFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 在fragment所附属的activity中获取Activity
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Built once and appended after numbers by setText, so "85" shows as "85分" with a smaller
		// unit character.
		spanScore = new SpannableString(SCORE_UNITS);
		spanDay = new SpannableString(DAY_UNITS);
		setFont(spanScore, SCORE_UNITS);
		setFont(spanDay, DAY_UNITS);
		// onAttach runs before onCreate, so mActivity is already set here.
		userDb = new UserDatabase(mActivity);
		user = MyApplication.getCurrentUser();
		service = PrefsHelper.getInstance(mActivity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreateView");
		view = inflater
				.inflate(R.layout.fragment_tab_mine_old, container, false);
		init(view);

		// 第一次进入时先显示本地数据，查询结束后显示网络数据
		displayDefaultData(user);
		// onResume also sends this request, and it runs after onCreateView, so the first display
		// issues two profile requests.
		try {
			// 查询个人信息
			ApiClient.getUserProfile(new UserInfoHandler(this));
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// 查询个人信息
			ApiClient.getUserProfile(new UserInfoHandler(this));
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init(View view) {
		minePersonalDataEdit = (RelativeLayout) view
				.findViewById(R.id.mine_personal_data_edit_layout);
		mineMore = (RelativeLayout) view.findViewById(R.id.mine_more);
		mineRecharge = (Button) view.findViewById(R.id.mine_recharge);
		mineHowGetYIBI = (TextView) view
				.findViewById(R.id.mine_how_get_yibi);
		combatTotalScore = (TextView) view
				.findViewById(R.id.mine_combat_total_score);
		continueStudyDay = (TextView) view
				.findViewById(R.id.mine_continue_study_day);
		forwardEditPersonal = (LinearLayout) view
				.findViewById(R.id.forward_edit_personal);
		mineYIBI = (TextView) view.findViewById(R.id.mine_yibi);
		nickName = (TextView) view.findViewById(R.id.mine_nickname);
		mineHeadPhoto = (CircleImageView) view
				.findViewById(R.id.mine_head_photo);
		aboutAvgScore = (TextView) view.findViewById(R.id.about_avg_score);
		// The content view is attached on each click of the average-score label rather than here.
		dialog = new Dialog(mActivity, R.style.AlertDialogStyleReward);
		aboutAvgView = LayoutInflater.from(mActivity).inflate(
				R.layout.alert_dialog_about_avg_score, null);
		Button button = (Button) aboutAvgView
				.findViewById(R.id.alert_dialog_about_avg_score_know);
		bitmapUtil = ImageCache.getInstance(mActivity);

		minePersonalDataEdit.setOnClickListener(this);
		mineMore.setOnClickListener(this);
		mineRecharge.setOnClickListener(this);
		mineHowGetYIBI.setOnClickListener(this);
		forwardEditPersonal.setOnClickListener(this);
		aboutAvgScore.setOnClickListener(this);
		// The confirm button lives inside the dialog view, so this fragment's onClick also handles
		// it to close the dialog.
		button.setOnClickListener(this);
	}

	// 先显示默认数据
	private void displayDefaultData(User user) {
		// The default image is set first so the view is not blank when there is no image
		// directory, no cached file, or the file fails to decode.
		mineHeadPhoto.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.head_photo));
		dir = bitmapUtil.getImageDir();
		if (dir != null) {
			file = bitmapUtil.buildFile(dir, "head_photo.jpg");
			if (file.exists()) {
				bitmap = bitmapUtil.decodeFile(file);
				if (bitmap != null) {
					bitmapUtil.compressToBytes(bitmap);
					mineHeadPhoto.setImageBitmap(bitmap);
				} else {
					mineHeadPhoto.setImageResource(R.drawable.head_photo);
				}
			}
		}
		// 已有平均分时显示数字，否则显示【暂无分数】
		if (service.getBoolean(MyApplication.getCurrentUser().getUid(), false)) {
			combatTotalScore.setTextColor(getActivity().getResources()
					.getColor(R.color.menu_text_red));
			// A real score is 17sp red; the no-score placeholder below is 15sp gray.
			combatTotalScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			int avgScore = service.getInt(MyApplication.getCurrentUser().getUid()
					+ "avg");
			setText(combatTotalScore, String.valueOf(avgScore), spanScore);
		} else {
			combatTotalScore.setTextColor(Color.GRAY);
			combatTotalScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			combatTotalScore.setText("暂无分数");
		}
		// user must be non-null here; setText leaves a view unchanged when its text is null, so a
		// null nickname keeps the previous value.
		setText(continueStudyDay,
				String.valueOf(user.getSustainedLogin()), spanDay);
		setText(mineYIBI, String.valueOf(user.getGoldNumber()), null);
		setText(nickName, user.getNickName(), null);
	}

	/**
	 * 初始化头像
	 */
	final void initHeadPhoto() {
		// 显示头像
		dir = bitmapUtil.getImageDir();
		// Called after each profile response; a cached file that decodes always wins, even if the
		// server sends an avatar URL, and only otherwise is the URL downloaded.
		if (dir == null) {
			// 目录不存在时显示默认头像
			mineHeadPhoto.setImageResource(R.drawable.head_photo);
		} else {// dir不为空的话
			file = bitmapUtil.buildFile(dir, "head_photo.jpg");
			// 如果头像文件存在 即图片从网络上下载下来过
			if (file.exists()) {
				bitmap = bitmapUtil.decodeFile(file);
				// 图片解码成功则显示
				if (bitmap != null) {
					bitmapUtil.compressToBytes(bitmap);
					mineHeadPhoto.setImageBitmap(bitmap);
				} else {
					// 如果图片为空， 又返回的头像地址为空， 显示默认头像
					if (user.getAvatar() == null) {
						mineHeadPhoto.setImageResource(R.drawable.head_photo);
						// 如果图片为空, 头像地址不为空
					} else {
						// The download saves over head_photo.jpg, so the next call finds it
						// locally.
						getBitmapDataFromNet(user.getAvatar(), handler);
					}
				}
			} else {
				// 头像文件不存在时，先判断返回的头像地址是否为空
				// 如果文件不存在， user中也没有头像地址， 就显示默认头像
				if (user.getAvatar() == null) {
					mineHeadPhoto.setImageResource(R.drawable.head_photo);
					// 如果文件不存在， 但是user中的头像地址不为空， 就从网络获取图片
				} else {
					getBitmapDataFromNet(user.getAvatar(), handler);
				}
			}
		}
	}

	/**
	 * 从网络获取图片
	 */
	private void getBitmapDataFromNet(String url, Handler handler) {
		// Skips both null and empty URLs; an empty avatar string leaves whatever image is already
		// shown.
		if (!TextUtils.isEmpty(url)) {
			// HeadPhotoDownloader 下载头像
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.submit(new HeadPhotoDownloader(this, url, handler));
			executor.shutdown();
		}
	}

	private void getDataFromNet() {
		try {
			// 查询个人信息
			ApiClient.getUserProfile(new UserInfoHandler(this));
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	/**
	 * Created with the no-argument constructor, so messages run on the thread that constructed the
	 * fragment, where the view can be touched.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Bitmap downloaded = (Bitmap) msg.obj;
			// HeadPhotoDownloader sends null when decoding fails; the current image is then kept.
			if (downloaded != null) {
				mineHeadPhoto.setImageBitmap(downloaded);
			}
		};
	};

	// 显示网络返回的数据
	final void displayDataFromNet(User user) {
		// 已有平均分时显示数字，否则显示【暂无分数】
		if (service.getBoolean(MyApplication.getCurrentUser().getUid(), false)) {
			// Colour comes from the application context, so this does not call getActivity() as
			// displayDefaultData does.
			combatTotalScore.setTextColor(MyApplication.getContext()
					.getResources().getColor(R.color.menu_text_red));
			combatTotalScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			int avgScore = service.getInt(MyApplication.getCurrentUser().getUid()
					+ "avg");
			setText(combatTotalScore, String.valueOf(avgScore), spanScore);
		} else {
			combatTotalScore.setTextColor(Color.GRAY);
			combatTotalScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			combatTotalScore.setText("暂无分数");
		}
		setText(continueStudyDay, String.valueOf(user.getSustainedLogin()),
				spanDay);
		setText(mineYIBI, String.valueOf(user.getGoldNumber()), null);
		setText(nickName, user.getNickName(), null);
	}

	/**
	 * Applies 65% relative size and opaque black to the whole unit string; INCLUSIVE_INCLUSIVE
	 * makes both spans cover text inserted at either edge.
	 */
	private void setFont(Spannable span, String units) {
		int sizeSpan = 0;
		int sizeEnd = units.length();
		// 分别设置大小和颜色
		span.setSpan(new RelativeSizeSpan(0.65f), sizeSpan, sizeEnd,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(0xff000000), sizeSpan, sizeEnd,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Replaces the text, then appends the styled unit: "7" with spanDay becomes "7天" with 天
	 * smaller; a null view or text changes nothing.
	 */
	private void setText(TextView tv, String text, Spannable span) {
		if (tv != null && text != null) {
			tv.setText(text);
			if (span != null) {
				tv.append(span);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 回收管理的Activity
		mActivity = null;
	}

	@Override
	public void onClick(View v) {
		// The profile row and the edit link fall through to the same screen.
		switch (v.getId()) {
		// 去个人数据界面
		case R.id.mine_personal_data_edit_layout:
		case R.id.forward_edit_personal:
			startActivity(new Intent(mActivity, EditPersonalDataActivity.class));
			break;
		// 去更多界面
		case R.id.mine_more:
			startActivity(new Intent(mActivity, MoreActivity.class));
			break;
		// 充值
		case R.id.mine_recharge:
			startActivity(new Intent(mActivity, RechargeActivity.class));
			break;
		// 如何获得毅币
		case R.id.mine_how_get_yibi:
			startActivity(new Intent(mActivity, HowGetYiBiActivity.class));
			break;
		// 点击关于平均分，背景变灰弹出说明
		case R.id.about_avg_score:
			dialog.setContentView(aboutAvgView);
			dialog.show();
			break;
		// 点击了平均分说明上的我知道了之后将背景去掉
		case R.id.alert_dialog_about_avg_score_know:
			// The dialog is created in init, so it exists once the view has been built.
			if (dialog != null) {
				dialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

}
