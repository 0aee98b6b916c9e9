/*
 * List view whose two loaders both return null instead of a list, and which carries a type string
 * that callers set and read through setType and getType. Loading here does not read that string.
 * The onRefreshSucceed override only delegates to the base class.
 */
package it.com.sylalix.ui.listview.impl;

import android.content.Context;
import android.util.AttributeSet;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.exception.BizFailure;
import it.com.sylalix.exception.ZYException;
import it.com.sylalix.ui.listview.BaseListView;

import java.util.List;

public class MessageListView extends BaseListView {

	@SuppressWarnings("unused")
	private List<CampaignBean> list;
	private String type;

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageListView(Context context) {
		super(context);
	}

	protected void onRefreshSucceed(List<CampaignBean> baseBeans,
			int operateType) {
		super.onRefreshSucceed(baseBeans, operateType);
	}

	@Override
	protected List<CampaignBean> doRefreshNew() throws BizFailure, ZYException {
		return null;
	}

	@Override
	protected List<CampaignBean> doRefreshFooter() {
		return null;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
