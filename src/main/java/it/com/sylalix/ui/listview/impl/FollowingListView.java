/*
 * Following list whose loaders build fresh lists of FollowingBean objects. A first-page load
 * returns four new beans that replace the rows, and a footer load returns four more that are
 * appended, so each load-more adds four rows. The onRefreshSucceed override only delegates to the
 * base class.
 */
package it.com.sylalix.ui.listview.impl;

import android.content.Context;
import android.util.AttributeSet;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.FollowingBean;
import it.com.sylalix.exception.BizFailure;
import it.com.sylalix.exception.ZYException;
import it.com.sylalix.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class FollowingListView extends BaseListView {

	private List<CampaignBean> list;

	public FollowingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FollowingListView(Context context) {
		super(context);
	}

	protected void onRefreshSucceed(List<CampaignBean> baseBeans,
			int operateType) {
		super.onRefreshSucceed(baseBeans, operateType);
	}

	@Override
	protected List<CampaignBean> doRefreshNew() throws BizFailure, ZYException {

		// Reassigned on every first-page load; doRefreshFooter uses a local list of the same name
		// that shadows this field.
		list = new ArrayList<CampaignBean>();
		list.add(new FollowingBean());
		list.add(new FollowingBean());
		list.add(new FollowingBean());
		list.add(new FollowingBean());

		return list;
	}

	@Override
	protected List<CampaignBean> doRefreshFooter() {
		List<CampaignBean> list = new ArrayList<CampaignBean>();
		list.add(new FollowingBean());
		list.add(new FollowingBean());
		list.add(new FollowingBean());
		list.add(new FollowingBean());

		return list;
	}
}
