// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): the app key, redirect URL and scope an
// authorisation is asked with. Nothing is sent anywhere, so nothing is kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
