/*
 * Lets the user replace the avatar by picking an image from the gallery (request code 1) or taking
 * one with the camera (request code 2). onActivityResult turns the returned data into a Bitmap
 * held in photo, and a camera shot is also written as a PNG under a package-named folder on
 * external storage. returnHeadPhoto then re-encodes the bitmap to PNG bytes and passes them
 * through ImageCache.decodeSampledBitmap. It starts EditPersonalDataActivity with the result as
 * the "head_photo" parcelable and finishes this screen. Any early return or caught exception
 * leaves the user here with nothing sent.
 */
package com.callalio.spokentraining.activity.deprecated;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.activity.mine.EditPersonalDataActivity;
import com.callalio.spokentraining.util.ImageCache;
import com.callalio.spokentraining.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 替换头像
 */
public class ReplaceHeadPhotoActivity extends TitleActivity implements View.OnClickListener {

    private View contentView;

    private Button albumButton;

    private Button cameraButton;

    /**
     * Obtained in onCreate; decoding in returnHeadPhoto goes through ImageCache's static method.
     */
    private ImageCache imageCompressor;

    /**
     * Last decoded photo; set by either request branch and read by returnHeadPhoto.
     */
    private Bitmap photo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("切换头像", R.drawable.icon_back_white, 0, new BackClickListener(this), 0, 0, null);
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_replace_head_photo, null, false);
        setContent(contentView);
        imageCompressor = ImageCache.getInstance(this);
        bindViews(contentView);
    }

    /**
     * 绑定页面控件
     *
     * @param view
     */
    private void bindViews(View view) {
        albumButton = (Button) view.findViewById(R.id.replace_head_album_btn);
        cameraButton = (Button) view.findViewById(R.id.replace_head_camera_btn);

        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replace_head_album_btn:

                LogUtil.info(TAG, "从本地相册选取");

                // 从本地相册选取
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Request code 1 selects the gallery branch in onActivityResult.
                startActivityForResult(photoPickerIntent, 1);

                break;
            case R.id.replace_head_camera_btn:

                LogUtil.info(TAG, "开启相机拍摄");
                // 开启相机拍摄
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // With no output uri given, the camera app returns a small bitmap in the "data"
                // extra, which the code 2 branch reads.
                startActivityForResult(takePictureIntent, 2);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver contentResolver = getContentResolver();
        try {
            // 从本地相册选取
            if (data != null) {
                // Nothing is done when data is null; the gallery uri is opened through the
                // ContentResolver and read fully into memory, and a failed decode ends handling.
                if (requestCode == 1) {
                    InputStream inputStream = contentResolver.openInputStream(Uri.parse(data.getData().toString()));
                    photo = readBitmap(inputStream);
                    inputStream.close();
                    if (photo == null) {
                        return;
                    }
                }

                // 开启相机拍摄
                if (requestCode == 2) {

                    // Without mounted external storage the camera photo is dropped before it is
                    // saved or returned.
                    if (!isSdCardMounted()) {
                        return;
                    }

                    photo = (Bitmap) data.getExtras().get("data");

                    if (photo == null) {
                        return;
                    }

                    FileOutputStream outputStream = createImageFile();

                    if (outputStream == null) {
                        return;
                    } else {
                        // PNG is lossless, so the quality value 100 has no effect on the file.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                    }

                }

                // Reached for either request code once its own checks pass.
                returnHeadPhoto(photo);

            }

        } catch (Exception e) {

            // Failures such as an unreadable uri are printed and swallowed, leaving this activity
            // open.
            e.printStackTrace();
        }
    }

    /**
     * 返回头像
     *
     * @param bmp
     */
    private void returnHeadPhoto(Bitmap bmp) {

        // The bitmap is encoded to PNG bytes first because decodeSampledBitmap takes a byte array.
        Bitmap scaleBmp = ImageCache.decodeSampledBitmap(compressBitmap(bmp));

        LogUtil.info(TAG, "[ " + scaleBmp.toString() + " ]");

        Bundle bundle = new Bundle();
        bundle.putParcelable("head_photo", scaleBmp);

        Intent intent = new Intent(this, EditPersonalDataActivity.class);
        intent.putExtras(bundle);

        LogUtil.info(TAG, "设置头像");
        // finish and startActivity are both requests to the system, so the new screen still opens
        // after this one is told to finish.
        this.finish();
        startActivity(intent);

    }

    /**
     * 将Bitmap转化为字节数组
     *
     * @param bmp
     * @return
     */
    private byte[] compressBitmap(Bitmap bmp) {
        byte[] headByte = null;
        if (bmp != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // toByteArray copies the buffer on each call; a null bitmap or empty output returns
            // null.
            if (baos.toByteArray() != null && baos.toByteArray().length != 0) {
                headByte = baos.toByteArray();
            }
        }
        return headByte;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return
     */
    private boolean isSdCardMounted() {
        // True only for a writable mount; a read-only card reports a different state and counts as
        // absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建图片存储文件夹
     */
    private FileOutputStream createImageFile() {
        FileOutputStream fileOutputStream = null;
        try {
            // 获取SD卡的跟路径
            File filePath = Environment.getExternalStorageDirectory();

            // 获取包名
            String packageName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).packageName;
            // The dot-separated package name becomes nested folders with cache/images at the end,
            // e.g. "a.b.c" gives "a/b/c/cache/images" under the storage root.
            String[] splitPackNames = packageName.split("\\.");

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < splitPackNames.length; i++) {
                // 如果不是最后一级
                if (i < splitPackNames.length - 1) {
                    builder.append(splitPackNames[i]).append(File.separator);
                } else {
                    builder.append(splitPackNames[i]).append(File.separator).append("cache").append(File.separator)
                            .append("images");
                }
            }

            String dirName = builder.toString();
            File diDir = new File(filePath, dirName);

            // Stays true when the folder already exists; otherwise it takes the result of mkdirs,
            // so a failed creation skips opening the file.
            boolean isDirExists = true;

            // 如果文件夹不存在
            if (!diDir.exists()) {
                // 创建多级文件夹
                isDirExists = diDir.mkdirs();
            }

            // 如果文件夹地址存在
            if (isDirExists) {

                // Named by the current time in milliseconds plus ".png".
                File imageFile = new File(diDir, String.valueOf(System.currentTimeMillis()) + ".png");

                FileOutputStream fos = new FileOutputStream(imageFile);

                if (fos != null) {
                    fileOutputStream = fos;
                }

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Null when the folder couldn't be made or opening threw; the caller must close a non-null
        // stream.
        return fileOutputStream;
    }

    /**
     * 将流转换为Bitmap
     *
     * @param stream
     * @return
     */
    private Bitmap readBitmap(InputStream stream) {
        Bitmap bmp = null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[1024];
            int len;
            // Reads 1024 bytes at a time until end of stream, so the whole image sits in bos
            // before decoding.
            while ((len = stream.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
                bos.flush();
            }

            byte[] headByte = bos.toByteArray();

            if (headByte != null) {
                // decodeByteArray returns null for data it can't decode, leaving bmp null; the
                // caller closes the stream.
                Bitmap temp = BitmapFactory.decodeByteArray(headByte, 0, headByte.length);

                if (temp != null) {
                    bmp = temp;
                }

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return bmp;
    }

}
