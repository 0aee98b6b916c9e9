// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): base of the open API classes. The Weibo
// service is not reachable from this build, so every request ends in onWeiboException, posted on
// the main looper; no network call is made and no response is invented.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public abstract class AbsOpenAPI {

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    protected void requestAsync(final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo service is not reachable"));
            }
        });
    }
}
