// Stand-in for the Sina Weibo SDK 3.x (not the real SDK). There is no Weibo client to hand the
// single sign-on to and no web authorisation in this build, so authorize() ends the way the SDK
// ends when the service cannot be reached: the listener gets onWeiboException, posted on the main
// looper. No token is ever produced.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo client is not installed"));
            }
        });
    }

    /**
     * No sign-on activity was started, so there is no result to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
