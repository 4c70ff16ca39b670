/*
 * Builds local file paths under the site cache directory for course resources, recordings and
 * speech recognition files, and deletes files recursively. toLocalPath, buildPath and
 * buildRecordPath create their target directory when it is missing, while getAudioPath, getDicPath
 * and getLmPath only join strings and touch no files.
 */
package com.callalio.spokentraining.util;

import com.callalio.spokentraining.config.StoragePaths;

import java.io.File;

/**
 * 文件及本地资源路径工具
 */
public final class FileUtil {
	// 课程资源缓存目录
	private static final String COURSE_DIR = StoragePaths.siteCacheDir + "/resource/course/";
	// 录音缓存目录
	private static final String RECORD_DIR = StoragePaths.siteCacheDir + "/resource/record/";

	/**
	 * 删除文件或文件夹（含其中所有文件）
	 */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; a null
		// listFiles result, as on an I/O error, is skipped, and delete's return value is ignored.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 从url中取出文件名
	 */
	public static String fileNameFromUrl(String url) {
		// With no slash lastIndexOf gives -1, so the whole url comes back; a trailing slash gives
		// an empty name.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean directoryExists(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * 整本书资源的本地存储路径
	 */
	public static String toLocalPath(String fileName) {
		File dir = new File(COURSE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return COURSE_DIR + fileName;
	}

	/**
	 * 单元资源的本地存储路径（按书本分文件夹）
	 */
	public static String buildPath(int bookId, String fileName) {
		String dirPath = COURSE_DIR + bookId + "/";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath + fileName;
	}

	/**
	 * 单元中某个音频的本地路径
	 */
	public static String getAudioPath(String bookId, String unitId, String fileName) {
		return COURSE_DIR + bookId + "/" + unitId + "/" + fileName;
	}

	/**
	 * 书本中某个音频的本地路径
	 */
	public static String getAudioPath(String bookId, String fileName) {
		return COURSE_DIR + bookId + "/" + fileName;
	}

	/**
	 * 句子录音的本地存储路径
	 */
	public static String buildRecordPath(String bookId, String sentenceId) {
		String dirPath = RECORD_DIR + bookId + "/";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// For example bookId "3" and sentenceId "12" give RECORD_DIR + "3/12.wav".
		return dirPath + sentenceId + ".wav";
	}

	/**
	 * 语音识别声学模型路径
	 */
	public static String getHmmPath() {
		return StoragePaths.pocketSphinxDir;
	}

	/**
	 * 单元的识别字典路径
	 */
	public static String getDicPath(String bookId, String unitId) {
		// The dictionary is named after the unit and sits in the unit's folder: book "5", unit "7"
		// gives COURSE_DIR + "5/7/7.dic"; getLmPath follows the same layout.
		return COURSE_DIR + bookId + "/" + unitId + "/" + unitId + ".dic";
	}

	/**
	 * 单元的识别语言模型路径
	 */
	public static String getLmPath(String bookId, String unitId) {
		return COURSE_DIR + bookId + "/" + unitId + "/" + unitId + ".lm";
	}
}
