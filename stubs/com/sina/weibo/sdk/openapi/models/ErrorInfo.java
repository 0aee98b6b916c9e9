// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): an open API error reply.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

    public String error;
    public String error_code;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static ErrorInfo parse(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            ErrorInfo info = new ErrorInfo();
            info.error = object.optString("error");
            info.error_code = object.optString("error_code");
            return info;
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
