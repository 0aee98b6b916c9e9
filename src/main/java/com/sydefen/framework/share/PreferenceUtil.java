package com.sydefen.framework.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The share SDK's own preferences: the Weibo "access_token", "expires_in" (absolute ms), "uid",
 * "name" and "remind_in". sina.AccessTokenKeeper keeps its token here too, so clearing these keys
 * ends the Weibo authorisation.
 */
public class PreferenceUtil {

	private static final String PREFERENCES_NAME = "share_sdk";

	private static PreferenceUtil sInstance;

	private SharedPreferences mPref;

	private PreferenceUtil(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferenceUtil(context);
		}
		return sInstance;
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPref.getLong(key, defValue);
	}

	public void saveString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	public void saveLong(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}
}
