/*
 * Builds absolute paths under the external storage root once, at class initialisation.
 * audioRawPath names a single file inside the pocketSphinxDir folder, and CacheCleaner deletes
 * siteCacheDir.
 */
package com.callalio.spokentraining.config;

import android.os.Environment;

/**
 * Purpose: 统一存储路径常量
 */
public final class StoragePaths {
    public static final String siteCacheDir = Environment.getExternalStorageDirectory().getPath()
            + "/www.site.example";

    public static final String audioRawPath = Environment.getExternalStorageDirectory().getPath()
            + "/edu.cmu.pocketsphinx/000000000.raw";

    public static final String pocketSphinxDir = Environment.getExternalStorageDirectory().getPath()
            + "/edu.cmu.pocketsphinx";
}
