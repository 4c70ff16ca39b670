/*
 * Tests the more screen. It covers the study reminder scheduled when the user leaves the screen
 * and what happens when it fires, and the reminder being cancelled when the app opens on another
 * screen. It also covers the feedback, update, about and help rows, and logging out. Alarms and
 * notifications are read from the platform's shadow services, and started screens from the shadow
 * queue.
 */
package com.callalio.spokentraining.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.LaunchActivity;
import com.callalio.spokentraining.activity.other.LoginActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MoreActivityTest extends MineTest {

	@Test
	public void studyReminderAlarmNotifiesAndOpensTheApp() throws Exception {
		logIn("7", "13800000001", 0);
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		click(controller.get(), R.id.iv_reminder);
		// The reminder is scheduled once the user leaves the screen, as the single alarm in the
		// next test confirms.
		controller.userLeaving();
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Firing the pending intent and then idling the main looper lets the notification be
		// posted before it is read.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the reminder opens the launch screen.
		assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void reminderIsCancelledWhenTheAppOpensOnAnotherScreen() {
		logIn("7", "13800000001", 0);
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		click(controller.get(), R.id.iv_reminder);
		controller.userLeaving();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// 回到应用时新建的是另一页面（启动页）：提醒也取消
		start(LaunchActivity.class);
		// Opening the launch screen removes the scheduled alarm.
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void feedbackUpdateAboutAndHelp() {
		logIn("7", "13800000001", 0);
		MoreActivity more = start(MoreActivity.class);
		// FeedbackAgent.started counts opens, so the feedback row must raise it by exactly one.
		int opened = FeedbackAgent.started;
		click(more, R.id.feedbackRow);
		assertEquals(opened + 1, FeedbackAgent.started);
		click(more, R.id.updateRow);
		waitFor(() -> "已是最新版本".equals(lastToast()));
		click(more, R.id.aboutRow);
		AboutUsActivity about = (AboutUsActivity) follow(more);
		// With CALL_PHONE granted the phone row places the call directly; with it denied, it opens
		// the dialler.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(about, R.id.ll_call);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// 没有打电话的权限：打开拨号页
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		click(about, R.id.ll_call);
		assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());
		click(more, R.id.helpRow);
		HelpActivity help = (HelpActivity) follow(more);
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_view_pager);
		// Four help pages, and the radio indicator follows the current page.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		RadioGroup indicator = (RadioGroup) help.findViewById(R.id.indicator_group);
		assertEquals(indicator.getChildAt(2).getId(), indicator.getCheckedRadioButtonId());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() {
		logIn("7", "13800000001", 0);
		MoreActivity more = start(MoreActivity.class);
		click(more, R.id.logoutButton);
		clickInDialog(R.id.determine_button);
		assertNull(MyApplication.getCurrentUser());
		assertEquals(LoginActivity.class, nextStarted(more));
		// Logging out also finishes the more screen.
		assertTrue(more.isFinishing());
	}
}
