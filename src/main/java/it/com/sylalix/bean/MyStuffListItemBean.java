/*
 * Holds the string fields of one parsed item, which MyStuffListBean fills from JSON keys of the
 * same names, plus an int display position.
 */
package it.com.sylalix.bean;

public class MyStuffListItemBean extends CampaignBean {

	private String id;
	private String furl;
	private String content;
	private String comment_count;
	private String tb;
	private String weibo_id;
	private String cover;
	/**
	 * Set to the array index by getFirstMyStuffLists and to offset + index + 1 by getMyStuffLists.
	 */
	private int mPosition;

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getFurl() {
		return furl;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getTb() {
		return tb;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public String getCover() {
		return cover;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
