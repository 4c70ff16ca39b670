/*
 * Profile tab that shows avatar, nickname, average score, consecutive-login days and coin count.
 * It links to profile editing, settings, invitations, recharge, a coin-earning guide and a share
 * dialog. The user cached in the static currentUser is rendered first; a fresh profile is then
 * requested in onCreateView and on every resume through a callback bound to this fragment.
 * updateUserInfo and reloadAvatar are package-visible redraw methods. The average score appears
 * only when a per-user boolean preference is set, and its value sits under a second key derived
 * from the uid.
 */
package com.callalio.spokentraining.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.activity.learn.HowGetYiBiActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.ImageCache;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;

import de.hdodenhof.circleimageview.CircleImageView;

public class TabMineFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;

	private RelativeLayout profileRow;
	private RelativeLayout moreRow;
	private RelativeLayout inviteRow;
	private Button rechargeButton;

	private TextView yibiView;
	private TextView scoreView;
	private TextView streakView;
	private TextView goldView;
	private TextView nicknameView;
	CircleImageView avatarView;
	private TextView shareView;
	private ImageCache helper;

	private Dialog dialog;
	private View dialogView;

	private Spannable scoreUnit;
	private Spannable dayUnit;

	/**
	 * Static, so every instance of this fragment shares it; it is replaced from MyApplication in
	 * each onCreate and read by showUser and reloadAvatar.
	 */
	static User currentUser;
	private Bitmap avatarBitmap = null;

	Activity hostActivity;
	UserDatabase userService;
	private PrefsHelper prefs;

	private Handler handler = new TabMineHandler(this);

	public static TabMineFragment newInstance() {
		TabMineFragment fragment = new TabMineFragment();
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The unit suffixes are built once per fragment and reused on every redraw; applyUnitStyle
		// shrinks them to 65% size and colours them black.
		scoreUnit = new SpannableString("分");
		dayUnit = new SpannableString("天");
		applyUnitStyle(scoreUnit, "分");
		applyUnitStyle(dayUnit, "天");
		// hostActivity is set in onAttach, which runs before onCreate, so it can serve as the
		// Context here.
		userService = new UserDatabase(hostActivity);
		currentUser = MyApplication.getCurrentUser();
		prefs = PrefsHelper.getInstance(hostActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.debug("TabMineFragment", "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_tab_mine, container,false);
		bindViews(rootView);
		// The cached user is drawn first so the screen is filled before the network reply arrives.
		showUser(currentUser);
		loadUserInfo();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; together with the call in onCreateView, the profile is requested
		// twice when the view is first created.
		loadUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void bindViews(View layout) {
		profileRow = (RelativeLayout) layout.findViewById(R.id.profileRow);
		moreRow = (RelativeLayout) layout.findViewById(R.id.moreRow);
		inviteRow = (RelativeLayout) layout.findViewById(R.id.invite_people_row);
		rechargeButton = (Button) layout.findViewById(R.id.recharge_button);
		yibiView = (TextView) layout.findViewById(R.id.tv_yibi_getway);
		scoreView = (TextView) layout.findViewById(R.id.score);
		streakView = (TextView) layout.findViewById(R.id.streak);
		goldView = (TextView) layout.findViewById(R.id.gold);
		nicknameView = (TextView) layout.findViewById(R.id.tv_name);
		avatarView = (CircleImageView) layout.findViewById(R.id.avatar);
		shareView = (TextView) layout.findViewById(R.id.tv_mine_share);
		
		// The share dialog and its content view are created once per view and reused; its close
		// button is routed to this fragment's onClick.
		dialog = new Dialog(hostActivity, R.style.mine_avg_score_dialog_style);
		dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.mine_avg_score_dialog, null);
		Button button = (Button) dialogView.findViewById(R.id.btn_share_close);
		helper = ImageCache.getInstance(hostActivity);
		
		avatarView.setOnClickListener(this);
		profileRow.setOnClickListener(this);
		moreRow.setOnClickListener(this);
		inviteRow.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		yibiView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * 显示用户信息。
	 */
	private void showUser(User user) {		
		// 显示用户头像
		ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView, MyApplication.imageOptions);
		
		// 有平均分记录时才显示分数
		if (prefs.getBoolean(MyApplication.getCurrentUser().getUid(), false)) {
			// The flag key is the bare uid and the score key is the uid plus "avg". The
			// highlighted 17sp number is shown only when that account has a recorded average;
			// otherwise a 15sp placeholder is shown.
			scoreView.setTextColor(getActivity().getResources().getColor(R.color.mine_text_highlight));
			scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			int avg = prefs.getInt(MyApplication.getCurrentUser().getUid() + "avg");
			setTextWithSuffix(scoreView, String.valueOf(avg), scoreUnit);
		} else {
			scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			scoreView.setText("暂无分数");
		}

		// 显示已坚持天数
		setTextWithSuffix(streakView, String.valueOf(user.getSustainedLogin()),
				dayUnit);

		// 显示苹果币数
		setTextWithSuffix(goldView, String.valueOf(user.getGoldNumber()), null);

		// 显示昵称
		setTextWithSuffix(nicknameView, user.getNickName(), null);
	}

	/**
	 * 刷新头像，显示最新的头像图片
	 */
	final void reloadAvatar() {
		// Uses the static currentUser rather than a passed-in user, so it shows whatever avatar
		// URL that object holds.
		ImageLoader.getInstance().displayImage(currentUser.getAvatar(), avatarView, MyApplication.imageOptions);
	}

	/**
	 * 刷新用户信息，重新显示用户信息
	 */
	private void loadUserInfo() {
		try {
			ApiClient.getUserProfile(new TabMineUserCallback(this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	/**
	 * 更新用户信息。
	 * 
	 * @param user
	 *            要显示的用户信息
	 */
	final void updateUserInfo(User user) {
		// 有平均分记录时才显示分数
		if (prefs.getBoolean(MyApplication.getCurrentUser().getUid(), false)) {
			// Same score logic as showUser, but resources come from the application Context rather
			// than getActivity(). Unlike showUser, it does not redraw the avatar; reloadAvatar
			// does that separately.
			scoreView.setTextColor(MyApplication.getContext().getResources()
					.getColor(R.color.mine_text_highlight));
			scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			int avg = prefs.getInt(MyApplication.getCurrentUser().getUid() + "avg");
			setTextWithSuffix(scoreView, String.valueOf(avg), scoreUnit);
		} else {
			scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			scoreView.setText("暂无分数");
		}

		setTextWithSuffix(streakView, String.valueOf(user.getSustainedLogin()), dayUnit);
		setTextWithSuffix(goldView, String.valueOf(user.getGoldNumber()), null);
		setTextWithSuffix(nicknameView, user.getNickName(), null);
	}

	private void applyUnitStyle(Spannable spannable, String searchText) {
		// Both spans cover 0 to the text length, which is one character for "分" or "天".
		spannable.setSpan(new RelativeSizeSpan(0.65f), 0, searchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, searchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * 给显示分数、天数、苹果币的标签显示后面添加单位
	 */
	private void setTextWithSuffix(TextView view, String text, Spannable suffix) {
		// A null text, such as a missing nickname, returns early and leaves the previous text
		// showing.
		if (view == null || text == null) {
			return;
		}
		view.setText(text);
		if (suffix != null) {
			view.append(suffix);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.avatar:
			// The avatar and the profile row open the same editing screen.
			startActivity(new Intent(hostActivity, EditPersonalDataActivity.class));
			break;
		case R.id.profileRow:
			startActivity(new Intent(hostActivity, EditPersonalDataActivity.class));
			break;
		case R.id.moreRow:
			startActivity(new Intent(hostActivity, MoreActivity.class));
			break;
		case R.id.invite_people_row:
			startActivity(new Intent(hostActivity, InviteActivity.class));
			break;
		case R.id.recharge_button:
			startActivity(new Intent(hostActivity, RechargeActivity.class));
			break;
		case R.id.tv_mine_share:
			// Opens the dialog built in bindViews; the btn_share_close case below dismisses it.
			DialogUtil.showDialog(dialog, dialogView);
			break;
		case R.id.tv_yibi_getway:
			startActivity(new Intent(hostActivity, HowGetYiBiActivity.class));
			break;

		case R.id.btn_share_close:
			DialogUtil.dismissDialog(dialog);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared here; the intents built in onClick depend on it while the fragment is alive.
		hostActivity = null;
	}
}
