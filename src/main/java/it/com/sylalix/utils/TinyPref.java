package it.com.sylalix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydefen.framework.LBaseApplication;

/**
 * 保存用户和会话信息的SharedPreferences封装。没有Context参数，第一次getInstance时用
 * LBaseApplication的实例，所以要在Application创建之后才能用。没存过的字符串读出""，布尔读出false。
 */
public class TinyPref {

	private static final String PREF_NAME = "tiny_pref";
	private static TinyPref sInstance;
	private SharedPreferences mSp;

	private TinyPref(Context context) {
		mSp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static TinyPref getInstance() {
		if (sInstance == null) {
			sInstance = new TinyPref(LBaseApplication.getInstance());
		}
		return sInstance;
	}

	public void putString(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return mSp.getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return mSp.getBoolean(key, false);
	}
}
