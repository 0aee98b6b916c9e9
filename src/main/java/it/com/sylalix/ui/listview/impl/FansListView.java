/*
 * Fans list whose loaders build fresh lists of FansBean objects. Each first-page load returns four
 * new beans that replace the shown rows, and each footer load returns four more that are appended,
 * so 4 rows become 8 after one load-more. The onRefreshSucceed override only delegates to the base
 * class.
 */
package it.com.sylalix.ui.listview.impl;

import android.content.Context;
import android.util.AttributeSet;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.FansBean;
import it.com.sylalix.exception.BizFailure;
import it.com.sylalix.exception.ZYException;
import it.com.sylalix.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class FansListView extends BaseListView {

	private List<CampaignBean> list;

	public FansListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FansListView(Context context) {
		super(context);
	}

	protected void onRefreshSucceed(List<CampaignBean> baseBeans,
			int operateType) {
		super.onRefreshSucceed(baseBeans, operateType);
	}

	@Override
	protected List<CampaignBean> doRefreshNew() throws BizFailure, ZYException {

		// The field keeps the latest first-page list; footer loads build a separate local list.
		list = new ArrayList<CampaignBean>();
		list.add(new FansBean());
		list.add(new FansBean());
		list.add(new FansBean());
		list.add(new FansBean());
		return list;
	}

	@Override
	protected List<CampaignBean> doRefreshFooter() {
		List<CampaignBean> listFoot = new ArrayList<CampaignBean>();
		listFoot.add(new FansBean());
		listFoot.add(new FansBean());
		listFoot.add(new FansBean());
		listFoot.add(new FansBean());
		return listFoot;
	}

}
