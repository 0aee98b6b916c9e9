// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): a Weibo user profile.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String idstr;
    public String name;
    public String avatar_large;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static User parse(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            User user = new User();
            user.idstr = object.optString("idstr");
            user.name = object.optString("name");
            user.avatar_large = object.optString("avatar_large");
            return user;
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
