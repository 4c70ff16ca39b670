/*
 * Passes a file to FileTransfer, targeting the directory that already holds it, then deletes the
 * source. Static synchronized makes concurrent calls run one at a time.
 */
package com.callalio.spokentraining.util;

import java.io.File;

import common.file.util.FileTransfer;

public abstract class FileMover {

	/**
	 * 将文件交由外部工具处理到其所在目录后，删除源文件
	 * @param filePath
	 */
	public static synchronized void moveFile(String filePath) {
		// For "/sd/a.wav" this gives "/sd"; a path without '/' makes lastIndexOf return -1 and
		// substring throw.
		String destDir = filePath.substring(0, filePath.lastIndexOf("/"));
		FileTransfer.transfer(new File(filePath), new File(destDir));
		File sourceFile = new File(filePath);
		if(sourceFile.exists()) {
			FileUtil.deleteFile(sourceFile);
		}
	}
}
