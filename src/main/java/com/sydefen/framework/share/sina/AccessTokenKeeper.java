package com.sydefen.framework.share.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sydefen.framework.share.PreferenceUtil;
import com.sydefen.framework.share.ShareConfig;

/**
 * Keeps the Weibo token in the share SDK's preferences, under the keys SinaShareHandle
 * resets ("uid", "access_token", "expires_in" as absolute ms).
 */
public class AccessTokenKeeper {

	/**
	 * The Weibo app key and redirect URL, for callers that build their own AuthInfo.
	 */
	public static final String SINA_APP_KEY = ShareConfig.getSinaAppKey();
	public static final String REC = ShareConfig.getSinaRedirectUrl();

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		PreferenceUtil pUtil = PreferenceUtil.getInstance(context);
		pUtil.saveString(KEY_UID, token.getUid());
		pUtil.saveString(KEY_ACCESS_TOKEN, token.getToken());
		pUtil.saveLong(KEY_EXPIRES_IN, token.getExpiresTime());
	}

	/**
	 * Never returns null: with nothing stored the token is empty and expired.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		PreferenceUtil pUtil = PreferenceUtil.getInstance(context);
		token.setUid(pUtil.getString(KEY_UID, ""));
		token.setToken(pUtil.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pUtil.getLong(KEY_EXPIRES_IN, 0L));
		return token;
	}

	public static void clear(Context context) {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(context);
		pUtil.saveString(KEY_UID, "");
		pUtil.saveString(KEY_ACCESS_TOKEN, "");
		pUtil.saveLong(KEY_EXPIRES_IN, 0L);
	}
}
