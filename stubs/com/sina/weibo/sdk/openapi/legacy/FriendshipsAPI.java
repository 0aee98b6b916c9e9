// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): friendships/friends/bilateral. Ends as
// AbsOpenAPI says.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

public class FriendshipsAPI extends AbsOpenAPI {

    public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void bilateral(long uid, int count, int page, RequestListener listener) {
        requestAsync(listener);
    }
}
