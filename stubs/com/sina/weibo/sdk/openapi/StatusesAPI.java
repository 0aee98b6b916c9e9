// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): statuses/update and statuses/upload.
// Ends as AbsOpenAPI says.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI extends AbsOpenAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        requestAsync(listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        requestAsync(listener);
    }
}
