/*
 * Singleton file helper whose deleteFiles removes only the direct files of a folder, leaving the
 * folder, its subfolders and their contents in place.
 */
package com.bm.qimilife.utils;

import java.io.File;

public class FileUtils {

	private static FileUtils instance;

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/** 删除目录下的文件，目录不存在时什么也不做 */
	public void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
