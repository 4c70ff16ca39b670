/*
 * Wipes locally cached state in one call, in this order: in-memory user data, then the course,
 * unit and textbook tables, then the site cache folder, then cached images. The context is used
 * only for the getInstance lookups.
 */
package com.callalio.spokentraining.database;

import android.content.Context;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.ImageCache;

import java.io.File;

/**
 * Purpose: 集中清理本地缓存数据
 */
public final class CacheCleaner {

    public static void clearAll(Context context) {
        MyApplication.clearUserData();

        // 清空数据库中的课程记录
        CourseDbHelper.getInstance(context).clearAll();

        // 清空数据表中的单元目录数据
        UnitDatabase.getInstance(context).clearUnits();

        // 清空数据表中的教材目录数据
        TmDbHelper.getInstance(context).clearItems();

        // 删除缓存文件夹
        String siteParentPath = StoragePaths.siteCacheDir;
        File zxxkCache = new File(siteParentPath);
        // The folder is deleted only when it exists, so a missing cache simply skips this step.
        if (zxxkCache.exists()) {
            FileUtil.deleteFile(zxxkCache);
        }

        // 清空缓存
        ImageCache.getInstance(context).deleteCachedImages();
    }
}
