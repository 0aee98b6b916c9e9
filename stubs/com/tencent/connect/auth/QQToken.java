// Stand-in for the Tencent QQ open SDK (not the real SDK): app id, open id, access token and its
// expiry. It holds only what it is given.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private String mOpenId = "";
    private String mAccessToken = "";
    private long mExpireTime = 0;

    public QQToken(String appId) {
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * expiresIn is in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpireTime = 0;
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    /**
     * Seconds left until the token expires; 0 when there is none.
     */
    public long getExpireTimeInSecond() {
        return mExpireTime == 0 ? 0 : Math.max(0, (mExpireTime - System.currentTimeMillis()) / 1000);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpireTime;
    }
}
