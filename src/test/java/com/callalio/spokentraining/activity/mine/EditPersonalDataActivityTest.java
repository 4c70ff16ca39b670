/*
 * Covers the personal data screens against the backend: choosing, cropping and uploading an
 * avatar, editing nickname, school and grade, changing the password, and binding a phone with a
 * texted code. The device's gallery and crop screens are played by handing results back through
 * the shadow activity, in the order the activity starts them. Each change is checked on the
 * server's account and, where the app stores it, in the local user database.
 */
package com.callalio.spokentraining.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.util.ImageCache;
import com.callalio.spokentraining.util.PasswordEncoder;

import backend.BackendServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class EditPersonalDataActivityTest extends MineTest {

	@Test
	public void galleryPictureIsCroppedUploadedAndServedBack() throws Exception {
		BackendServer.Account account = logIn("7", "13800000001", 0);
		EditPersonalDataActivity edit = start(EditPersonalDataActivity.class);
		click(edit, R.id.avatar_row);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.choose_photo_button).performClick();
		ShadowActivity shadow = shadowOf(edit);
		// The pick request must be taken from the queue before its result is delivered. Receiving
		// that result is what makes the activity start the crop request.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.PICK", pick.getAction());
		// 图库（设备）给出所选图片，裁剪（设备）给出裁剪后的图
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra, and that bitmap is what gets
		// uploaded.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> "头像上传成功".equals(lastToast()));
		assertEquals(account.avatar, MyApplication.getCurrentUser().getAvatar());
		assertEquals(account.avatar, new UserDatabase(edit).getUserInfo().getAvatar());
		// 回答的地址送回所传的图；再传一张得到新的地址
		File uploaded = new File(ImageCache.getInstance(edit).getImageDir(), "head_photo.jpg");
		String first = account.avatar;
		assertArrayEquals(Files.readAllBytes(uploaded.toPath()), new URL(first).openStream().readAllBytes());
		// Reusing the crop intent sends a second, smaller picture. The avatar URL changes and the
		// file holds the new upload.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !first.equals(MyApplication.getCurrentUser().getAvatar()));
		assertArrayEquals(Files.readAllBytes(uploaded.toPath()), new URL(account.avatar).openStream().readAllBytes());
	}

	@Test
	public void nickNameSchoolAndGradeAreSavedAndEmptyIsRefused() {
		BackendServer.Account account = logIn("7", "13800000001", 0);
		Class<?>[] screens = { EditNickNameActivity.class, EditSchoolActivity.class, EditGradeActivity.class };
		String[] values = { "小刚", "实验小学", "三年级" };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<? extends Activity>) screens[i]);
			// Committing before typing anything must give the empty-data toast.
			click(screen, R.id.commit);
			assertEquals("不能提交空数据", lastToast());
			type(screen, R.id.value, values[i]);
			click(screen, R.id.commit);
			// Each successful commit returns to the personal data screen.
			waitFor(() -> nextStarted(screen) == EditPersonalDataActivity.class);
			shadowOf(screen).getNextStartedActivity();// 启动的页面是整个应用共用的队列：取走，下一页等的是它自己的
		}
		assertEquals("小刚", account.nickName);
		assertEquals("实验小学", account.school);
		assertEquals("三年级", account.grade);
		assertEquals("三年级", new UserDatabase(RuntimeEnvironment.getApplication()).getUserInfo().getGrade());
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() {
		BackendServer.Account account = logIn("7", "13800000001", 0);
		AlterPasswordActivity alter = start(AlterPasswordActivity.class);
		// Both new-password fields match, so the error toast can only come from the old password.
		type(alter, R.id.tv_old_password, "wrong11");
		type(alter, R.id.tv_new_password, "newpass1");
		type(alter, R.id.tv_confirm_password, "newpass1");
		click(alter, R.id.btn_submit);
		waitFor(() -> "原密码错误".equals(lastToast()));
		// secret1 is the password MineTest.logIn stores for every account, so this submit
		// succeeds.
		type(alter, R.id.tv_old_password, "secret1");
		click(alter, R.id.btn_submit);
		waitFor(() -> "修改成功".equals(lastToast()));
		// The server keeps the salted, encoded form, built the same way logIn built the original.
		assertEquals(PasswordEncoder.encode("SALT_PREFIX" + "newpass1" + "SALT_SUFFIX"), account.password);
	}

	@Test
	public void phoneIsBoundWithTheSentCode() {
		BackendServer.Account account = logIn("7", "13800000001", 0);
		BindPhoneActivity bind = start(BindPhoneActivity.class);
		type(bind, R.id.et_phone, "13900000002");
		click(bind, R.id.btn_send_code);
		waitFor(() -> server.sentCodes.containsKey("13900000002"));
		// A code different from the one sent is typed first so that the confirm fails.
		type(bind, R.id.et_code, "000000".equals(server.sentCodes.get("13900000002")) ? "111111" : "000000");
		click(bind, R.id.btn_confirm);
		waitFor(() -> "验证码错误".equals(lastToast()));
		type(bind, R.id.et_code, server.sentCodes.get("13900000002"));
		click(bind, R.id.btn_confirm);
		waitFor(() -> "13900000002".equals(account.phone));
		// After binding, the new phone also becomes the local user name.
		waitFor(() -> "13900000002".equals(new UserDatabase(bind).getUserInfo().getUserName()));
	}
}
