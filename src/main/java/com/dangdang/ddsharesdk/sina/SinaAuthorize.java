/*
 * Wraps the Weibo SDK single sign-on flow. The constructor builds the app's auth info from
 * ShareConfig, and authorize starts the login. The host Activity must forward its onActivityResult
 * here so the handler can complete the login.
 */
package com.dangdang.ddsharesdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dangdang.ddsharesdk.ShareConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/** 
 * Function: 授权类
 */
public class SinaAuthorize {
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Context mContext;

	public SinaAuthorize(Context context) {
		mContext = context;
		mAuthInfo = new AuthInfo(mContext,
				ShareConfig.getSinaAppKey(),
				ShareConfig.getSinaRedirectUrl(),
				ShareConfig.getSinaScope());
		// The cast fails with ClassCastException unless the context is an Activity.
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
	}

	public void authorize(WeiboAuthListener weiboAuthListener) {
		if(mContext != null) {
			mSsoHandler.authorize(weiboAuthListener);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
