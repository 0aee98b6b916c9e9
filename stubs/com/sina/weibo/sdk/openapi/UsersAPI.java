// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): users/show. Ends as AbsOpenAPI says.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI extends AbsOpenAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void show(long uid, RequestListener listener) {
        requestAsync(listener);
    }
}
