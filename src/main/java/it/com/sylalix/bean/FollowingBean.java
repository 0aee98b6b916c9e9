/*
 * Represents one followed user, built from a JSON object and passed between components as a
 * Parcelable. getUserBean copies only the keys present in the object, so any absent key leaves its
 * field null, and it returns null when the text is not a JSON object. writeToParcel and CREATOR
 * both delegate to QuickSetParcelableUtil, so what is read back depends on that utility's read
 * matching its write for this class.
 */
package it.com.sylalix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import it.com.sylalix.utils.QuickSetParcelableUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注数据
 * 
 * 
 */
public class FollowingBean extends CampaignBean {
	private String uid;// "2443",
	/**
	 * Filled from the "avatar_url" key.
	 */
	private String mFollowingAvatar;
	private String mFollowingName;// ->username
	private String mFollowingSignature;
	private String mFollowingSex;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	/**
	 * Android finds this public static final field by the name CREATOR when it rebuilds a
	 * FollowingBean from a Parcel.
	 */
	public static final Parcelable.Creator<FollowingBean> CREATOR = new Parcelable.Creator<FollowingBean>() {
		@Override
		public FollowingBean createFromParcel(Parcel source) {
			return (FollowingBean) QuickSetParcelableUtil.read(source, FollowingBean.class);
		}

		@Override
		public FollowingBean[] newArray(int size) {
			return new FollowingBean[size];
		}
	};

	public static Parcelable.Creator<FollowingBean> getCreator() {
		return CREATOR;
	}

	public static FollowingBean createUserBean() {
		return new FollowingBean();
	}

	/**
	 * Each has() check comes before its getString, so an absent key is skipped instead of raising
	 * JSONException. For example, {"uid":"7"} gives a bean with uid "7" and all other fields null.
	 */
	public static FollowingBean getUserBean(String json) {
		FollowingBean bean = null;
		try {
			bean = new FollowingBean();
			bean = createUserBean();
			JSONObject jo = new JSONObject(json);
			if (jo.has("uid")) {
				bean.setUid(jo.getString("uid"));
			}
			if (jo.has("avatar_url")) {
				bean.setmFollowingAvatar(jo.getString("avatar_url"));
			}
			if (jo.has("username")) {
				bean.setmFollowingName(jo.getString("username"));
			}
			if (jo.has("signature")) {
				bean.setmFollowingSignature(jo.getString("signature"));
			}
			if (jo.has("sex")) {
				bean.setmFollowingSex(jo.getString("sex"));
			}
		} catch (JSONException e) {
			// The bean is cleared on failure, so callers never receive a partly filled bean and
			// must handle null.
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getmFollowingAvatar() {
		return mFollowingAvatar;
	}

	public void setmFollowingAvatar(String mFollowingAvatar) {
		this.mFollowingAvatar = mFollowingAvatar;
	}

	public String getmFollowingName() {
		return mFollowingName;
	}

	public void setmFollowingName(String mFollowingName) {
		this.mFollowingName = mFollowingName;
	}

	public String getmFollowingSignature() {
		return mFollowingSignature;
	}

	public void setmFollowingSignature(String mFollowingSignature) {
		this.mFollowingSignature = mFollowingSignature;
	}

	public String getmFollowingSex() {
		return mFollowingSex;
	}

	public void setmFollowingSex(String mFollowingSex) {
		this.mFollowingSex = mFollowingSex;
	}

}
