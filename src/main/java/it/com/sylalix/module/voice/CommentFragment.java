/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id arrives in the fragment
 * arguments under "id", and lets the user reply through a popup. onCreateInit builds the views
 * first and then sends the first request. The swipe refresh, the footer click and scrolling to the
 * footer all go through loadDatas, and they share the page, count and hasData fields with it.
 * Successful responses replace or extend mDatas and then notify the adapter. Replies posted from
 * the popup come back through onCommentListener and go to the head of mDatas or of a parent
 * comment's child list.
 */
package it.com.sylalix.module.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.com.sylalix.base.BaseFragment;
import it.com.sylalix.bean.CommentBean;
import it.com.sylalix.module.adapter.VoiceInfoListDiscussAdapter;
import it.com.sylalix.module.popwindow.ReplyPopupWindow;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

public class CommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	private SwipeRefreshLayout mLayout;
	private View mEmptyView;
	private ListView mListViewDiscuss;
	private View mMoreLayout;
	private TextView mMoreText;
	private View mMoreLoading;
	/**
	 * Holds the rows shown in the list; each change here is followed by notifyDataSetChanged.
	 */
	private List<CommentBean> mDatas = new ArrayList<>();
	private String mId;
	private VoiceInfoListDiscussAdapter mDiscussAdapter;
	/**
	 * Path segment of the API route; loadDatas appends the weibo_id, page and count segments after
	 * it.
	 */
	private String method = "weibo/listcomment/";
	/**
	 * Index of the last visible list row, updated on each scroll and compared with the adapter
	 * count to detect that the footer is showing.
	 */
	private int mLastItem;
	private Handler mHandler = new Handler();
	private ReplyPopupWindow.OnCommentListener onCommentListener = new ReplyPopupWindow.OnCommentListener() {

		// An empty id means a top-level comment, which goes to the head of mDatas. Otherwise the
		// reply is put first in the child list of the comment with that id, and that list is
		// created if absent. If no comment matches, the reply is dropped, but the adapter is still
		// notified.
		@Override
		public void onConment(String id, CommentBean bean) {
			if (bean == null) {
				return;
			}

			if (!TextUtils.isEmpty(id)) {
				for (CommentBean cb : mDatas) {
					if (cb.getId().equals(id)) {
						List<CommentBean> beans = cb.getChild_comments();
						if (beans == null) {
							beans = new ArrayList<CommentBean>();
							cb.setChild_comments(beans);
						}
						beans.add(0, bean);
						break;
					}
				}
			} else {
				mDatas.add(0, bean);
			}

			mDiscussAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Paging state shared by onRefresh, loadMore and loadDatas: page is one-based, count is the
	 * page size, and hasData turns false once a page returns fewer than count items, which stops
	 * requests until a refresh.
	 */
	private int page = 1;
	private int count = 10;
	private boolean hasData = true;

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and re-enables paging; the rows themselves are cleared only
		// when the response succeeds.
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
		mView = View.inflate(mContext, R.layout.fragment_comment, null);
		mLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_comment_refresh_layout);
		mListViewDiscuss = (ListView) findViewById(R.id.fragment_comment_content_lv);
		mEmptyView = findViewById(R.id.empty_view);

		mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
		mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible spinner means a page request is already running, so this check
				// prevents a second overlapping load.
				if (mMoreLoading.getVisibility() != View.VISIBLE) {
					showLoadingControl(true);
					loadMore();
				}
			}
		});

		mLayout.setOnRefreshListener(this);
		mLayout.setColorSchemeResources(R.color.middle_red);
		mListViewDiscuss.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With N adapter rows the footer sits at index N, so mLastItem equal to the count
				// means the footer is on screen; e.g. 10 comments with rows 4 to 10 visible give 4
				// + 7 - 1 = 10.
				if (hasData && mLastItem == mDiscussAdapter.getCount()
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
		mListViewDiscuss.setEmptyView(mEmptyView);
		mListViewDiscuss.addFooterView(mMoreLayout);
		mDiscussAdapter = new VoiceInfoListDiscussAdapter(getActivity(),
				mDatas, this);
		mListViewDiscuss.setAdapter(mDiscussAdapter);
		mListViewDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommentBean bean = mDatas.get(position);
				onReply(bean);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gift_item_reback:
			// The row button's tag is read as its index in mDatas; a tag that is not an Integer
			// throws here.
			int positon = (int) v.getTag();
			onReply(mDatas.get(positon));
			break;
		default:
			break;
		}
	}

	public void onReply(CommentBean bean) {

		ReplyPopupWindow window = new ReplyPopupWindow(getActivity(), mId,
				bean.getId());
		window.setOnCommentListener(onCommentListener);
		window.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// The keyboard is toggled 500 ms after the popup opens, and the null check covers the
		// fragment having been detached in the meantime.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Context activity = getActivity();
				if (activity == null) {
					return;
				}
				InputMethodManager m = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	/**
	 * Public entry for adding a new top-level comment at the head of the list; null is ignored.
	 */
	public void addCommtent(CommentBean bean) {
		if (bean != null) {
			mDatas.add(0, bean);
			mDiscussAdapter.notifyDataSetChanged();
		}
	}

	private void initDatas() {
		// Requires an arguments Bundle with an "id" entry, since the id is built into every
		// request path.
		mId = getArguments().getString("id");
		loadDatas(true);
	}

	private void loadDatas(final boolean isRefresh) {
		if (hasData) {
			// 10000 is the connection timeout in milliseconds, and the next line sets a 5 second
			// cache expiry for this instance's responses.
			HttpUtils mHttp = new HttpUtils(10000);
			mHttp.configCurrentHttpCacheExpiry(5000L);
			// E.g. page 2 gives a path ending in weibo_id/<id>/page/2/count/10.
			String path = "http://api.example/index.php?s=/api/" + method
					+ "weibo_id/" + mId + "/page/" + page + "/count/" + count;
			mHttp.send(HttpRequest.HttpMethod.GET, path,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							showLoadingControl(false);
							List<CommentBean> temp = CommentBean
									.getCommentList(responseInfo.result);
							// Rows are cleared only here, after a successful response, so a failed
							// refresh keeps the old rows.
							if (isRefresh) {
								mLayout.setRefreshing(false);
								mDatas.clear();
							}
							showLoadingControl(false);
							// The footer is removed and then re-added only when a full page
							// arrives; a short page or a null parse result leaves it off.
							mListViewDiscuss.removeFooterView(mMoreLayout);

							if (temp != null) {
								if (temp.size() > 0) {
									mDatas.addAll(temp);
								}
								// With count 10, a page of 7 marks the end, while a page of
								// exactly 10 keeps paging even if the next page turns out empty.
								if (temp.size() < count) {
									hasData = false;
								} else {
									mListViewDiscuss.addFooterView(mMoreLayout);
								}
							}
							mDiscussAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException e, String s) {
							showLoadingControl(false);
							if (isRefresh) {
								mLayout.setRefreshing(false);
							} else {
								// Undoes loadMore's increment so the next attempt asks for the
								// same page.
								page--;
							}
						}
					});
		}
	}

	private void loadMore() {
		// Incremented before the request; onFailure decrements it again.
		page++;
		loadDatas(false);
	}

	/**
	 * Swaps the footer between its text and its spinner; the spinner's visibility also serves as
	 * the in-flight flag checked before loadMore.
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
