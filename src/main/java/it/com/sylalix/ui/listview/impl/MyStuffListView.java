/*
 * List view whose rows come from MyStuffListBean.getMyStuffListBean(). A first-page load returns
 * four of them and replaces the rows, and a footer load returns two that are appended, so 4 rows
 * become 6 after one load-more. The onRefreshSucceed override only delegates to the base class.
 */
package it.com.sylalix.ui.listview.impl;

import android.content.Context;
import android.util.AttributeSet;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.MyStuffListBean;
import it.com.sylalix.exception.BizFailure;
import it.com.sylalix.exception.ZYException;
import it.com.sylalix.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class MyStuffListView extends BaseListView {

	private List<CampaignBean> list;

	public MyStuffListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStuffListView(Context context) {
		super(context);
	}

	protected void onRefreshSucceed(List<CampaignBean> baseBeans,
			int operateType) {
		super.onRefreshSucceed(baseBeans, operateType);
	}

	@Override
	protected List<CampaignBean> doRefreshNew() throws BizFailure, ZYException {

		// Reassigned on each first-page load; doRefreshFooter builds a local list that shadows
		// this field.
		list = new ArrayList<CampaignBean>();
		list.add(MyStuffListBean.getMyStuffListBean());
		list.add(MyStuffListBean.getMyStuffListBean());
		list.add(MyStuffListBean.getMyStuffListBean());
		list.add(MyStuffListBean.getMyStuffListBean());
		return list;
	}

	@Override
	protected List<CampaignBean> doRefreshFooter() {
		List<CampaignBean> list = new ArrayList<CampaignBean>();
		list.add(MyStuffListBean.getMyStuffListBean());
		list.add(MyStuffListBean.getMyStuffListBean());
		return list;
	}

}
