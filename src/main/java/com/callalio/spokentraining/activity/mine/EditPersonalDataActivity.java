/*
 * Shows the signed-in user's profile rows and lets the user change the avatar or open a separate
 * editor for each other field. Tapping the avatar row opens a bottom popup offering gallery or
 * camera. Either source goes to the system crop activity, and its 300x300 bitmap is saved through
 * ImageCache and uploaded with ApiClient. popupWindow holds the popup state: hidePopup reports
 * whether one was open, and while one is open a row tap or the back key only closes it. A bitmap
 * passed in the launching intent under "head_photo" is uploaded as soon as the screen is created.
 */
package com.callalio.spokentraining.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EditPersonalDataActivity extends TitleActivity implements
		View.OnClickListener {

	private View contentView;

	private LinearLayout avatarRow, userNameRow, userIdRow;
	private RelativeLayout nickNameRow, passwordRow, schoolRow, gradeRow,
			phoneRow;
	ImageView avatarView;
	private TextView userNameText, nickNameText, schoolText, gradeText;
	private Button pickButton, cameraButton, cancelButton;

	private PopupWindow popupWindow;

	private User user;

	UserDatabase userManager;

	private ImageCache imageFileManager;

	private File tempPhotoFile;

	/**
	 * These final fields have constant initializers, so they are compile-time constants, which is
	 * what lets onActivityResult use them as case labels.
	 */
	private final int pickRequestCode = 1, cameraRequestCode = 2,
			cropRequestCode = 3;

	private File cacheDir, croppedFile = null;
	Bitmap croppedBitmap = null;
	private View maskView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("个人资料", R.drawable.icon_back_white, 0, new PersonalDataBackListener(this), 0, 0, null);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_edit_personal_data, null, false);
		setContent(contentView);
		initViews(contentView);
		if (getIntent().hasExtra("head_photo")) {// 更换头像界面带回的头像：上传
			croppedBitmap = getIntent().getParcelableExtra("head_photo");
			// cacheDir and imageFileManager are set in initViews, so this upload has to come after
			// initViews has run.
			uploadAvatar(imageFileManager.saveHeadPhoto(croppedBitmap, cacheDir));
		}
	}

	private void initViews(View view) {
		userManager = new UserDatabase(this);
		// The user is read once here; showUserInfo and loadAvatar both rely on this object being
		// loaded first.
		user = userManager.getUserInfo();

		avatarRow = (LinearLayout) view.findViewById(R.id.avatar_row);
		nickNameRow = (RelativeLayout) view.findViewById(R.id.nick_name_row);
		passwordRow = (RelativeLayout) view.findViewById(R.id.password_row);
		schoolRow = (RelativeLayout) view.findViewById(R.id.school_row);
		gradeRow = (RelativeLayout) view.findViewById(R.id.grade_row);
		phoneRow = (RelativeLayout) view.findViewById(R.id.phone_row);
		avatarView = (ImageView) view.findViewById(R.id.avatar);
		userNameRow = (LinearLayout) view.findViewById(R.id.user_name_row);
		userIdRow = (LinearLayout) view.findViewById(R.id.user_id_row);
		maskView = view.findViewById(R.id.mask_view);

		nickNameText = (TextView) view.findViewById(R.id.nick_name);
		userNameText = (TextView) view.findViewById(R.id.user_name);
		schoolText = (TextView) view.findViewById(R.id.school_name);
		gradeText = (TextView) view.findViewById(R.id.grade);

		imageFileManager = ImageCache.getInstance(this);
		cacheDir = imageFileManager.getImageDir();
		// Fixed camera target in the image directory. Each capture deletes and recreates it, so
		// only the latest photo is kept.
		tempPhotoFile = imageFileManager.buildFile(cacheDir, "temp.jpg");

		loadAvatar();
		showUserInfo();

		avatarRow.setOnClickListener(this);
		nickNameRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		schoolRow.setOnClickListener(this);
		gradeRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		userNameRow.setOnClickListener(this);
		userIdRow.setOnClickListener(this);
	}

	private void showUserInfo() {
		userNameText.setText(user.getUserName());
		nickNameText.setText(user.getNickName());
		schoolText.setText(user.getSchool());
		gradeText.setText(user.getGrade());
	}

	private void loadAvatar() {
		ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView,
				MyApplication.displayOptions);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redisplays the text fields of the same user object when returning from an editor; the
		// avatar is not reloaded here.
		showUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Row taps first call hidePopup: if a popup was open, the tap only closes it and resets
		// backgrounds; otherwise it opens that row's editor. The popup's three buttons share this
		// listener.
		switch (v.getId()) {
		case R.id.user_name_row:
		case R.id.user_id_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			}
			break;
		case R.id.cancle_button:
			resetRowBackgrounds();
			hidePopup();
			break;
		case R.id.choose_photo_button:
			hidePopup();
			resetRowBackgrounds();
			// The gallery result comes back under pickRequestCode with the chosen image's Uri in
			// the returned Intent.
			Intent album = new Intent("android.intent.action.PICK", null);
			album.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(album, pickRequestCode);
			break;
		case R.id.take_photo_button:
			resetRowBackgrounds();
			hidePopup();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Each capture starts from an empty temp file. If createNewFile throws, the exception
			// is only printed and the camera is still launched.
			if (tempPhotoFile.exists()) {
				tempPhotoFile.delete();
			}
			try {
				tempPhotoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
			startActivityForResult(camera, cameraRequestCode);
			break;
		case R.id.avatar_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			} else {
				showPopup();
			}
			break;
		case R.id.nick_name_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			} else {
				go(EditNickNameActivity.class);
			}
			break;
		case R.id.password_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			} else {
				go(AlterPasswordActivity.class);
			}
			break;
		case R.id.school_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			} else {
				go(EditSchoolActivity.class);
			}
			break;
		case R.id.grade_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			} else {
				go(EditGradeActivity.class);
			}
			break;
		case R.id.phone_row:
			if (hidePopup()) {
				resetRowBackgrounds();
			} else {
				go(BindPhoneActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick result needs only a returned Intent. The camera result is read from
		// tempPhotoFile, the EXTRA_OUTPUT target, so it needs RESULT_OK and an existing file. A
		// crop result is handled only when an Intent came back.
		switch (requestCode) {
		case pickRequestCode:
			if (data != null) {
				cropImage(data.getData());
			}
			break;
		case cameraRequestCode:
			if (resultCode == RESULT_OK && tempPhotoFile.exists()) {
				cropImage(Uri.fromFile(tempPhotoFile));
			}
			break;
		case cropRequestCode:
			if (data != null) {
				handleCropResult(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a square 1:1 crop scaled to 300 by 300. With "return-data" the bitmap comes back
	 * inline in the result extras, and handleCropResult reads it under the key "data".
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cropRequestCode);
	}

	private void handleCropResult(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			croppedBitmap = extras.getParcelable("data");
			// The bitmap is saved to cacheDir first because uploadAvatar sends a File, not a
			// Bitmap.
			croppedFile = imageFileManager.saveHeadPhoto(croppedBitmap, cacheDir);
			uploadAvatar(croppedFile);
		}
	}

	/**
	 * Shows a progress dialog and hands the upload to AvatarUploadCallback. This method dismisses
	 * the progress only on its two failure paths, and shows a toast only for NetWorkException.
	 */
	private void uploadAvatar(File avatarFile) {
		showProgress("头像上传中");
		try {
			ApiClient.uploadAvatar(new AvatarUploadCallback(this), avatarFile);
		} catch (NetWorkException e) {
			dismissProgress();
			e.printStackTrace();
			showToast(e.getErrorMessage());
		} catch (FileNotFoundException e) {
			dismissProgress();
			e.printStackTrace();
		}
	}

	/**
	 * A popup is built only when none exists. hidePopup nulls popupWindow, so every opening builds
	 * a fresh popup and reattaches the row touch listeners.
	 */
	private void showPopup() {
		if (popupWindow == null) {
			bindTouchListeners();
			createPopup();
		}
	}

	private void createPopup() {
		View view = getLayoutInflater().inflate(R.layout.edit_personal_data_popup,
				null);
		initPopupViews(view);
		// Full width and content height, anchored to the bottom of contentView. Outside-touchable
		// lets taps outside reach other views, and maskView stays visible until hidePopup hides
		// it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		maskView.setVisibility(View.VISIBLE);
	}

	private void initPopupViews(View view) {
		pickButton = (Button) view.findViewById(R.id.choose_photo_button);
		cameraButton = (Button) view.findViewById(R.id.take_photo_button);
		cancelButton = (Button) view.findViewById(R.id.cancle_button);
		pickButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Returns true only when a popup was open and has now been dismissed and cleared. Callers use
	 * this to treat the tap as spent on closing the popup.
	 */
	final boolean hidePopup() {
		if (popupWindow != null) {
			maskView.setVisibility(View.INVISIBLE);
			popupWindow.dismiss();
			popupWindow = null;
			return true;
		}
		return false;
	}

	private void bindTouchListeners() {
		setTouchEffect(nickNameRow);
		setTouchEffect(passwordRow);
		setTouchEffect(schoolRow);
		setTouchEffect(gradeRow);
		setTouchEffect(phoneRow);
	}

	private void setTouchEffect(View v) {
		v.setOnTouchListener(new RowTouchListener(this));
	}

	private void resetRowBackgrounds() {
		nickNameRow.setBackgroundResource(R.drawable.edit_personal_data_avatar);
		passwordRow.setBackgroundResource(R.drawable.edit_personal_data_avatar);
		phoneRow.setBackgroundResource(R.drawable.edit_personal_data_avatar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Menu toggles the popup and always consumes the key.
		case KeyEvent.KEYCODE_MENU:
			if (popupWindow == null) {
				showPopup();
			} else {
				resetRowBackgrounds();
				hidePopup();
				maskView.setVisibility(View.INVISIBLE);
			}
			return true;
		// If a popup was open, Back only closes it and is consumed; otherwise it falls through to
		// default, so normal back handling runs.
		case KeyEvent.KEYCODE_BACK:
			if (hidePopup()) {
				resetRowBackgrounds();
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
