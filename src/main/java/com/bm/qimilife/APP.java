/*
 * Acts as the process-wide Application. Its constructor publishes the object in the static
 * instance field, so other classes can reach resources and caches without passing a context
 * around. onCreate first builds a tree of cache folders under the root chosen by getDiskCacheDir
 * and opens two DataCache stores, on the jsonCache and userCache subfolders. It then initializes
 * the map SDK. getServerUrl and getDataDb depend on the static instance, and clearAppCache sweeps
 * that same cache root.
 */
package com.bm.qimilife;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.bm.qimilife.cache.DataCache;

import java.io.File;

import net.tsz.afinal.FinalDb;

public class APP extends Application {

	/**
	 * Opened on the jsonCache folder by createAllDir, so it stays null until onCreate has run.
	 */
	public DataCache dataCache;
	
	public DataCache userCache;
	
	public final boolean isDebug = false;
	
	private boolean isOpenWaterMark = true;// 是否开启图片水印
	public boolean getIsOpenWaterMark() {
		return isOpenWaterMark;
	}
	
	/**
	 * Assigned in the constructor, before onCreate runs; getServerUrl dereferences it without a
	 * null check.
	 */
	public static APP instance;

	public APP() {
		instance = this;
	}

	public static synchronized APP getInstance() {
			return instance;
	}

	/** 服务器地址（res/values/strings.xml 的 server_url） */
	public static String getServerUrl() {
		return instance.getString(R.string.server_url);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		 //在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        
	}

	private void init() {
		createAllDir();
	}

	public DataCache getCache(){
		return dataCache;
		
	}
	
	public DataCache getUserCache(){
		return userCache;
	}
	/**
	 * Opens or creates data.db through FinalDb on every call, and returns null only while instance
	 * is unassigned.
	 */
	public static FinalDb getDataDb() {
		if (instance != null) {
			return FinalDb.create(instance, "data.db", true);
		}
		return null;
	}

	private void createAllDir() {
		File BASE_DIR = new File(getDiskCacheDir());
		if (!BASE_DIR.exists()) {
			BASE_DIR.mkdirs();
		}

		File PHOTO_DIR = new File(getDiskCacheDir() + "/imageUpload/");
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		
		File JSON_DIR = new File(getDiskCacheDir() + "/jsonCache/");
		if (!JSON_DIR.exists()) {
			JSON_DIR.mkdirs();
		}
		// The folder is created first, so DataCache.get is handed an existing directory.
		dataCache = DataCache.get(JSON_DIR);
		
		File USER_DIR = new File(getDiskCacheDir() + "/userCache/");
		if (!USER_DIR.exists()) {
			USER_DIR.mkdirs();
		}
		userCache = DataCache.get(USER_DIR);
		
		File CRASH_DIR = new File(getDiskCacheDir() + "/crash/");
		if (!CRASH_DIR.exists()) {
			CRASH_DIR.mkdirs();
		}
		
		File IMAGE_DIR = new File(getDiskCacheDir() + "/imageCache/");
		if (!IMAGE_DIR.exists()) {
			IMAGE_DIR.mkdirs();
		}
	}

	/**
	 * 获取缓存目录
	 */
	public String getDiskCacheDir() {
		String cachePath;
		// External storage is preferred when mounted: the platform external cache dir on API 8 and
		// later, otherwise a path built under the external storage root. Without mounted storage
		// the internal cache dir is used.
		if (sdCardIsAvailable()) {
			if (hasExternalCacheDir()) {
				cachePath = getExternalCacheDir().getPath();
			} else {
				final String cacheDir = "/Android/data/" + getPackageName() + "/cache/";
				cachePath = Environment.getExternalStorageDirectory().getPath() + cacheDir;
			}

		} else {
			cachePath = getCacheDir().getPath();
		}
		return cachePath;
	}

	/**
	 * 清除app缓存
	 */
	public void clearAppCache() throws Exception {
		clearCacheFolder(this.getFilesDir(), System.currentTimeMillis());
		clearCacheFolder(new File(getDiskCacheDir()), System.currentTimeMillis());
		clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
	}

	/**
	 * 清除缓存目录
	 * 
	 * @param dir
	 * @param curTime 早于此时间修改的文件被删除
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// Depth-first, so a child directory is emptied before its own delete is tried. A
				// directory that still holds files fails to delete and is not counted. Any
				// exception, such as listFiles returning null, is logged and the count so far is
				// returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * @Title: isMethodsCompat
	 * @Description: 根据手机版本确认兼容方式
	 */
	public static boolean isMethodsCompat(int versionCode) {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= versionCode;
	}

	/***************** 获取缓存 *******************/

	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * 判断判断sd卡是否存在
	 * 
	 * @return boolean 返回类型
	 */
	public static boolean sdCardIsAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
