/*
 * Shows one paged list. The first page loads in onActivityCreated, pull-to-refresh reloads page 1
 * in onRefresh, and loadMore appends later pages when the footer is tapped or the list is scrolled
 * to the bottom. mDataList, mPage, mHasNext and the footer view are shared by all three paths.
 * mDataList survives recreation through the "Data" saved-state entry. The argument position picks
 * the API method, the page size and the parser: positions 3 and 4 use HomeListUsersBean, all
 * others use HomeListBean. Paging stops, and the footer is removed, when a page is short or its
 * last item has no getListBean2.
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

public class HomeAudioListFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fixed segment included in every request path.
     */
    private static final String DIFFER_AUTO = "/differ/0";
    /**
     * Page size for the first request of positions other than 3 and 4; those two, and every
     * loadMore call, use DEFAULT_COUNT_NORMAL.
     */
    private static final int DEFAULT_COUNT_FIRST = 11;
    private static final int DEFAULT_COUNT_NORMAL = 10;
    private static final String METHOD = "weibo/";
    private static final String LOCATION = "/video_district/";
    private static final String PAGE_COUNT = "/count/";
    private static final String PAGE = "/page/";
    /**
     * Index into R.array.home_title_items_method, also used to pick the page size and parser; it
     * defaults to 2 when the argument is absent.
     */
    private int position;
    public static final String LIST_POSITION = "list_position";
    public static final String LIST_LOCATION = "list_location";

    private int mPage = 1;// 当前加载的页数
    private String[] mMethods;
    private String mPageCount;// 显示数量
    private String mMethod;
    private String mLocation;
    /**
     * Static, so all instances share one value: each onAttach overwrites it, and onCreate copies
     * it into the per-instance mLocation.
     */
    private static String sLocation;

    private int mLastItem;// 滑到底部后自动加载，判断listView已经最底部的标记
    /**
     * Cleared once the end is reached, which stops scroll-triggered loads; onRefresh sets it
     * again.
     */
    private boolean mHasNext = true;
    private ArrayList<CampaignBean> mDataList;
    private HomeListItemAdapter mAdapter;
    private View mMoreLayout;
    private TextView mMoreText;
    private View mMoreLoading;
    /**
     * Last request URL built; onRefresh and loadMore rebuild it.
     */
    private String path;

    @ViewInject(R.id.home_refresh_layout)
    SwipeRefreshLayout mLayout;
    @ViewInject(R.id.home_list_view)
    ListView mListView;
    @ViewInject(R.id.empty_view)
    TextView mEmptyView;
    @ViewInject(R.id.home_circle_image)
    MaterialProgressImageView mDialog;

    /**
     * Arguments are read back in onAttach, so they are available before onCreate runs.
     */
    public static HomeAudioListFragment createFragment(int position, String location) {
        HomeAudioListFragment fragment = new HomeAudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_POSITION, position);
        bundle.putString(LIST_LOCATION, location);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        position = getArguments().getInt(LIST_POSITION, 2);
        sLocation = getArguments().getString(LIST_LOCATION, "全国");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // position must be a valid index of this array.
        mMethods = getResources().getStringArray(R.array.home_title_items_method);
        mMethod = METHOD + mMethods[position];
        if (position == 3 || position == 4) {
            mPageCount = PAGE_COUNT + DEFAULT_COUNT_NORMAL;
        } else {
            mPageCount = PAGE_COUNT + DEFAULT_COUNT_FIRST;
        }
        mLocation = LOCATION + sLocation;
        // Example: for method entry m, location L and position 0, the URL is
        // ".../api/weibo/m/video_district/L/count/11/differ/0/page/1".
        path = "http://www.api-host.example/index.php?s=/api/" + mMethod + mLocation + mPageCount + DIFFER_AUTO + PAGE + "1";
        // A restored non-empty list makes onActivityCreated skip the network load and reuse the
        // data.
        if (savedInstanceState != null) {
            mDataList = savedInstanceState.getParcelableArrayList("Data");
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        // Injection fills the @ViewInject fields from this view, and initView uses them, so it
        // must run first.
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
                // A visible spinner means a request is in flight, which prevents a second one.
                // mPage is raised before the call, and loadMore's onFailure lowers it again.
                if (mMoreLoading.getVisibility() != View.VISIBLE) {
                    showLoadingControl(true);
                    loadMore(++mPage);
                }
            }
        });
        mLayout.setOnRefreshListener(this);
        mLayout.setColorSchemeResources(R.color.middle_red);

        mAdapter = new HomeListItemAdapter(getActivity(), mDataList, position);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 data rows the footer sits at index 10. If rows 5 to 10 are visible,
                // mLastItem = 5 + 6 - 1 = 10, which equals getCount, so an idle scroll loads the
                // next page.
                if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mMoreLoading.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    showLoadingControl(true);
                    loadMore(++mPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty list triggers the first load. A restored list is reattached, with the footer
        // only while mHasNext holds. The footer is added before setAdapter, as older platform
        // versions require.
        if (mDataList != null && mDataList.isEmpty()) {
            mListView.addFooterView(mMoreLayout);
            mListView.setAdapter(mAdapter);
            mDialog.setVisibility(View.VISIBLE);
            mDialog.createProgressView(getActivity(), mLayout);
            mDialog.setRefreshing(true);
            // Pull-to-refresh is disabled during the first load so the two requests cannot
            // overlap; both callbacks enable it again.
            mLayout.setEnabled(false);
            LOG.printLog("onActivityCreated--path=" + path);
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000L);
            mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    if (position == 3 || position == 4) {
                        // The parser returns a new list that replaces mDataList. A null or empty
                        // result leaves the adapter on its old, empty list with the footer still
                        // shown.
                        mDataList = HomeListUsersBean.getHomeUserLists(0, json, position);
                        if (mDataList != null && !mDataList.isEmpty()) {
                            mAdapter.setData(mDataList);
                            mAdapter.notifyDataSetChanged();
                            int size = mDataList.size();
                            HomeListUsersBean homeListUsersBean = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
                            // End rule for the first page: fewer than 5 user items, or 7 for other
                            // lists, or a last item without getListBean2. Six user items whose
                            // tail has getListBean2 keep the footer.
                            if (size < 5 || homeListUsersBean.getListBean2() == null) {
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
                            HomeListBean homeListBean = (HomeListBean) mDataList.get(mDataList.size() - 1);
                            if (size < 7 || homeListBean.getListBean2() == null) {
                                mListView.removeFooterView(mMoreLayout);
                                mHasNext = false;
                            }
                        }
                    }
                    mDialog.setRefreshing(false);
                    mLayout.setEnabled(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mDialog.setRefreshing(false);
                    mLayout.setEnabled(true);
                }
            });
        } else if (mDataList != null) {
            if (mHasNext) {
                mListView.addFooterView(mMoreLayout);
            }
            mListView.setAdapter(mAdapter);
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
        // Paging restarts at page 1. The footer is removed and re-added so it appears exactly
        // once, and the adapter is set again after that change.
        mPage = 1;
        mHasNext = true;
        mListView.removeFooterView(mMoreLayout);
        mListView.addFooterView(mMoreLayout);
        mListView.setAdapter(mAdapter);
        if (position == 3 || position == 4) {
            mPageCount = PAGE_COUNT + DEFAULT_COUNT_NORMAL;
        } else {
            mPageCount = PAGE_COUNT + DEFAULT_COUNT_FIRST;
        }
        path = "http://www.api-host.example/index.php?s=/api/" + mMethod + mLocation + mPageCount + DIFFER_AUTO + PAGE + "1";
        LOG.printLog("onRefresh--path=" + path);
        mLayout.setRefreshing(true);
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                if (position == 3 || position == 4) {
                    mDataList = HomeListUsersBean.getHomeUserLists(0, json, position);
                    if (mDataList != null && !mDataList.isEmpty()) {
                        mAdapter.setData(mDataList);
                        mAdapter.notifyDataSetChanged();
                        int size = mDataList.size();
                        HomeListUsersBean homeListUsersBean = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
                        if (size < 5 || homeListUsersBean.getListBean2() == null) {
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
                        HomeListBean homeListBean = (HomeListBean) mDataList.get(mDataList.size() - 1);
                        if (size < 7 || homeListBean.getListBean2() == null) {
                            mListView.removeFooterView(mMoreLayout);
                            mHasNext = false;
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.http_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                mLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.setRefreshing(false);
                mLayout.setEnabled(true);
                mLayout.setRefreshing(false);
            }
        });
    }

    private void loadMore(int pageNo) {
        String page = PAGE + pageNo;
        mPageCount = PAGE_COUNT + DEFAULT_COUNT_NORMAL;
        // Segment order differs from the first-page URL; page 2 gives
        // ".../weibo/m/video_district/L/differ/0/page/2/count/10".
        path = "http://www.api-host.example/index.php?s=/api/" + mMethod + mLocation + DIFFER_AUTO + page + mPageCount;
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        LOG.printLog("loadMore--path=" + path);
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // Nothing loaded yet means there is no tail to continue from, so paging stops.
                if (mDataList == null || mDataList.isEmpty()) {
                    showLoadingControl(false);
                    mListView.removeFooterView(mMoreLayout);
                    mHasNext = false;
                    return;
                }
                if (position == 3 || position == 4) {
                    HomeListUsersBean homeListUsersBean = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
                    // The parser receives getListBean2().getPosition() of the last loaded item, so
                    // each new page is parsed relative to the current tail.
                    ArrayList<CampaignBean> dataList = HomeListUsersBean.getHomeUserLists(homeListUsersBean.getListBean2().getPosition(), json, position);
                    showLoadingControl(false);
                    if (dataList != null && !dataList.isEmpty()) {
                        // New items are appended to the same list the adapter already holds.
                        mDataList.addAll(dataList);
                        mAdapter.setData(mDataList);
                        mAdapter.notifyDataSetChanged();
                        int size = dataList.size();
                        HomeListUsersBean homeListUser = (HomeListUsersBean) dataList.get(size - 1);
                        // End rule for later pages: fewer than 5 new items, or a new tail without
                        // getListBean2.
                        if (dataList.size() < 5 || homeListUser.getListBean2() == null) {
                            mListView.removeFooterView(mMoreLayout);
                            mHasNext = false;
                        }
                    }
                } else {
                    HomeListBean homeListBean = (HomeListBean) mDataList.get(mDataList.size() - 1);
                    ArrayList<CampaignBean> dataList = HomeListBean.getHomeLists(homeListBean.getListBean2().getPosition(), json);
                    showLoadingControl(false);
                    if (dataList != null && !dataList.isEmpty()) {
                        mDataList.addAll(dataList);
                        mAdapter.setData(mDataList);
                        mAdapter.notifyDataSetChanged();
                        int size = dataList.size();
                        HomeListBean homeListBean1 = (HomeListBean) dataList.get(size - 1);
                        if (dataList.size() < 5 || homeListBean1.getListBean2() == null) {
                            mListView.removeFooterView(mMoreLayout);// 加载完更多之后，移除“查看更多”
                            mHasNext = false;
                        }
                    } else {
                        mListView.removeFooterView(mMoreLayout);
                        mHasNext = false;
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showLoadingControl(false);
                // Undoes the increment made by the caller, so the next attempt asks for the same
                // page.
                mPage--;
            }
        });
    }

    /**
     * Switches the footer between its text and its spinner; both load triggers read the spinner's
     * visibility as the in-flight flag.
     */
    private void showLoadingControl(boolean isShow) {
        if (isShow) {// 加载更多
            mMoreText.setVisibility(View.GONE);
            mMoreLoading.setVisibility(View.VISIBLE);
        } else {// 结束加载更多
            mMoreLoading.setVisibility(View.GONE);
            mMoreText.setVisibility(View.VISIBLE);
        }
    }

}
