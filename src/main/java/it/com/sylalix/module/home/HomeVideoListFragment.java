/*
 * Shows one tab's paged list of campaign rows fetched over HTTP, with the tab chosen by a position
 * argument and a location string. createFragment stores both in the arguments, onAttach reads
 * them, onCreate builds the first-page URL, and onActivityCreated fetches page one unless a list
 * was restored from saved state. Pull-to-refresh reloads page one; scrolling to the footer or
 * tapping it calls loadMore for the next page. Positions 3 and 4 parse rows as HomeListUsersBean,
 * the others as HomeListBean. mDataList, mPage and mHasNext are shared by all three request paths,
 * and the footer is removed once a response shows there is no further page.
 */
package it.com.sylalix.module.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.HomeListBean;
import it.com.sylalix.bean.HomeListUsersBean;
import it.com.sylalix.module.adapter.HomeListItemAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.LOG;

import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

public class HomeVideoListFragment extends BaseBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * URL segments joined after the api query prefix; for example method item "x" and location "y"
	 * give "weibo/x/video_district/y/count/11/differ/1/page/1" in onCreate.
	 */
	private static final String METHOD = "weibo/";
	private static final String LOCATION = "/video_district/";
	private static final String PAGE_COUNT = "/count/";
	private static final String PAGE = "/page/";
	private static final String DIFFER_VIDEO = "/differ/1";

	/**
	 * Page sizes for the count segment: onCreate asks positions 3 and 4 for 10 rows and the others
	 * for 11, while onRefresh and loadMore always ask for 10.
	 */
	private static final int DEFAULT_COUNT_NORMAL = 10;
	private static final int DEFAULT_COUNT_FIRST = 11;
	
	public static final String LIST_POSITION = "list_position";
	public static final String LIST_LOCATION = "list_location";

	@ViewInject(R.id.home_refresh_layout)
	SwipeRefreshLayout mLayout;

	@ViewInject(R.id.home_list_view)
	ListView mListView;

	@ViewInject(R.id.empty_view)
	TextView mEmptyView;

	@ViewInject(R.id.home_circle_image)
	MaterialProgressImageView mDialog;

	/**
	 * mDataList backs the adapter; a parsed first page replaces it, loadMore appends to it, and it
	 * is saved under "Data".
	 */
	private HomeListItemAdapter mAdapter;
	private ArrayList<CampaignBean> mDataList;

	private String mMethod;
	private String mLocation;
	private String mPageCount;
	private String path;

	private View mMoreLayout;
	private TextView mMoreText;
	private View mMoreLoading;
	/**
	 * position picks the method name from the string array, the page size and which bean class the
	 * JSON is parsed into.
	 */
	private int position;
	/**
	 * Counts pages requested; it is incremented before loadMore and decremented again if that
	 * request fails.
	 */
	private int mPage = 1;
	/**
	 * Turns false once a response shows no later page, which stops scroll-triggered loads and
	 * keeps the footer out of the list.
	 */
	private boolean mHasNext = true;
	/**
	 * Index of the last visible row, footer included, updated on every scroll callback.
	 */
	private int mLastItem;
	private String[] mMethods;
	/**
	 * Static, so it holds the location of whichever instance was attached most recently, and
	 * onCreate reads that value.
	 */
	private static String sLocation;

	/**
	 * Packs position and location into the arguments bundle so they survive the framework
	 * recreating the fragment; onAttach reads them back.
	 */
	public static HomeVideoListFragment createFragment(int position,
			String location) {
		HomeVideoListFragment fragment = new HomeVideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(LIST_POSITION, position);
		bundle.putString(LIST_LOCATION, location);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Missing arguments fall back to position 2 and the default location string.
		position = getArguments().getInt(LIST_POSITION, 2);
		sLocation = getArguments().getString(LIST_LOCATION, "全国");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// position indexes this array, so it must be within the array's bounds.
		mMethods = getResources().getStringArray(R.array.home_title_items_method);
		mMethod = METHOD + mMethods[position];
		if ((position == 3) ||(position == 4)) {
			mPageCount = PAGE_COUNT + DEFAULT_COUNT_NORMAL;
		} else {
			mPageCount = PAGE_COUNT + DEFAULT_COUNT_FIRST;
		}
		mLocation = LOCATION + sLocation;
		// Always requests page 1; loadMore builds its own path with the page segment placed before
		// the count.
		path = "http://api.videoapp.example/index.php?s=/api/" + mMethod + mLocation + mPageCount + DIFFER_VIDEO + PAGE + 1;
		if (mDataList == null) {
			mDataList = new ArrayList<CampaignBean>();
		}
		// A restored list makes onActivityCreated skip the first network fetch and reuse these
		// rows.
		if (savedInstanceState != null) {
			(mDataList) = savedInstanceState.getParcelableArrayList("Data");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_list, container,
				false);
		// Fills the @ViewInject fields from the inflated view, so it must run before initView
		// touches mLayout or mListView.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
		mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a page load is in flight, as in the scroll listener.
				if (mMoreLoading.getVisibility() != View.VISIBLE) {
					showLoadingControl(true);
					loadMore(++mPage);
				}
			}
		});
		mLayout.setOnRefreshListener(this);
		mLayout.setColorSchemeResources(R.color.middle_red);
		// The adapter starts with the current mDataList; later code hands it each replaced list
		// through setData.
		mAdapter = new HomeListItemAdapter(getActivity(), mDataList, position);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mHasNext) {
					// With 11 data rows the footer sits at index 11, so a last visible index of 11
					// equals the adapter count of 11 and, once scrolling stops, the next page
					// loads.
					if ((mLastItem == mAdapter.getCount())
							&& (scrollState == SCROLL_STATE_IDLE)) {
						// The spinner's visibility serves as the in-flight flag that blocks a
						// second request.
						if (mMoreLoading.getVisibility() != View.VISIBLE) {
							showLoadingControl(true);
							loadMore(++mPage);
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mListView.setEmptyView(mEmptyView);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty list means nothing was restored, so page one is fetched while the progress view
		// shows and pull-to-refresh stays disabled.
		if (mDataList != null) {
			if (mDataList.isEmpty()) {
				// The footer is added before setAdapter so the list wraps the adapter together
				// with the footer.
				mListView.addFooterView(mMoreLayout);
				mListView.setAdapter(mAdapter);
				mDialog.setVisibility(View.VISIBLE);
				mDialog.createProgressView(getActivity(), mLayout);
				mDialog.setRefreshing(true);
				mLayout.setEnabled(false);
				LOG.printLog("onActivityCreated--path=" + path);
				// The constructor argument is the connection timeout in milliseconds; the cache
				// expiry lets a repeated GET of the same URL within 5000 ms be answered from the
				// xUtils cache.
				HttpUtils mHttp = new HttpUtils(10000);
				mHttp.configCurrentHttpCacheExpiry(5000L);
				mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String json = responseInfo.result;
						// Positions 3 and 4 return user rows; parsing starts at offset 0 for a
						// first page.
						if ((position == 3) ||(position == 4)) {
							mDataList = HomeListUsersBean.getHomeUserLists(0, json, position);
							if (mDataList != null) {
								if (!mDataList.isEmpty()) {
									mAdapter.setData(mDataList);
									mAdapter.notifyDataSetChanged();
									int size = mDataList.size();
									HomeListUsersBean listUsersBean = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
									// DEFAULT_COUNT_NORMAL - 5 is 5, so 4 rows, or a last row with
									// no second bean, means no more pages and the footer goes.
									if ((size < DEFAULT_COUNT_NORMAL - 5) || (listUsersBean.getListBean2() == null)) {
										mListView.removeFooterView(mMoreLayout);
										mHasNext = false;
									}
								}
							} 
						} else {
							mDataList = HomeListBean.getFirstHomeLists(json);
							if (mDataList != null) {
								if (!mDataList.isEmpty()) {
									mAdapter.setData(mDataList);
									mAdapter.notifyDataSetChanged();
									int size = mDataList.size();
									HomeListBean listBean = (HomeListBean) mDataList.get(size - 1);
									// For other positions the first-page cut-off is 7 rows: 6 rows
									// end paging, as does a last row lacking its second bean.
									if ((size < 7) || (listBean.getListBean2() == null)) {
										mListView.removeFooterView(mMoreLayout);
										mHasNext = false;
									}
								}
							}
						}
						// Both success and failure hide the progress view and re-enable
						// pull-to-refresh.
						mDialog.setRefreshing(false);
						mLayout.setEnabled(true);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.http_fail,
									Toast.LENGTH_SHORT).show();
						}
						mDialog.setRefreshing(false);
						mLayout.setEnabled(true);
					}
				});
			} else {
				// For a restored list the footer returns only while more pages were still
				// expected.
				if (mHasNext) {
					mListView.addFooterView(mMoreLayout);
				}
				mListView.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mDataList != null) {
			outState.putParcelableArrayList("Data", mDataList);
		}
	}

	@Override
	public void onRefresh() {
		// Paging state is reset; removing the footer before adding it keeps a single copy, and
		// setting the adapter again lets the list wrap it with that footer.
		mPage = 1;
		mHasNext = true;
		mListView.removeFooterView(mMoreLayout);
		mListView.addFooterView(mMoreLayout);
		mListView.setAdapter(mAdapter);
		// Refresh asks every position for 10 rows, unlike the first load in onCreate.
		mPageCount = PAGE_COUNT + DEFAULT_COUNT_NORMAL;
		path = "http://api.videoapp.example/index.php?s=/api/" + mMethod + mLocation + mPageCount + DIFFER_VIDEO + PAGE + 1; // 刷新
		LOG.printLog("onRefresh--path=" + path);
		mLayout.setRefreshing(true);
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String json = responseInfo.result;
				if ((position == 3) ||(position == 4)) {
					mDataList = HomeListUsersBean.getHomeUserLists(0, json, position);
					if (mDataList != null && !mDataList.isEmpty()) {
						mAdapter.setData(mDataList);
						mAdapter.notifyDataSetChanged();
						int size = mDataList.size();
						HomeListUsersBean listUsersBean = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
						if ((size < DEFAULT_COUNT_NORMAL - 5) || (listUsersBean.getListBean2() == null)) {
							mListView.removeFooterView(mMoreLayout);
							mHasNext = false;
						}
					}
				} else {
					mDataList = HomeListBean.getFirstHomeLists(json);
					if (mDataList != null && !mDataList.isEmpty()) {
						mAdapter.setData(mDataList);
						mAdapter.notifyDataSetChanged();
						int size = mDataList.size();
						HomeListBean listBean = (HomeListBean) mDataList.get(size - 1);
						if ((size < 7)
								|| (listBean.getListBean2() == null)) {
							mListView.removeFooterView(mMoreLayout);
							mHasNext = false;
						}
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.http_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
				// The spinner stops on success whether or not any rows were parsed.
				mLayout.setRefreshing(false);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed refresh leaves the current rows and paging state as they were.
				mLayout.setRefreshing(false);
			}
		});
	}

	private void loadMore(int page) {
		// page comes from the caller, already incremented, so the first loadMore asks for page 2.
		String pagePart = PAGE + page;
		String pageCount = PAGE_COUNT + DEFAULT_COUNT_NORMAL;
		path = "http://api.videoapp.example/index.php?s=/api/" + mMethod + mLocation + pagePart + pageCount + DIFFER_VIDEO; // 加载更多
		LOG.printLog("loadMore--path=" + path);
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String json = responseInfo.result;
				// The list is checked before the response is used, because the parse offset comes
				// from the current last row.
				if (!hasNextPosition()) {
					showLoadingControl(false);
					mListView.removeFooterView(mMoreLayout);
					mHasNext = false;
					return;
				}
				if ((position == 3) ||(position == 4)) {
					// The next page is parsed starting from the position held by the last loaded
					// item's second bean. This needs a non-empty list whose last item has that
					// bean, which is checked above; without it the footer is removed.
					HomeListUsersBean listUsersBean = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
					ArrayList<CampaignBean> list = HomeListUsersBean.getHomeUserLists(listUsersBean.getListBean2().getPosition(), json, position);
					showLoadingControl(false);
					if (list != null && !list.isEmpty()) {
						mDataList.addAll(list);
						mAdapter.setData(mDataList);
						mAdapter.notifyDataSetChanged();
						int size = list.size();
						HomeListUsersBean listUsersBean1 = (HomeListUsersBean) list.get(size - 1);
						// With the cut-off at 5, a page of 4 rows or a last row lacking its second
						// bean removes the footer.
						if ((list.size() < DEFAULT_COUNT_NORMAL - 5)
								|| (listUsersBean1.getListBean2() == null)) {
							mListView.removeFooterView(mMoreLayout);
							mHasNext = false;
						}
					}
				} else {
					// The same offset rule applies to HomeListBean rows, read from the last row
					// already loaded.
					HomeListBean listBean = (HomeListBean) mDataList.get(mDataList.size() - 1);
					ArrayList<CampaignBean> list = HomeListBean.getHomeLists(
							listBean.getListBean2().getPosition(), json);
					showLoadingControl(false);
					if (list != null && !list.isEmpty()) {
						mDataList.addAll(list);
						mAdapter.setData(mDataList);
						mAdapter.notifyDataSetChanged();
						int size = list.size();
						HomeListBean listBean1 = (HomeListBean) list.get(size - 1);
						if ((list.size() < DEFAULT_COUNT_NORMAL - 5)
								|| (listBean1.getListBean2() == null)) {
							mListView.removeFooterView(mMoreLayout);
							mHasNext = false;
						}
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.http_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				showLoadingControl(false);
				// Undoing the increment makes the next attempt request the same page again.
				mPage--;
			}
		});
	}

	/**
	 * Returns true only when the last row is one of the two bean types and its second bean is set;
	 * an empty or null list gives false.
	 */
	private boolean hasNextPosition() {
		if (mDataList == null || mDataList.isEmpty()) {
			return false;
		}
		CampaignBean last = mDataList.get(mDataList.size() - 1);
		if (last instanceof HomeListUsersBean) {
			return ((HomeListUsersBean) last).getListBean2() != null;
		}
		if (last instanceof HomeListBean) {
			return ((HomeListBean) last).getListBean2() != null;
		}
		return false;
	}

	/**
	 * Swaps the footer between its text and its spinner; callers rely on the spinner's visibility
	 * to tell whether a page load is running.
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
