/*
 * Resolves three named subfolders of the application's disk cache directory, found through xUtils'
 * getDiskCacheDir with the application instance, and passes each to FileUtil.mkDirs so it exists
 * before its path is returned.
 */
package com.sydefen.framework.util;

import com.lidroid.xutils.util.OtherUtils;
import com.sydefen.framework.LBaseApplication;

public class DirUtil {

	/**
	 * 图片缓存文件夹
	 */
	public static final String IMAGE_CACHE_DIR = "ImageCache";
	/**
	 * 下载文件夹
	 */
	public static final String IMAGE_DIR = "Download";
	/**
	 * 崩溃日志
	 */
	public static final String CRASH_DIR = "crash";

	/**
	 * Each getter recomputes the path and rechecks the folder on every call, so a folder removed
	 * in between, for example by FileUtil.deleteDir, is created again.
	 */
	public static String getImageCachePath() {
		String path = OtherUtils.getDiskCacheDir(
				LBaseApplication.getInstance(),IMAGE_CACHE_DIR);
		FileUtil.mkDirs(path);
		return path;
	}

	// 崩溃日志
	public static String getAppCrashPath() {
		String path = OtherUtils.getDiskCacheDir(
				LBaseApplication.getInstance(),CRASH_DIR);
		FileUtil.mkDirs(path);
		return path;
	}

	// 下载路径
	public static String getAppImagePath() {
		String path = OtherUtils.getDiskCacheDir(
				LBaseApplication.getInstance(),IMAGE_DIR);
		FileUtil.mkDirs(path);
		return path;
	}

}
