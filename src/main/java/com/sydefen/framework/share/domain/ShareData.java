package com.sydefen.framework.share.domain;

/**
 * What is shared and where: the platform is one of "weixin_friend", "weixin_moments",
 * "sina_weibo", "qq_friend" or "qq_zone" (see ShareSDK.share).
 */
public class ShareData {

	private String title;
	private String content;
	private String picUrl;
	private String targetUrl;
	private int wxType;
	private String platform;
	/**
	 * Picture SinaShare falls back to when picUrl cannot be decoded.
	 */
	private String sinaWeiboDefaultPicUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public int getWxType() {
		return wxType;
	}

	public void setWxType(int wxType) {
		this.wxType = wxType;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getSinaWeiboDefaultPicUrl() {
		return sinaWeiboDefaultPicUrl;
	}

	public void setSinaWeiboDefaultPicUrl(String sinaWeiboDefaultPicUrl) {
		this.sinaWeiboDefaultPicUrl = sinaWeiboDefaultPicUrl;
	}
}
