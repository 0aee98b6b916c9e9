/*
 * Holds one user shown in home lists: profile strings, counters kept as strings, and a list
 * position. HomeListUsersBean.getHomeUserLists fills it field by field. HomeListBean's parsers
 * fill it through fastjson from an item's "user" object, using the public setters.
 * getHomeUserLists sets only one of meili_tb and fuhao_tb, chosen by its tag, so the other stays
 * null.
 */
package it.com.sylalix.bean;

public class HomeListUserItemBean extends CampaignBean {
	private String avatar32;
	private String fuhao_tb;// ->"fuhao_tb": "123455"
	/**
	 * getHomeUserLists reads this with getString, which turns a numeric JSON value such as 68 into
	 * the text "68".
	 */
	private String fans;// ->"fans":68
	private String following;
	private String meili_tb;// ->"meili_tb": "33333",
	private String nickname;
	private String sex;
	private String title;
	private String uid;
	private String weibocount;
	/**
	 * Filled from the "imgurl" key with optString, so it is "" when that key is absent.
	 */
	private String imageUrl;
	/**
	 * Set by getHomeUserLists to a number that continues after the caller's position.
	 */
	private int mPosition;
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return title;
	}

	public String getFollowing() {
		return following;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar32() {
		return avatar32;
	}

	public String getWeibocount() {
		return weibocount;
	}

	public String getFans() {
		return fans;
	}

	public String getMeili_tb() {
		return meili_tb;
	}

	public String getFuhao_tb() {
		return fuhao_tb;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar32(String avatar32) {
		this.avatar32 = avatar32;
	}

	public void setWeibocount(String weibocount) {
		this.weibocount = weibocount;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setMeili_tb(String meili_tb) {
		this.meili_tb = meili_tb;
	}

	public void setFuhao_tb(String fuhao_tb) {
		this.fuhao_tb = fuhao_tb;
	}

}
