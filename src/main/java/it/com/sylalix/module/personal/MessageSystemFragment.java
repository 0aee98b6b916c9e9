/*
 * Shows a paged list of system messages using the same loading scheme as the personal list, but
 * with no item click, long-press or delete handling. onCreateView injects the views and calls
 * initUi before getData, because getData uses the footer and adapter that initUi creates. Each
 * request asks for the page held in the shared page field, and getData appends the rows it parses.
 * mRequestSeq is raised only on refresh, so callbacks from superseded requests return early.
 */
package it.com.sylalix.module.personal;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.MessageBean;
import it.com.sylalix.module.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

public class MessageSystemFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	@ViewInject(R.id.message_refresh_layout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.message_listview)
	private ListView mListView;

	@ViewInject(R.id.empty_tv)
	private TextView mEmptyView;
	private MessageListAdapter mAdapter;
	private ArrayList<CampaignBean> mDataList = new ArrayList<CampaignBean>();
	/**
	 * Starts at 0, but onCreateView sets it to 1 before the first request, so the server is always
	 * asked for pages from 1 upward.
	 */
	private int page = 0;
	private int count = 10;

    /**
     * Becomes false after a page with fewer than 10 rows, which stops scroll-triggered loads.
     */
    private boolean mHasNext = true;
    private View mMoreLayout;
    private TextView mMoreText;
    private View mMoreLoading;
	private int mLastItem;
	private int mRequestSeq = 0;

	public static MessageSystemFragment newInstance() {
		MessageSystemFragment f = new MessageSystemFragment();

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kuba_fragment_message, null);
		ViewUtils.inject(this, view);
		initUi();
		page = 1;
		getData(true);
		return view;
	}
	
	private void showLoadingControl (boolean isShow) {
        if (isShow) {
            mMoreText.setVisibility(View.GONE);
            mMoreLoading.setVisibility(View.VISIBLE);
        } else {
            mMoreLoading.setVisibility(View.GONE);
            mMoreText.setVisibility(View.VISIBLE);
        }

    }
	
	private void initUi() {
        mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        mMoreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingControl(true);
				page++;
				getData(false);
			}
		});
        // The footer is added before setAdapter, as older ListView versions require.
        mListView.addFooterView(mMoreLayout);
        if (mAdapter == null) {
        	mAdapter = new MessageListAdapter(getActivity(), mDataList, 1);
        }
		mListView.setAdapter(mAdapter);
		 mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Load the next page once the list has come to rest at its last item
	                 if (mHasNext && mLastItem == mAdapter.getCount()
	                                 && scrollState == SCROLL_STATE_IDLE) {
	                	 
	                    // The footer sits at position mAdapter.getCount(), so this fires only when
	                    // it is visible at rest. A visible spinner means a load-more is already
	                    // pending.
	                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
	                        showLoadingControl(true);
	                        page++;
	                        getData(false);
	                    }
	                 }
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: first visible row 5 and 6 visible rows give mLastItem = 10.
					mLastItem = firstVisibleItem + visibleItemCount - 1;
				}
			});
		 
		 mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
	}
	
	private void refreshUi() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	private void getData (final boolean isRefresh) {
		// Only refreshes raise the counter; a load-more shares it, so a later refresh invalidates
		// the load-more's reply.
		final int seq = isRefresh ? ++mRequestSeq : mRequestSeq;
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (seq != mRequestSeq) {
					return;
				}
				List<MessageBean> temps = MessageBean.getMessageList(responseInfo.result);
				// The footer is re-added below only when a full page of 10 arrives, so it never
				// appears twice.
				mListView.removeFooterView(mMoreLayout);
				if (isRefresh) {
					mDataList.clear();
				}
				if (temps != null && temps.size() > 0) {
					mDataList.addAll(temps);
					// Example: 4 rows ends paging with no footer; 10 rows keeps the footer for
					// another page.
					if (temps.size() < 10) {
						mHasNext = false;
					} else {
						mHasNext = true;
						mListView.addFooterView(mMoreLayout);
					}
				}
				refreshUi();
				if (isRefresh) {
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);
				} else {
					showLoadingControl(false);
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				if (seq != mRequestSeq) {
					return;
				}
				if (isRefresh) {
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);
				} else {
					// Restores the page number so a retry asks for the same page.
					page--;
					showLoadingControl(false);
				}
			}
		});
	}
	
	/**
	 * For page 2 the request tail is "page/2/count/10&session_id=…", appended to the s query
	 * parameter.
	 */
	private String getUrl() {
		String pagePart = "page/" + page;
		
		String countPart = "/count/" + count;
		String sessionPart = "&session_id=" + AppSetting.getInstance().readSessionId();
		return "https://www.app.example/index.php?s=/api/msg/sysmsgList/" + pagePart + countPart + sessionPart;
	}

	@Override
	public void onRefresh() {
		// Shows the footer label again and restarts paging from page 1 under a new request
		// generation.
		showLoadingControl(false);
		page = 1;
		getData(true);
	}

}
