// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): one status (post).
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

    /**
     * Returns null when the text is not a JSON object.
     */
    public static Status parse(String jsonString) {
        try {
            new JSONObject(jsonString);
            return new Status();
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
