/*
 * Lets the user pick a new profile picture from the gallery or take one with the camera. onClick
 * launches the chosen app with request code PHOTO or CAMERA. onActivityResult reads the result
 * into the bitmap field: a gallery image comes through a content stream decoded by
 * readStreamToBitamp, and a camera thumbnail comes from the extras and is also written as a PNG
 * into a timestamped file under external storage. returnData2replcae then re-encodes the bitmap to
 * PNG bytes, decodes a sampled copy through ImageCache, finishes this screen and starts
 * EditPersonalDataActivity with that copy under "head_photo". Exceptions during result handling
 * are printed, and the screen stays open.
 */
package com.callalio.spokentraining.activity;

import com.callalio.spokentraining.activity.mine.EditPersonalDataActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.util.ImageCache;
import com.callalio.spokentraining.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @Description 更换头像界面
 *
 */
public class ReplaceHeadPhotoActivity extends TitleActivity implements OnClickListener{
	/**
	 * Request codes that onActivityResult uses to tell which launch a result belongs to.
	 */
	private final static int PHOTO = 1;
	private final static int CAMERA = 2;
	private View view;
	private Button local;
	/**
	 * Holds the image from the latest result; it is overwritten on each pick or capture.
	 */
	private Bitmap bitmap=null;
	private ImageCache bitmapUtil;
	private Button camera;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.selector_cancle_btn, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "");
				finish();
			}
		}, 0, 0, null);
		view = LayoutInflater.from(this).inflate(R.layout.activity_replace_headphoto ,null ,false);
		setContent(view);
		// The shared ImageCache instance, used here only to decode the sampled copy in
		// returnData2replcae.
		bitmapUtil = ImageCache.getInstance(this);
		init(view);
	}
	
	private void init(View view) {
		//本地相册
		local = (Button) view.findViewById(R.id.local);
		//相机
		camera = (Button) view.findViewById(R.id.camera);
		local.setOnClickListener(this);
		camera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.local:
				LogUtil.debug(TAG, "从本地相册选取");
				//本地相册
				Intent localPhotoIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(localPhotoIntent, PHOTO);
				break;
			case R.id.camera:
				LogUtil.debug(TAG, "开启相机拍摄");
				//调用系统相机
				Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(cameraIntent, CAMERA);
				break;
		}
	}
	
	/**
	 * Handling depends only on data being non-null; a cancelled pick or capture normally returns
	 * null data, and then nothing happens.
	 */
	@SuppressWarnings("resource")
	@Override
	protected void onActivityResult(int requestCode, int resultCode ,final Intent data) {
		ContentResolver resolver = getContentResolver();
		try {
			if(data != null) {
				//判断相册获取还是相机拍摄
				if (requestCode == PHOTO) {	
					//相册得到流
					InputStream inputStream = resolver.openInputStream(Uri.parse(data.getData().toString())); 
					// The whole stream is read into memory and decoded; the result is null when
					// the bytes are not an image.
					bitmap = readStreamToBitamp(inputStream);
					inputStream.close();
						// A gallery item that does not decode ends handling without going back to
						// the edit screen.
						if (bitmap == null) {
						return ;
					}
				}
				if (requestCode == CAMERA) {
					//相机
					if (!isSDCardCanUser()) {
						return ;
					}
					//获得缩略图
					bitmap = (Bitmap)data.getExtras().get("data");
					if (bitmap == null) {
						return ;
					}
					// Null means the image directory could not be created or the file could not be
					// opened.
					FileOutputStream fileOutputStream = getBitmapOutputStream();
					if (fileOutputStream == null) {
						return ;
					}
					//通过相机拍摄得到流
					bitmap.compress(CompressFormat.PNG,100, fileOutputStream);
					fileOutputStream.close();
				}
				returnData2replcae(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将更换的头像返回到编辑资料界面
	 * @param bitmap
	 */
	private void returnData2replcae(Bitmap bitmap) {
		// Re-encoding to PNG bytes gives ImageCache a byte array to decode a sampled copy from.
		byte[] bytearr = readBitmap2byteArrs(bitmap);
		Bitmap bit = bitmapUtil.decodeSampledBitmap(bytearr);
		LogUtil.debug(TAG, "[ "+ bit.toString() + " ]");
		//将头像刷新至编辑资料界面
		Bundle bundle = new Bundle();
		// Bitmap is Parcelable, so the image travels inside the intent extras.
		bundle.putParcelable("head_photo", bit);
		//返回编辑资料界面
		Intent intent = new Intent(this, EditPersonalDataActivity.class);
		intent.putExtras(bundle);
		LogUtil.debug(TAG, "");
		// This starts a new EditPersonalDataActivity instead of setting a result for the screen
		// that opened this one.
		finish();
		startActivity(intent);
	}
	
	/**
	 * 将bitmap转换成byte数组
	 * @param bitmap
	 * @return byte[] intput
	 */
	private byte[] readBitmap2byteArrs(Bitmap bitmap) {
		byte[] intput = null;
		if(bitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 100, stream);
			// The stream cannot be null here; the length test catches an empty encode, which makes
			// the method return null.
			if (stream == null || stream.toByteArray() == null ||
					stream.toByteArray().length == 0) {
				return intput;
			}
			intput = stream.toByteArray();
		}
		return intput;
	}
	
	/**
	 * 判断sd卡是否可用
	 */
	private boolean isSDCardCanUser() {
		// Only MEDIA_MOUNTED counts as usable, so read-only storage also stops the camera path.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取相机拍摄获得的bitmap的获得输出流
	 */
	private FileOutputStream getBitmapOutputStream() {
		FileOutputStream stream = null;
		try {
			File sd = Environment.getExternalStorageDirectory();	
			// Each dot-separated part of the package name becomes one directory level, with
			// cache/images added under the last part; a name a.b.c gives a/b/c/cache/images under
			// the storage root.
			String packageName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).packageName;
			String[] splits = packageName.split("\\.");
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<splits.length;i++) {
				if(i<(splits.length-1)) {
					sb.append(splits[i]).append(File.separator);
				} else {
					sb.append(splits[i]).append(File.separator).append("cache").append(File.separator).append("images");
				}
			}
			
			String imagePath = sb.toString();
			File imageDir = new File(sd,imagePath);
			
			// mkdirs also creates missing parent directories; if it fails, exist stays false and
			// the method returns null.
			boolean exist = imageDir.exists();
			if (!exist) {
				exist = imageDir.mkdirs();
			}
			
			if (exist) {
				// File names are millisecond timestamps, so two saves in the same millisecond
				// would use the same file.
				String name = String.valueOf(System.currentTimeMillis()) + ".png";
				stream = new FileOutputStream(new File(imageDir,name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The caller must close the returned stream; any exception above leaves it null.
		return stream;
	}
	
	/**
	 * 将本地相册图片流转换成位图
	 * @param stream
	 */
	private Bitmap readStreamToBitamp(InputStream stream) {
		Bitmap bit = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int len = 0;
			// The stream is copied in 1 KB chunks until read returns -1 at end of stream.
			byte[] bytes = new byte[1024];
			while((len = stream.read(bytes)) != -1) {
				out.write(bytes, 0, len);
				out.flush();
			}
			byte[] byteArray = out.toByteArray();
			if (byteArray == null) {
				return bit;
			}
			// decodeByteArray returns null for data it cannot decode, and that null is what the
			// caller checks.
			bit = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			if (bit != null) {
				return bit;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}
	
}
