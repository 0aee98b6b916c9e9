// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): a page of statuses.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusList {

    public int total_number;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static StatusList parse(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            StatusList list = new StatusList();
            list.total_number = object.optInt("total_number");
            return list;
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
