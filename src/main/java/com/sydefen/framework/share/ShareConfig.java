package com.sydefen.framework.share;

/**
 * Keys of the share and sign-in platforms. The project carries none of its own, so these are
 * placeholders to be replaced with the app's registered keys.
 */
public class ShareConfig {

	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	private static final String SINA_REDIRECT_URL = "YOUR_SINA_REDIRECT_URL";
	private static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static String getSinaAppKey() {
		return SINA_APP_KEY;
	}

	public static String getSinaAppSecret() {
		return SINA_APP_SECRET;
	}

	public static String getSinaRedirectUrl() {
		return SINA_REDIRECT_URL;
	}

	public static String getSinaScope() {
		return SINA_SCOPE;
	}

	public static String getWxAppId() {
		return WX_APP_ID;
	}

	public static String getWxAppSecret() {
		return WX_APP_SECRET;
	}

	public static String getQQAppId() {
		return QQ_APP_ID;
	}
}
