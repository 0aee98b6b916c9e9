/*
 * Holds one dubbing-material entry and turns server responses into such entries. Both static
 * parsers read the response envelope with org.json and check its "success" flag, then pass the
 * "data" payload to fastjson, which fills the private fields through the public setters by
 * matching property names. getDubbingSharpeList maps a "data" array to a list of beans, and
 * getDubbingSharpe maps a "data" object to one bean.
 */
package it.com.sylalix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配音秀列表bean
 *
 */
public class DubbingSharpeBean implements Parcelable {
	public String getDiffer() {
		return differ;
	}
	public void setDiffer(String differ) {
		this.differ = differ;
	}
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	private String sucai_id;
	private String cover;
	private String title;
	private String source;
	private String author;
	private String nou;
	private List<String> role;
	private String differ;
	/**
	 * Stored as a double, so fastjson converts a numeric "localurl_length" value in the payload.
	 */
	private double localurl_length;
	private String zipurl;
	private String eventid;
	
	public String getSucai_id() {
		return sucai_id;
	}
	public String getCover() {
		return cover;
	}
	public String getTitle() {
		return title;
	}
	public String getSource() {
		return source;
	}
	public String getAuthor() {
		return author;
	}
	public String getNou() {
		return nou;
	}
	public void setSucai_id(String sucai_id) {
		this.sucai_id = sucai_id;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setNou(String nou) {
		this.nou = nou;
	}
	public double getLocalurl_length() {
		return localurl_length;
	}
	public void setLocalurl_length(double localurl_length) {
		this.localurl_length = localurl_length;
	}
	
	public List<String> getRole() {
		return role;
	}
	public void setRole(List<String> role) {
		this.role = role;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	public void setZipurl(String zipurl) {
		this.zipurl = zipurl;
	}
	public String getZipurl() {
		return zipurl;
	}
	
	/**
	 * Accepts the success flag either as the string "1" or as boolean true. optString gives "" and
	 * optBoolean gives false when the key is absent, so a response with no flag returns null. Only
	 * org.json failures are caught here; fastjson's own exception type is separate, so errors it
	 * raises while parsing the payload leave this method.
	 */
	public static ArrayList<DubbingSharpeBean> getDubbingSharpeList(
			String result) {
		ArrayList<DubbingSharpeBean> beans = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if ("1".equals(jsonObject.optString("success"))||jsonObject.optBoolean("success")) {
				// The list is created before "data" is read, so a response that passes the flag
				// check but lacks "data" throws here, is caught, and returns this empty list
				// rather than null.
				beans = new ArrayList<DubbingSharpeBean>();
				String jsons = jsonObject.getString("data");
				beans = (ArrayList<DubbingSharpeBean>) JSON.parseArray(jsons, DubbingSharpeBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	/**
	 * Stricter than the list parser: "success" must be present and must read as "1". getString
	 * throws when the key is missing, and that exception is caught, so the result is null. A
	 * boolean true is read as "true" and also gives null.
	 */
	public static DubbingSharpeBean getDubbingSharpe(String json) {
		DubbingSharpeBean bean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("1".equals(jsonObject.getString("success"))) {
				// optString yields "" instead of throwing when "data" is absent.
				String jsons1 = jsonObject.optString("data");
				bean = JSON.parseObject(jsons1, DubbingSharpeBean.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
