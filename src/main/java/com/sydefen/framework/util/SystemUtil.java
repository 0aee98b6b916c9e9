package com.sydefen.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SystemUtil {

	/**
	 * 应用的版本名(versionName)，取不到时返回""。
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
