package com.sydefen.framework.share.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user from the mutual-friends list (friendships/friends/bilateral).
 */
public class SinaUser {

	public String idstr;

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static SinaUser parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			SinaUser user = new SinaUser();
			user.idstr = object.optString("idstr");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
