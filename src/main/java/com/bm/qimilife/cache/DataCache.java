/*
 * Instances come only from get, which wraps the directory in a new object on every call.
 */
package com.bm.qimilife.cache;

import java.io.File;

/**
 * 一个缓存目录
 */
public class DataCache {

	private final File cacheDir;

	private DataCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static DataCache get(File cacheDir) {
		return new DataCache(cacheDir);
	}
}
