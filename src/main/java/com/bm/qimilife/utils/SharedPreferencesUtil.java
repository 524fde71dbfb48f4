/*
 * Wraps one named SharedPreferences file opened in private mode. The constructor opens it and
 * creates a single editor, which saveString reuses, writing each value with a synchronous commit.
 */
package com.bm.qimilife.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 * 
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	private SharedPreferences.Editor editor;

	// 实例化
	public SharedPreferencesUtil(Context context, String sharedName) {
		sp = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 保存字符串
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean saveString(String key, String value) {
		boolean isSucess = false;
		try {
			editor.putString(key, value);
			// Returns the result of commit, or false if putString or commit throws.
			isSucess = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	/**
	 * 根据key获取字符串
	 * 
	 * @param key
	 * @return
	 */
	public String getStringByKey(String key) {
		String value = "";
		try {
			// A missing key, or any exception, gives an empty string.
			value = sp.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 清除所有数据
	public void clear() {
		// Uses a new editor rather than the stored one, and ignores the result of commit.
		sp.edit().clear().commit();
	}

}
