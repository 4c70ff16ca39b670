/*
 * Shows the user's invite count and invite code, and lets them fetch a code or share a download
 * message. The user is loaded from UserDatabase in onCreate, before onCreateView reads it to show
 * either the code or the fetch button. Each onResume asks the server for invite info through
 * InviteInfoCallback. fetchInviteCode asks for a code through InviteCodeCallback and passes along
 * whether sharing started the request. Sharing without a code first shows a confirm dialog whose
 * listeners either share anyway or fetch a code.
 */
package com.callalio.spokentraining.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.Textbook;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.DialogUtil;
import com.callalio.spokentraining.util.ShareDialog;

public class InviteFriendFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onAttach and cleared in onDetach. onCreate, which runs after onAttach, builds the
	 * UserDatabase, ShareDialog and Dialog from it.
	 */
	private Activity activity;
	private TextView inviteIntroText, inviteRuleText;
	/**
	 * Package-visible, like user, getCodeButton and confirmDialog, so classes in this package can
	 * reach them.
	 */
	TextView inviteCountText; // 已邀请朋友
	TextView inviteCodeText; // 邀请码
	private Button shareButton;
	Button getCodeButton; // 获取邀请码

	UserDatabase userManager;
	User user;
	private ShareDialog shareHelper;
	Dialog confirmDialog;

	public static InviteFriendFragment newInstance() {
		return new InviteFriendFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userManager = new UserDatabase(activity);
		user = userManager.getUserInfo();
		shareHelper = new ShareDialog(activity);
		confirmDialog = new Dialog(activity, R.style.invite_confirm_dialog_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_invite_friend,
				container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		inviteIntroText = (TextView) view.findViewById(R.id.invite_intro);
		inviteRuleText = (TextView) view.findViewById(R.id.invite_rule);
		inviteCountText = (TextView) view.findViewById(R.id.invite_count);
		inviteCodeText = (TextView) view.findViewById(R.id.invite_code);
		shareButton = (Button) view.findViewById(R.id.share_button);
		getCodeButton = (Button) view.findViewById(R.id.get_code_button);

		inviteCountText.setText("我已邀请：" + user.getInviteCount() + "人");
		// A null or empty code shows the fetch button in place of the code text, so only one of
		// the two is ever visible.
		if (TextUtils.isEmpty(user.getInviteCode())) {
			inviteCodeText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
		} else {
			inviteCodeText.setVisibility(View.VISIBLE);
			inviteCodeText.setText(user.getInviteCode());
			getCodeButton.setVisibility(View.GONE);
		}
		// Html.fromHtml lets the font tags color part of each message red.
		inviteIntroText
				.setText(Html
						.fromHtml("邀请您的朋友下载英语乐园，您和您的朋友都将获得"
								+ "<font color=\"#ff0000\">10苹果币</font>奖励，邀请人数超过10人您还将获得英语乐园精美定制礼品~"));
		inviteRuleText
				.setText(Html
						.fromHtml(
								"请将您的邀请码告知您的朋友，您的朋友需要在首次登陆后3天内在"
										+ "<font color=\"#ff0000\">我的>邀请</font>页面提交您的邀请码"));
		getCodeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the invite info is requested again each time the fragment comes
		// back to the foreground.
		loadInviteInfo();
	}

	/**
	 * @MethodName: loadInviteInfo
	 * @Description: 从服务器加载邀请信息
	 */
	private void loadInviteInfo() {
		try {
			ApiClient.getInviteInfo(new InviteInfoCallback(this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_button:
			fetchInviteCode(false);
			break;
		case R.id.share_button:
			handleShareClick();
			break;
		default:
			break;
		}
	}

	/**
	 * @MethodName: handleShareClick
	 * @Description: 处理分享按钮的点击事件
	 */
	private void handleShareClick() {
		// With no code the user is prompted first; with a code, sharing starts at once.
		if (TextUtils.isEmpty(user.getInviteCode())) {
			DialogUtil.showActionDialog(
					activity,
					confirmDialog,
					"获取邀请码",
					"亲，将邀请码发送给朋友可以获取大礼呢，请先获取邀请码吧！",
					View.VISIBLE,
					new ShareAnywayListener(this),
					new FetchCodeListener(
							this));
		} else {
			share();
		}
	}

	/**
	 * Fills a Textbook as the payload for ShareDialog. The name holds the title and the author
	 * holds the message, which includes the invite code when the user has one.
	 */
	final void share() {
		Textbook shareEntity = new Textbook();
		shareEntity.setName("英语乐园 说英语，酷起来！");
		shareEntity.setCode("http://app.example/download");
		shareEntity.setPublisher("http://app.example/download");
		shareEntity.setCoverImage("英语乐园");
		shareEntity.setRemark("http://app.example/download");
		if (TextUtils.isEmpty(user.getInviteCode())) {
			shareEntity.setAuthor("点击下载英语乐园");
		} else {
			shareEntity
					.setAuthor("点击下载英语乐园，请在APP中 我的 -> 邀请 页面输入我的邀请码："
							+ user.getInviteCode());
		}
		shareHelper.showShareContent(shareEntity);
	}

	/**
	 * @MethodName: fetchInviteCode
	 * @Description: 加载邀请码
	 * @param isFromShare
	 *            true代表是分享时获取邀请码，false表示仅是获取邀请码
	 */
	public void fetchInviteCode(boolean isFromShare) {
		// This method dismisses the progress only when the request throws.
		showProgress("请稍等...");
		try {
			ApiClient.getInviteCode(new InviteCodeCallback(this,
					isFromShare));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
			dismissProgress();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to a detached activity; anything that reads
		// activity after this gets null.
		this.activity = null;
	}
}
