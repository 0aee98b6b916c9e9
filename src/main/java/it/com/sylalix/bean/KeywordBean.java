/*
 * Holds one search keyword and parses a list of them from a server response, where fastjson maps
 * each "data" element's "keywords" property. The class implements Serializable.
 */
package it.com.sylalix.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordBean implements Serializable {
	
	private String keywords;

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	/**
	 * Always returns a list that is not null. The list is empty when the success flag ("1" or
	 * true) is not set, or when org.json fails to read the envelope or its "data" key.
	 */
	public static List<KeywordBean> getKeywordBeanList(String result) {
		List<KeywordBean> beans = new ArrayList<KeywordBean>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if ("1".equals(jsonObject.optString("success"))||jsonObject.optBoolean("success")) {
				 List<KeywordBean> temps = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("data"), KeywordBean.class);  
				beans.addAll(temps);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

}
