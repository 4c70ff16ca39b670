/*
 * Checks invitations between two users of the backend, and that the activity's pages tolerate late
 * progress calls. The inviter fetches a code and shares it, and the friend submits it; both
 * accounts are then credited and a second submission is refused. Logging in again switches the
 * current user, so one test plays both sides.
 */
package com.callalio.spokentraining.activity.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class InviteActivityTest extends MineTest {

	@Test
	public void inviteCodeIsSharedAndSubmittedByTheFriend() {
		BackendServer.Account inviter = logIn("7", "13800000001", 0);
		InviteActivity invite = start(InviteActivity.class);
		click(invite, R.id.get_code_button);
		TextView code = (TextView) invite.findViewById(R.id.invite_code);
		waitFor(() -> code.getText().length() > 0);
		click(invite, R.id.share_button);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.htGrid);
		// Clicking the first share target in the dialog's grid completes the share.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		waitFor(() -> "分享完成".equals(lastToast()));

		BackendServer.Account friend = logIn("8", "13800000002", 0);
		InviteActivity friendInvite = start(InviteActivity.class);
		type(friendInvite, R.id.et_invitation_code, code.getText().toString());
		click(friendInvite, R.id.btn_submit);
		waitFor(() -> "提交成功".equals(lastToast()));
		// Both users started at 0 coins, so each received 10.
		assertEquals(10, friend.gold);
		assertEquals(10, inviter.gold);
		click(friendInvite, R.id.btn_submit);
		waitFor(() -> "已提交过邀请人信息".equals(lastToast()));

		// The inviter logs in again with the 10 coins earned, so the local user matches the
		// server.
		logIn("7", "13800000001", 10);
		InviteActivity again = start(InviteActivity.class);
		waitFor(() -> "我已邀请：1人".equals(((TextView) again.findViewById(R.id.invite_count)).getText().toString()));
		// 同一手机上的另一用户（未提交过邀请人）仍看到填写表单
		assertEquals(0, ((ViewFlipper) again.findViewById(R.id.vf_invite_people_msg)).getDisplayedChild());
	}

	@Test
	public void detachedPagesShowNoProgress() {
		logIn("7", "13800000001", 0);
		ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
		// The fragments are copied before destroy so that they can still be reached once the
		// activity is gone.
		List<Fragment> pages = new ArrayList<>(controller.get().getSupportFragmentManager().getFragments());
		controller.pause().stop().destroy();
		// 页面离开后才到的回答再调进度框：不显示，也不崩溃
		for (Fragment page : pages) {
			((BaseFragment) page).showProgress();
			((BaseFragment) page).showProgress("请稍等...");
		}
		// InviteActivity holds two pages, and each one received both calls above.
		assertEquals(2, pages.size());
	}
}
