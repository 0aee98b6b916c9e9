/*
 * Mutable holder of two int ids and a string. The constructor sets all three at once, and each
 * setter changes one of them.
 */
package it.com.sylalix.bean;

public class PayItemBean extends CampaignBean {

	private int mGiveId;
	private int mGoldId;
	private String mRich;

	public PayItemBean(int giveId, int goldId, String rich) {
		mGiveId = giveId;
		mGoldId = goldId;
		mRich = rich;
	}

	public void setGiveId(int giveId) {
		mGiveId = giveId;
	}

	public void setGoldId(int goldId) {
		mGoldId = goldId;
	}

	public void setRich(String rich) {
		mRich = rich;
	}

	public int getGiveId() {
		return mGiveId;
	}

	public int getGoldId() {
		return mGoldId;
	}

	public String getRich() {
		return mRich;
	}
}
