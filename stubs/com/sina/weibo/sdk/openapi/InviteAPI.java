// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): sends an app invitation. Ends as
// AbsOpenAPI says.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class InviteAPI extends AbsOpenAPI {

    public InviteAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void sendInvite(String uid, JSONObject data, RequestListener listener) {
        requestAsync(listener);
    }
}
