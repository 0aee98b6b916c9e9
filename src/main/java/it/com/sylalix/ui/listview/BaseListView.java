/*
 * Pull-to-refresh list of CampaignBean rows whose subclasses supply only the data: doRefreshNew
 * loads the first page and doRefreshFooter loads the next chunk. Both a pull and refreshNew run
 * refresh(REFRESH_NEW), and load-more runs refresh(REFRESH_FOOTER). Each run is a BizBaseTask. Its
 * successful list goes to onRefreshSucceed, which replaces or extends listData and notifies the
 * adapter, while onPostExecute stops the matching header or footer indicator. setAdapter must come
 * first, because it supplies listData and adapter.
 */
package it.com.sylalix.ui.listview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.exception.BizFailure;
import it.com.sylalix.exception.ZYException;
import it.com.sylalix.module.adapter.XBaseAdapter;
import it.com.sylalix.task.BizBaseTask;

import java.util.List;

/**
 * 实现了XListView的下拉刷新，上拉加载
 */
@SuppressLint("HandlerLeak")
public abstract class BaseListView extends XListView {

	/**
	 * Operation codes carried through refresh; each one picks the loader, the list update and the
	 * indicator to stop.
	 */
	public static final int REFRESH_NEW = 1;
	public static final int REFRESH_FOOTER = 3;
	public static final int PAGE_COUNT = 0;
	protected NotifyUser notifyUser;

	protected Activity activity;
	protected BaseAdapter adapter;

	protected List<CampaignBean> listData;

	public BaseListView(Context context) {
		super(context);
		// The cast means the context must be an Activity, otherwise construction throws
		// ClassCastException.
		activity = (Activity) context;

		init();
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;

		init();
	}

	private void init() {

		setScrollbarFadingEnabled(true);
		setCacheColorHint(0); // 防止闪烁
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);

		setPullLoadEnable(false);

		setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				refresh(REFRESH_NEW);
			}

			@Override
			public void onLoadMore() {
				refreshFooter();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be both a BaseAdapter and an XBaseAdapter; listData comes from its
		// getData and is the list later cleared and extended on refresh.
		this.adapter = (BaseAdapter) adapter;

		listData = ((XBaseAdapter) adapter).getData();

		mFooterView.setVisibility(View.VISIBLE); // 防止不显示底部,在调用方法可以再次设置

		// The footer shows only when rows already exist, and a first-page load starts only for an
		// empty list, so attaching a filled adapter does not reload it.
		if (listData.size() > 0) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}

		// 无数据时才刷新
		if (listData.size() == 0) {
			refreshNew();
		}
	}

	protected void onPostRefresh(int operateType) {
		// Operation codes other than the two known ones stop no indicator.
		switch (operateType) {
		case REFRESH_NEW:
			stopRefresh();
			break;

		case REFRESH_FOOTER:
			stopLoadMore();
			break;
		}
	}

	protected abstract List<CampaignBean> doRefreshNew() throws BizFailure,
			ZYException;

	protected abstract List<CampaignBean> doRefreshFooter();

	/**
	 * The anonymous task captures operateType, so the loader choice, list update and indicator
	 * stop all use the same code; an unknown code loads nothing and returns null.
	 */
	private void refresh(final int operateType) {
		new BizBaseTask<List<CampaignBean>>() {

			@Override
			protected List<CampaignBean> doExecute() throws BizFailure,
					ZYException {
				List<CampaignBean> returnList = null;
				switch (operateType) {
				case REFRESH_NEW:
					returnList = doRefreshNew();
					break;

				case REFRESH_FOOTER:
					returnList = doRefreshFooter();
					break;
				}
				return returnList;
			}

			/**
			 * 刷新结束之后回调
			 */
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				onPostRefresh(operateType);
			}

			@Override
			protected void onExecuteSucceeded(List<CampaignBean> bookList) {
				onRefreshSucceed(bookList, operateType);
			}
		}.execute();
	}

	/**
	 * 刷新第一页数据
	 */
	public void refreshNew() {
		// Scrolls to the top and sets the inherited refreshing flag and header state before
		// loading, so the header shows a refresh that was started from code rather than by a pull.
		setSelection(0);
		mPullRefreshing = true;
		mHeaderView.setState(2);
		refresh(REFRESH_NEW);
	}

	public void refreshFooter() {
		refresh(REFRESH_FOOTER);
	}

	protected void updateListDataOnRefreshSucceed(
			List<CampaignBean> CampaignBeans, int operateType) {
		// Footer loads append and first-page loads replace: with 4 rows shown, a footer result of
		// 4 gives 8 rows, while a new result of 4 gives 4.
		switch (operateType) {
		case REFRESH_FOOTER:
			listData.addAll(CampaignBeans);
			break;

		case REFRESH_NEW:
			listData.clear();
			listData.addAll(CampaignBeans);
			break;
		}
		//底部条目是否显示
		mFooterView.setVisibility(View.VISIBLE);
	}

	/**
	 * To be override
	 * */
	protected void updateNewMsgCountOnRefreshSucceed(int operateType,
			List<CampaignBean> CampaignBeans) {
	}

	protected void onRefreshSucceed(List<CampaignBean> CampaignBeans,
			int operateType) {

		updateListDataOnRefreshSucceed(CampaignBeans, operateType);
		adapter.notifyDataSetChanged();

	}

	public static interface NotifyUser {
		public void notificationUser();
	}

	public List<CampaignBean> getListData() {
		return listData;
	}

	public void setNotifyUser(NotifyUser notifier) {
		this.notifyUser = notifier;
	}
}
