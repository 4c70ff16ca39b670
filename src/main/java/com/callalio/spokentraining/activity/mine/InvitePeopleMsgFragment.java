/*
 * Shows a form where the signed-in user names who invited them, by name or invitation code, or a
 * closed page once that is no longer possible. On each resume it picks the ViewFlipper page from a
 * per-user preference and the account's creation time. Submitting hands the trimmed inputs to
 * ApiClient with a callback bound to this fragment.
 */
package com.callalio.spokentraining.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;

import java.util.Date;

public class InvitePeopleMsgFragment extends BaseFragment implements View.OnClickListener {
	private UserDatabase userService;
	User user;
	ViewFlipper flipper;
	ImageView rewardImage;
	PrefsHelper prefs;
	private Activity hostActivity;
	private TextView tipView;
	private EditText nameInput;
	private EditText codeInput;
	private Button submitButton;

	public static InvitePeopleMsgFragment newInstance() {
		InvitePeopleMsgFragment fragment = new InvitePeopleMsgFragment();
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreate, which needs a Context for the database and preferences before any
		// view exists; cleared again in onDetach.
		hostActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userService = new UserDatabase(hostActivity);
		prefs = PrefsHelper.getInstance(hostActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_invite_people_msg, container, false);
		bindViews(layout);
		// Read here rather than in onCreate; onResume dereferences it, which works because
		// onCreateView runs before onResume.
		user = MyApplication.getCurrentUser();
		return layout;
	}

	private void bindViews(View layout) {
		flipper = (ViewFlipper)layout.findViewById(R.id.vf_invite_people_msg);
		tipView = (TextView)layout.findViewById(R.id.tv_flip_prompt);
		nameInput = (EditText)layout.findViewById(R.id.et_invitee_name);
		codeInput = (EditText)layout.findViewById(R.id.et_invitation_code);
		submitButton = (Button)layout.findViewById(R.id.btn_submit);
		rewardImage = (ImageView)layout.findViewById(R.id.iv_reward);
		
		tipView.setText(Html.fromHtml("如果您是从老师或朋友那里了解到晨星外语，请您在首次登录后3天内填写邀请人信息，成功提交后您和邀请人都将获得<font color=\"#ff0000\">10个苹果币</font>奖励哦~"));
		
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The key is the uid with "invite" appended, so each account on the device has its own
		// submitted flag; an absent key reads as false.
		boolean submitted = prefs.getBoolean(user.getUid()+"invite", false);
		LogUtil.info(TAG,"[ "+submitted+" ]--"+user.getUid());
		if (submitted) {
			flipper.setDisplayedChild(1);
			// Both closed cases share page 1 and differ only in the drawable: normal for already
			// submitted, pressed for an expired window.
			rewardImage.setImageResource(R.drawable.invite_submit_normal);
		} else {
			long laterTime = user.getCreateTime();
			Date utilDate = new Date();
			long currentTime = utilDate.getTime();
			long dfTime = currentTime - laterTime; // 间隔的毫秒数
			// 86,400,000 ms per day with integer division counts whole days only: 2.9 days (about
			// 250,560,000 ms) gives 2 and the form stays open, while 3.0 days gives 3 and it
			// closes.
			long dfDays = dfTime / (1000 * 60 * 60 * 24);
			
			// A creation time of 0 keeps the form open however much time has passed.
			if (laterTime != 0 && dfDays >= 3) {
				flipper.setDisplayedChild(1);
				rewardImage.setImageResource(R.drawable.invite_submit_pressed);
			} else {
				flipper.setDisplayedChild(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submitInvite();
			break;

		default:

			break;
		}
	}

	private void submitInvite() {
		String name = nameInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		// Either field alone is enough; only both empty is rejected.
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(code)) {
			showToast("姓名和邀请码请至少填那一项");
		} else {
			try {
				ApiClient.submitInviter(name, code, new InvitePostCallback(this));
			} catch (NetWorkException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		hostActivity = null;
	}
}
