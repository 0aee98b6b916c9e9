/*
 * Shows a paged, pull-to-refresh ranking of gift entries for the id in the fragment arguments. It
 * uses the same page, count and hasData scheme and the same footer handling as the comment list.
 * After each successful response the whole list is sorted by create time before the adapter is
 * notified. A callback built in initView reloads from page 1 after a gift is sent, and getCallBack
 * hands that callback to whoever opens the send-gift popup.
 */
package it.com.sylalix.module.voice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.com.sylalix.base.BaseFragment;
import it.com.sylalix.bean.GiftItemBean;
import it.com.sylalix.module.adapter.VoiceInfoListGiftAdapter;
import it.com.sylalix.ui.VoiceSendGiftPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kuba.com.it.android_kuba.R;

public class GiftFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mLayout;
	private View mEmptyView;
	private ListView mListViewGift;
	private View mMoreLayout;
	private TextView mMoreText;
	private View mMoreLoading;
	private List<GiftItemBean> mDatas = new ArrayList<GiftItemBean>();
	private String mId;
	private VoiceInfoListGiftAdapter mGiftAdapter;
	private String method = "gift/toplist/";
	private int mLastItem;
	private int page = 1;
	private int count = 10;
	private boolean hasData = true;
	/**
	 * Created in initView, so getCallBack returns null until onCreateInit has run.
	 */
	private VoiceSendGiftPop.ICallBack callBack;

	@Override
	public void onRefresh() {
		page = 1;
		hasData = true;
		loadDatas(true);
	}

	@Override
	public void onCreateInit(Bundle indexInstance) {

		initView();
		initDatas();
	}

	private void initView() {
		mView = View.inflate(mContext, R.layout.fragment_gift, null);
		mLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_gift_refresh_layout);
		mListViewGift = (ListView) findViewById(R.id.fragment_gift_content_lv);
		mEmptyView = findViewById(R.id.empty_view);

		mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
		mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMoreLoading.getVisibility() != View.VISIBLE) {
					showLoadingControl(true);
					loadMore();
				}
			}
		});
		callBack = new VoiceSendGiftPop.ICallBack() {
			@Override
			public void onSendSuccess() {
				// Same reset as onRefresh: back to page 1, paging re-enabled, and the list
				// replaced on success.
				page = 1;
				hasData = true;
				loadDatas(true);
			}
		};
		mLayout.setOnRefreshListener(this);
		mLayout.setColorSchemeResources(R.color.middle_red);
		mListViewGift.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// mLastItem equals the adapter count only when the footer row is the last one
				// visible.
				if (hasData && mLastItem == mGiftAdapter.getCount()
						&& scrollState == SCROLL_STATE_IDLE) {

					if (mMoreLoading.getVisibility() != View.VISIBLE) {
						showLoadingControl(true);
						loadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mListViewGift.setEmptyView(mEmptyView);
		mListViewGift.addFooterView(mMoreLayout);
		mGiftAdapter = new VoiceInfoListGiftAdapter(getActivity(), mDatas);
		mListViewGift.setAdapter(mGiftAdapter);
	}

	public VoiceSendGiftPop.ICallBack getCallBack() {
		return callBack;
	}

	/**
	 * Sorts all loaded rows ascending by getCreate_time's own compareTo, so rows from later pages
	 * are merged into that order rather than kept in server order.
	 */
	private void notifyData() {
		Collections.sort(mDatas, new Comparator<GiftItemBean>() {
			@Override
			public int compare(GiftItemBean lhs, GiftItemBean rhs) {
				return lhs.getCreate_time().compareTo(rhs.getCreate_time());
			}

		});
		mGiftAdapter.notifyDataSetChanged();
	}

	private void initDatas() {
		mId = getArguments().getString("id");
		loadDatas(true);
	}

	private void loadDatas(final boolean isRefresh) {

		// Once a short page has set hasData false, nothing is sent until onRefresh or
		// onSendSuccess sets it true again.
		if (hasData) {
			HttpUtils mHttp = new HttpUtils(10000);
			mHttp.configCurrentHttpCacheExpiry(5000L);
			String path = "http://api.example/index.php?s=/api/" + method
					+ "weibo_id/" + mId + "/page/" + page + "/count/" + count;
			mHttp.send(HttpRequest.HttpMethod.GET, path,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							showLoadingControl(false);
							List<GiftItemBean> temp = GiftItemBean
									.getGiftItemList(responseInfo.result);
							// Rows are cleared only on success, so a failed refresh keeps the
							// previous list.
							if (isRefresh) {
								mLayout.setRefreshing(false);
								mDatas.clear();
							}
							showLoadingControl(false);
							mListViewGift.removeFooterView(mMoreLayout);

							if (temp != null) {
								if (temp.size() > 0) {
									mDatas.addAll(temp);
								}
								// With count 10, fewer than 10 items ends paging; exactly 10
								// re-adds the footer.
								if (temp.size() < count) {
									hasData = false;
								} else {
									mListViewGift.addFooterView(mMoreLayout);
								}
							}
							notifyData();
						}

						@Override
						public void onFailure(HttpException e, String s) {
							showLoadingControl(false);
							if (isRefresh) {
								mLayout.setRefreshing(false);
							} else {
								// Rolls back loadMore's increment so the same page is requested
								// next time.
								page--;
							}
						}
					});
		}
	}

	private void loadMore() {
		page++;
		loadDatas(false);
	}

	/**
	 * The spinner's visibility also guards against overlapping page loads.
	 */
	private void showLoadingControl(boolean isShow) {
		if (isShow) {
			mMoreText.setVisibility(View.GONE);
			mMoreLoading.setVisibility(View.VISIBLE);
		} else {
			mMoreLoading.setVisibility(View.GONE);
			mMoreText.setVisibility(View.VISIBLE);
		}
	}
}
