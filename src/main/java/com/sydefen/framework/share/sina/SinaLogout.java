/*
 * Revokes the saved Sina Weibo token. The constructor reads the saved token, and doLogout sends it
 * through LogoutAPI. The listener parses the JSON reply and, when its result field is "true",
 * clears both the saved token and the cached field. A reply with any other result leaves both
 * unchanged.
 */
package com.sydefen.framework.share.sina;

import android.content.Context;
import android.text.TextUtils;

import com.sydefen.framework.share.ShareConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaLogout {
	
	private LogOutRequestListener mLogoutRequestListener = new LogOutRequestListener();
	private Context mContext;
	private Oauth2AccessToken mAccessToken;

	public SinaLogout(Context c){
		mContext = c;
		mAccessToken = AccessTokenKeeper.readAccessToken(c);
	}
	
	public void doLogout(){
        LogoutAPI mLogoutAPI = new LogoutAPI(mContext, ShareConfig.getSinaAppKey(), mAccessToken);
        mLogoutAPI.logout(mLogoutRequestListener);
	}
	
    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws JSONException when "result" is missing. That exception is
                    // caught and printed, and the token is kept.
                    String value = obj.getString("result");
                    // The comparison ignores case, so "TRUE" also counts as success.
                    if ("true".equalsIgnoreCase(value)){
                        AccessTokenKeeper.clear(mContext);
                        mAccessToken = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Request errors are ignored, and the saved token is kept.
         */
        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

}
