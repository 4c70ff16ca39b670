/*
 * Manages image files for the app: it picks a storage directory, decodes images into Bitmaps, and
 * writes Bitmaps out as JPEG files. Static helpers do the decoding, compressing and saving. The
 * singleton only holds a Context, which getImageDir and deleteCachedImages need. Saving compresses
 * through compressToBytes, names the target with buildFile, replaces any existing file, and
 * returns null when writing fails. getImageDir prefers a folder named after the package on mounted
 * external storage and falls back to an internal images folder.
 */
package com.callalio.spokentraining.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存工具：负责图片目录的获取以及图片的读取、压缩与保存
 * 
 */
public class ImageCache {

	
	/**
	 * 采用单例模式进行初始化
	 */
	private static ImageCache instance = null;

	private ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * Lazy double-checked creation: the first caller's Context is kept for the life of the
	 * process, and Context arguments passed later are ignored.
	 */
	public static ImageCache getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageCache.class) {
				if (instance == null) {
					instance = new ImageCache(context);
				}
			}
		}
		return instance;
	}

	
	/**
	 * Set once by the constructor and used for the package lookup and the internal files
	 * directory.
	 */
	private Context context;
	
	
	/**
	 * 将图片字节数组按一定的比例缩小后解码为Bitmap对象
	 * 
	 * @param imageBytes
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(byte[] imageBytes) {
		Bitmap compressedBitmap = null;
		if(imageBytes != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,
					options);

			int height = options.outHeight;
			int width = options.outWidth;
			int inSampleSize = 1;

			// The target is about 100x100. Taking the smaller rounded ratio keeps both sides near
			// or above 100. Example: 400x250 gives widthRatio 4 and heightRatio round(2.5)=3, so
			// inSampleSize is 3, which the decoder may round down to a power of two. Images at or
			// under 100 on both sides keep 1.
			int reqHeight = 100;
			int reqWidth = 100;
			if (height > reqHeight || width > reqWidth) {
				int heightRatio = Math.round((float) height / (float) reqHeight);
				int widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = heightRatio < widthRatio ? heightRatio
						: widthRatio;
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			// Yields null when the bytes are not a decodable image.
			compressedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length, options);
		}
		return compressedBitmap;
	}
	
	/**
	 * Returns null instead of a File when the directory is null or the name is null or empty.
	 */
	public static File buildFile(File imageDir, String fileName) {
		File file = null;
		if(imageDir != null && fileName != null && fileName.length() != 0) {
			file = new File(imageDir, fileName);
		}
		return file;
	}
	
	public static byte[] compressToBytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Full-quality JPEG, so any alpha channel is dropped; an empty output is turned into null
		// so callers treat it as failure.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] imageBytes = bos.toByteArray();
		if (imageBytes == null || imageBytes.length == 0) {
			imageBytes = null;
		}
		return imageBytes;
	}
	
	/**
	 * External storage is tried first, then filesDir/images; the chosen folder is created if
	 * missing, and null is returned only when neither can be used.
	 */
	public final File getImageDir() {
		File imageDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File storageDir = new File(
					Environment.getExternalStorageDirectory(),
					getPackageDirName());
			// mkdirs runs only when the folder is absent; if it fails, imageDir stays null and the
			// internal fallback is tried.
			if (storageDir.exists() || storageDir.mkdirs()) {
				imageDir = storageDir;
			}
		}

		if (imageDir == null) {
			File itcliDir = new File(context.getFilesDir(), "images");
			if (itcliDir.exists() || itcliDir.mkdirs()) {
				imageDir = itcliDir;
			}
		}

		if (imageDir == null) {
			imageDir = null;
		}

		return imageDir;
	}

	/**
	 * Builds a relative path of the app's package name followed by an images folder, resolved
	 * under the external storage root.
	 */
	private String getPackageDirName() {
		String packageName = null;
		final PackageManager packageManager = context.getPackageManager();
		try {
			final PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName + File.separator + "images";
	}
	
	/**
	 * 读取本地图片文件并解码为Bitmap对象
	 * 
	 * @param file
	 * @return
	 */
	public static Bitmap decodeFile(File file) {
		Bitmap bmp = null;
		if(file != null) {
			FileInputStream fin = null;
			ByteArrayOutputStream baos = null;
			try {
				fin = new FileInputStream(file);
				byte[] temp = new byte[1024];
				int size = 0;
				baos = new ByteArrayOutputStream();
				try {
					while ((size = fin.read(temp)) != -1) {
						baos.write(temp, 0, size);
						baos.flush();
					}
					byte[] imageBytes = baos.toByteArray();
					if (imageBytes == null || imageBytes.length == 0) {
						bmp = null;
					} else {
						bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// baos is closed inside fin's finally block, so it is closed only when fin was
				// opened.
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (baos != null) {
							try {
								baos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		return bmp;
	}
	
	/**
	 * Writes the bitmap to the fixed name head_photo.jpg in imageDir, replacing an earlier one.
	 * Returns that file on success, and null when the bitmap is null or creating or compressing
	 * fails.
	 */
	public static File saveHeadPhoto(Bitmap bitmap, File imageDir) {
		File headPhotoFile = null;
		if(bitmap != null) {
			headPhotoFile = buildFile(imageDir, "head_photo.jpg");
			// The old file is deleted first so that createNewFile can succeed; if it still returns
			// false, the result is null.
			if(headPhotoFile.exists()) {
				headPhotoFile.delete();
			}
			FileOutputStream fos = null;
			try {
				if(headPhotoFile.createNewFile()) {
					fos = new FileOutputStream(headPhotoFile);
					byte[] imageBytes = compressToBytes(bitmap);
					if(imageBytes != null) {
						fos.write(imageBytes, 0, imageBytes.length);
					} else {
						headPhotoFile = null;
					}
				} else {
					headPhotoFile = null;
				}
			} catch (Exception e) {
				headPhotoFile = null;
				e.printStackTrace();
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return headPhotoFile;
	}
	
	/**
	 * Same steps as saveHeadPhoto, but with a name the caller chooses, and it returns null up
	 * front for a null bitmap, a null directory, or a null or empty name.
	 */
	public static File saveBitmap(Bitmap bitmap, File imageDir, String imageName) {
		File imageFile = null;
		if(bitmap != null && imageDir != null && !TextUtils.isEmpty(imageName)) {
			imageFile = buildFile(imageDir, imageName);
			if(imageFile.exists()) {
				imageFile.delete();
			}
			FileOutputStream fos = null;
			try {
				if(imageFile.createNewFile()) {
					fos = new FileOutputStream(imageFile);
					byte[] imageBytes = compressToBytes(bitmap);
					if(imageBytes != null) {
						fos.write(imageBytes, 0, imageBytes.length);
					} else {
						imageFile = null;
					}
				} else {
					imageFile = null;
				}
			} catch (Exception e) {
				imageFile = null;
				e.printStackTrace();
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imageFile;
	}
	
	/**
	 * Removes head_photo.jpg and temp.jpg from the current image directory if present; getImageDir
	 * is resolved again for each file.
	 */
	public final void deleteCachedImages() {
		File headPhotoFile = buildFile(getImageDir(), "head_photo.jpg");
		if (headPhotoFile.exists()) {
			headPhotoFile.delete();
		}
		File tempImageFile = buildFile(getImageDir(), "temp.jpg");
		if (tempImageFile.exists()) {
			tempImageFile.delete();
		}
	}
}
