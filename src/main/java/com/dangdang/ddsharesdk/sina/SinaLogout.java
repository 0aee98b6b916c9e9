/*
 * Revokes the Weibo token saved on the device. The constructor reads the stored token, and
 * doLogout sends it to the logout API. The listener clears the stored copy only when the server's
 * JSON reply has "result" equal to "true", ignoring case.
 */
package com.dangdang.ddsharesdk.sina;

import android.content.Context;
import android.text.TextUtils;

import com.dangdang.ddsharesdk.ShareConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Function: 退出操作类
 */
public class SinaLogout {
	private Context mContext;
	private Oauth2AccessToken mAccessToken;
	private LogOutRequestListener mLogoutRequestListener = new LogOutRequestListener();

	public SinaLogout(Context context) {
		mContext = context;
		mAccessToken = AccessTokenKeeper.readAccessToken(context);
	}

	public void doLogout() {
		LogoutAPI logoutAPI = new LogoutAPI(mContext, ShareConfig.getSinaAppKey(), mAccessToken);
        logoutAPI.logout(mLogoutRequestListener);
	}
		
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty reply, a missing key or any other value leaves the stored token in place;
			// getString throws JSONException when "result" is absent, and that is only printed.
			if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");
                    if ("true".equalsIgnoreCase(value)) {
                        AccessTokenKeeper.clear(mContext);
                        mAccessToken = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}

		/**
		 * Network and API errors are ignored, so the stored token survives a failed logout.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
}
