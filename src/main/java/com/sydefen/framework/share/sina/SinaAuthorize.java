/*
 * Runs Sina Weibo single sign-on using the app key, redirect URL and scope from ShareConfig. The
 * constructor casts the context to Activity for the SsoHandler, so a non-Activity context throws
 * ClassCastException. authorize starts the flow. The host activity must pass its onActivityResult
 * arguments to onActivityResult so the handler can finish the flow and notify the listener.
 */
package com.sydefen.framework.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydefen.framework.share.ShareConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SinaAuthorize {

	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Context mContext;

	public SinaAuthorize(Context c) {
		mContext = c;
		mAuthInfo = new AuthInfo(mContext, ShareConfig.getSinaAppKey(), ShareConfig.getSinaRedirectUrl(), ShareConfig.getSinaScope());
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
	}
	
	public void authorize(WeiboAuthListener weiboAuthListener){
        if (mContext != null) {
            mSsoHandler.authorize(weiboAuthListener);
        }
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (mSsoHandler !=null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

}
