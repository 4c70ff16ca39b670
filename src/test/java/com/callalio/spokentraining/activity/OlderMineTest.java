/*
 * Robolectric tests drive the older flat screens for sharing, the lottery wheel, the mine tab,
 * avatar replacement, first recharge and the more screens against the test BackendServer, checking
 * both what the screen shows and what the server account holds. Each test logs an account in
 * through MineTest's logIn, starts a screen and clicks through it. It then polls with waitFor
 * until the account's gold, a dialog text or a view state matches. Helpers from AwardActivityTest
 * and ShareActivityTest answer the share sheet and read the prize the wheel stopped on.
 */
package com.callalio.spokentraining.activity;

import static com.callalio.spokentraining.activity.other.AwardActivityTest.prizeAt;
import static com.callalio.spokentraining.activity.other.ShareActivityTest.shareTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.mine.EditPersonalDataActivity;
import com.callalio.spokentraining.activity.mine.MineTest;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.view.RotaImageView;

import backend.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The flat (older) share, lottery, mine tab and avatar screens. */
public class OlderMineTest extends MineTest {

	/**
	 * Returns null rather than throwing while no dialog exists or the latest one has no value
	 * view, so a waitFor condition can be polled before the reward dialog appears; the value
	 * compared against is a string such as "5苹果币".
	 */
	static String rewardValue() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView value = dialog == null ? null : (TextView) dialog.findViewById(R.id.mcourse_reward_dialog_getrewrad_value);
		return value == null ? null : value.getText().toString();
	}

	/**
	 * Encodes a blank 120x120 ARGB bitmap as PNG at quality 100; the mine-tab test checks for
	 * width 120 on the decoded avatar, so that assertion must change with the size.
	 */
	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void shareEarnsTheShareReward() {
		// Starting with 0 gold means any gold after sharing comes from the share reward alone,
		// which must total exactly 5.
		BackendServer.Account account = logIn("7", "13800000001", 0);
		// The share button is reached by position, as the first child of the root layout under
		// android.R.id.content, so reordering that layout breaks this test.
		ShareActivity share = start(ShareActivity.class);
		((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		shareTo(0);
		// Both checks are needed: the gold proves the server granted 5, and the dialog value
		// proves the screen showed that same reward.
		waitFor(() -> account.gold == 5 && "5苹果币".equals(rewardValue()));
	}

	@Test
	public void appleDrawThenShareUnlocksTheShareDraw() {
		// 30 gold pays for one apple draw; the later assertion expects 20 deducted and the prize
		// added, e.g. a prize of 2 leaves 30 - 20 + 2 = 12.
		BackendServer.Account account = logIn("7", "13800000001", 30);
		AwardActivity award = start(AwardActivity.class);
		RotaImageView wheel = (RotaImageView) award.findViewById(R.id.award_rota_lottery);
		assertFalse(award.findViewById(R.id.award_start_with_share).isEnabled());
		click(award, R.id.award_start_with_apple);
		// The apple draw is confirmed in a dialog first; the share draw further down starts
		// straight from its button.
		clickInDialog(R.id.confirm_determine);
		// The apple draw counter reaching "0" on screen marks that draw as finished before gold is
		// checked.
		waitFor(() -> "0".equals(((TextView) award.findViewById(R.id.award_lottery_count_apple)).getText().toString()));
		assertEquals(30 - 20 + prizeAt(wheel), account.gold);
		assertFalse(award.findViewById(R.id.award_start_with_apple).isEnabled());

		click(award, R.id.award_share);
		// Sharing to target 2 is what earns the share draw and enables its button.
		shareTo(2);
		waitFor(() -> award.findViewById(R.id.award_start_with_share).isEnabled());
		assertTrue(start(AwardActivity.class).findViewById(R.id.award_start_with_share).isEnabled());// 同一天再打开，分享得的抽奖仍可用
		int before = account.gold;
		// Resetting rotation to 0 lets the final check prove the share draw spun the wheel at
		// least two full turns (720 degrees) by itself, not just keep the apple draw's angle.
		wheel.setRotation(0);
		click(award, R.id.award_start_with_share);
		waitFor(() -> "0".equals(((TextView) award.findViewById(R.id.award_lottery_count_share)).getText().toString()));
		// No deduction here: the share draw only adds the prize read from the wheel's final
		// position.
		assertEquals(before + prizeAt(wheel), account.gold);
		assertTrue(wheel.getRotation() >= 720f);
	}

	@Test
	public void mineTabShowsProfileDailyRewardAvatarAndScoreNote() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		byte[] image = png();
		// The server serves the PNG bytes at this path, and the account's avatar URL points there,
		// so the tab must download it.
		server.file("/avatar/7.png", p -> image);
		account.avatar = server.baseUrl() + "/avatar/7.png";
		// A bare FragmentActivity hosts the fragment on its own; executePendingTransactions
		// commits synchronously so the views exist before they are looked up.
		FragmentActivity host = start(FragmentActivity.class);
		TabMineFragment tab = TabMineFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ImageView photo = (ImageView) host.findViewById(R.id.mine_head_photo);
		// Three asynchronous results must all arrive: balance 30 plus the daily reward of 1 gives
		// "31", the dialog value is "1苹果币", and the avatar is the 120-pixel PNG.
		waitFor(() -> "31".equals(((TextView) host.findViewById(R.id.mine_yibi)).getText().toString())
				&& "1苹果币".equals(rewardValue()) && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120);
		assertEquals("1天", ((TextView) host.findViewById(R.id.mine_continue_study_day)).getText().toString());
		assertEquals("暂无分数", ((TextView) host.findViewById(R.id.mine_combat_total_score)).getText().toString());
		// The downloaded avatar is also written into the fragment's dir as head_photo.jpg.
		assertTrue(new java.io.File(tab.dir, "head_photo.jpg").exists());
		click(host, R.id.about_avg_score);
		Dialog note = ShadowDialog.getLatestDialog();
		assertTrue(note.isShowing());
		note.findViewById(R.id.alert_dialog_about_avg_score_know).performClick();
		assertFalse(note.isShowing());
		// 从未得过连续登录奖励的用户：回答里没有奖励时间
		new UserInfoHandler(tab).onSuccess("{\"response_status\":\"ok\",\"response_data\":{\"id\":\"7\",\"nick_name\":\"小明\",\"total_gold\":40}}");
		// The handler is fed the JSON reply directly, so the balance shown follows its total_gold
		// of 40 rather than the server account.
		assertEquals("40", ((TextView) host.findViewById(R.id.mine_yibi)).getText().toString());
	}

	@Test
	public void pickedOrTakenPhotoIsUploadedAsTheAvatar() {
		BackendServer.Account account = logIn("7", "13800000001", 0);
		ReplaceHeadPhotoActivity replace = start(ReplaceHeadPhotoActivity.class);
		// The picker is started for a result; its intent is captured so the result below can be
		// delivered to that same request.
		click(replace, R.id.local);
		ShadowActivity shadow = shadowOf(replace);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/1");
		// The content resolver answers the picked URI with PNG bytes, giving the activity a
		// readable image.
		shadowOf(replace.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
		// 图库（设备）给出所选图片
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		follow(replace);
		waitFor(() -> "头像上传成功".equals(lastToast()) && server.mine.avatars.containsKey("7"));
		// Kept by reference so the camera upload can be detected as a different stored array.
		byte[] first = server.mine.avatars.get("7");

		com.callalio.spokentraining.activity.deprecated.ReplaceHeadPhotoActivity older =
				start(com.callalio.spokentraining.activity.deprecated.ReplaceHeadPhotoActivity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 存储卡在位：拍摄的图存到卡上
		click(older, R.id.replace_head_camera_btn);
		shadow = shadowOf(older);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// 相机（设备）给出拍摄的缩略图
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
		// The older screen hands the photo on to EditPersonalDataActivity rather than uploading it
		// itself.
		assertEquals(EditPersonalDataActivity.class, nextStarted(older));
		follow(older);
		waitFor(() -> server.mine.avatars.get("7") != first);
		// After the second upload the signed-in user's avatar must equal the server account's
		// avatar URL.
		assertEquals(account.avatar, MyApplication.getCurrentUser().getAvatar());
	}

	@Test
	public void firstRechargeBadgeBuysOnceThenHides() {
		BackendServer.Account account = logIn("7", "13800000001", 30);
		// Payments succeed while this flag is set; the finally clears it so a failed assertion
		// cannot leave other tests paying.
		PayTask.setPaid(true);
		try {
			RechargeActivity recharge = start(RechargeActivity.class);
			View badge = recharge.findViewById(R.id.first_recharge);
			TextView balance = (TextView) recharge.findViewById(R.id.recharge_account_balance);
			// The balance must load first, and the badge is visible because this account has never
			// recharged.
			waitFor(() -> "30".equals(balance.getText().toString()) && badge.getVisibility() == View.VISIBLE);
			badge.performClick();// 首次充值 1 元得 100 苹果币
			// 30 + 100 = 130, and the badge is gone once the first recharge is done.
			waitFor(() -> "130".equals(balance.getText().toString()) && badge.getVisibility() == View.GONE);
			assertEquals("支付成功", lastToast());
			assertEquals(130, account.gold);
		} finally {
			PayTask.setPaid(false);
		}
	}

	@Test
	public void moreScreensKeepTheReminderAndLogOut() {
		logIn("7", "13800000001", 0);
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.more_study_remind);
		// The tab further down taps the same reminder and expects the flag false again, so one
		// preference is toggled across both screens.
		assertTrue(PrefsHelper.getBoolean("isMarkStudyRemind", false));
		// 没有打电话的权限：关于我们的电话打开拨号页
		click(more, R.id.more_about_us);
		Activity about = follow(more);
		click(about, R.id.call);
		// ACTION_DIAL opens the dialer with the number instead of placing a call.
		assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());
		FragmentActivity host = start(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TabMoreFragment.newInstance()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		click(host, R.id.more_study_remind);
		assertFalse(PrefsHelper.getBoolean("isMarkStudyRemind", true));
		click(host, R.id.more_mine_exit_account_number);
		// Logout needs its confirmation dialog; afterwards the user is cleared and LoginActivity
		// is started.
		clickInDialog(R.id.determine_button);
		assertNull(MyApplication.getCurrentUser());
		assertEquals(LoginActivity.class, nextStarted(host));
	}
}
