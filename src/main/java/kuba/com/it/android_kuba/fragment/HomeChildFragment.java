/*
 * Shows one paged list of home entries inside a swipe-to-refresh ListView, fetched as JSON over
 * HTTP GET and parsed into CampaignBean rows. The position argument picks the API method and the
 * parser: positions 3 and 4 use HomeListUsersBean, the others HomeListBean. onRefresh reloads page
 * 1 and replaces mDataList, while loadMore appends later pages, started by tapping the footer or
 * by scrolling to it. mPage, mHasNext, mPageCount and path are shared by both loaders, and the
 * footer is removed once a response looks like the last page.
 */
package kuba.com.it.android_kuba.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.sydefen.framework.base.BaseFragment;

import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.HomeListBean;
import it.com.sylalix.bean.HomeListUsersBean;
import it.com.sylalix.module.adapter.HomeListItemAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.LOG;

import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

public class HomeChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Footer row added to the list; it shows mMoreText while idle and mMoreLoading during a fetch,
     * and that visibility is the guard against starting a second load.
     */
    private View mMoreLayout;
    private TextView mMoreText;
    private View mMoreLoading;

    private HomeListItemAdapter mAdapter;
    @ViewInject(R.id.home_list_view)
    ListView mListView;
    @ViewInject(R.id.empty_view)
    TextView mEmptyView;
    @ViewInject(R.id.home_refresh_layout)
    SwipeRefreshLayout mLayout;
    @ViewInject(R.id.home_circle_image)
    MaterialProgressImageView mDialog;

    private ArrayList<CampaignBean> mDataList = new ArrayList<CampaignBean>();
    /**
     * Last page requested: onRefresh resets it to 1, each load-more pre-increments it, and a
     * failed load-more steps it back.
     */
    private int mPage = 1;
    /**
     * Index of the last visible row, footer included, recomputed on every scroll.
     */
    private int mLastItem;
    /**
     * Cleared once a response looks like the final page, which stops the scroll trigger until
     * onRefresh sets it again.
     */
    private boolean mHasNext = true;
    public static final String LIST_POSITION = "list_position";
    private int position;
    private static final String METHOD = "weibo/";
    private static final String LOCATION = "/video_district/";
    private static final String PAGE = "/page/";
    private static final String PAGE_COUNT = "/count/";
    private String[] mMethods;
    private String mMethod;
    private String mPageCount;
    private static final String DIFFER_AUTO = "";
    private String path;
    /**
     * The first page asks for 11 entries on positions other than 3 and 4; later pages, and every
     * page of positions 3 and 4, ask for 10.
     */
    private static final int DEFAULT_COUNT_FIRST = 11;
    private static final int DEFAULT_COUNT_NORMAL = 10;
	@Override
	protected void initView() {
		mView = View.inflate(mContext, R.layout.fragment_home_list, null);
		ViewUtils.inject(this, mView);
		
        mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        // No mHasNext check is needed here, because the footer is taken out of the list once
        // paging ends.
        mMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreLoading.getVisibility() != View.VISIBLE) {
                    showLoadingControl(true);
                    loadMore(++mPage);
                }
            }
        });
        mLayout.setOnRefreshListener(this);
        mLayout.setColorSchemeResources(R.color.middle_red);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 rows at indices 0 to 9 the footer sits at index 10, so mLastItem equals
                // getCount() only when the footer is the last visible row, and the load fires once
                // scrolling stops there.
                if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
                    	showLoadingControl(true);
                        loadMore(++mPage);
                    }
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
	protected void initData() {
        // Defaults to 0 when no argument was passed; the value indexes the method array, so it
        // must lie within it.
        position = getArguments().getInt(LIST_POSITION, 0);
        mAdapter = new HomeListItemAdapter(getActivity(), mDataList, position);
        
        mMethods = getResources().getStringArray(R.array.home_title_items_method);
        mMethod = mMethods[position];
        
        // Positions 1 and 2 share the allList method and differ only in the appended flag, e.g.
        // position 2 becomes weibo/allList/differ/1.
        if (mMethod.equals("allList")) {
            if (position == 1) {
                mMethod += "/differ/0";
            }
            if (position == 2) {
                mMethod += "/differ/1";
        }}
        
        mMethod = METHOD+ mMethod;
        
        if (position == 3 || position == 4) {
            mPageCount = "" + PAGE_COUNT + DEFAULT_COUNT_NORMAL;
        }else{
            mPageCount = "" + PAGE_COUNT + DEFAULT_COUNT_FIRST;
        }
        // For position 0 the URL ends in mMethod + /count/11/page/1.
        path = "http://api.example/index.php?s=/api/" + mMethod + mPageCount+PAGE + 1;
        
        // Swipe stays disabled until the first response, and both onRefresh callbacks re-enable
        // it.
        mDialog.setVisibility(View.VISIBLE);
        mDialog.createProgressView(getActivity(), mLayout);
        mDialog.setRefreshing(true);
        mLayout.setEnabled(false);
        
        onRefresh();
	}

	@Override
	public void onClick(View v) {

	}


    @Override
    public void onRefresh() {
    	mPage = 1;
        mHasNext = true;
        // Removing before adding leaves exactly one footer whether or not the previous load
        // removed it; the adapter is set after the footer is added, as older ListView versions
        // require.
        mListView.removeFooterView(mMoreLayout);
        mListView.addFooterView(mMoreLayout);
        mListView.setAdapter(mAdapter);
        if (position == 3 || position == 4) {
            mPageCount = "" + PAGE_COUNT + DEFAULT_COUNT_NORMAL;
        }else{
            mPageCount = "" + PAGE_COUNT + DEFAULT_COUNT_FIRST;
        }
        path = "http://api.example/index.php?s=/api/" + mMethod + mPageCount+PAGE + 1;
        LOG.printLog("onRefresh--path=" + path);
        mLayout.setRefreshing(true);
        
        // xUtils client with a 10000 ms connection timeout; GET responses for the same URL are
        // cached for 5000 ms.
        HttpUtils mHttp = new HttpUtils(20 * 500);
        mHttp.configCurrentHttpCacheExpiry(1000 * 5);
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
                int size;
                if (position == 3 || position == 4) {
                    // The parsed list replaces mDataList outright; the 0 is the start value given
                    // to the parser, where loadMore gives the last item's position.
                    mDataList = HomeListUsersBean.getHomeUserLists(0,json, position);
                    // START judgment if is the end
                    if (mDataList != null && !mDataList.isEmpty()) {
	                        mAdapter.setData(mDataList);
	                        mAdapter.notifyDataSetChanged();
	                        size = mDataList.size();
	                        HomeListUsersBean b = (HomeListUsersBean)mDataList.get(mDataList.size() - 1);
	                        // Fewer than 5 entries (10 / 2) or a final entry without
	                        // getListBean2() marks the last page, e.g. 4 users ends paging.
	                        if (size < DEFAULT_COUNT_NORMAL / 2 || b.getListBean2() == null) {
	                            mListView.removeFooterView(mMoreLayout);
	                            mHasNext = false;
	                        }// END judgment
                    }
                } else {
                    mDataList = HomeListBean.getFirstHomeLists(json);
                    // START judgment if is the end
                    if (mDataList == null || mDataList.isEmpty()) {
                        // The response can arrive after the fragment has detached, when there is
                        // no activity to show the toast.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),R.string.http_fail, Toast.LENGTH_SHORT).show();
                        }
                    }else{
	                        mAdapter.setData(mDataList);
	                        mAdapter.notifyDataSetChanged();
	                        
	                        size = mDataList.size();
	                        HomeListBean b = (HomeListBean)mDataList.get(mDataList.size() - 1);
	                        // The cutoff here is 7, so a first page of 6 entries out of the 11
	                        // requested is treated as the end.
	                        if (size < 7 || b.getListBean2() == null) {
	                            mListView.removeFooterView(mMoreLayout);
	                            mHasNext = false;
	                        }// END judgment
                    }
                }
                // Runs after either branch, so the spinner stops and swipe returns even for an
                // empty page.
                mDialog.setRefreshing(false);
                mLayout.setEnabled(true);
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
    
    /**
     * The caller has already incremented mPage and switched the footer to its loading state before
     * calling this.
     */
    private void loadMore(int page) {
        // 设置分页
        String page_More = PAGE + page;
        mPageCount = "" + PAGE_COUNT + DEFAULT_COUNT_NORMAL;

        // Page precedes count here, e.g. page 2 gives mMethod + /page/2/count/10, the reverse of
        // the order in onRefresh.
        path = "http://api.example/index.php?s=/api/" + mMethod + page_More + mPageCount;

        HttpUtils mHttp = new HttpUtils(20 * 500);
        mHttp.configCurrentHttpCacheExpiry(1000 * 5);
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
                // With nothing loaded there is no last item to continue from, so paging stops and
                // the response is ignored.
                if (mDataList == null || mDataList.isEmpty()) {
                    showLoadingControl(false);
                    mListView.removeFooterView(mMoreLayout);
                    mHasNext = false;
                    return;
                }
                if (position == 3 || position == 4) {
		                HomeListUsersBean b = (HomeListUsersBean) mDataList.get(mDataList.size() - 1);
		                // The last loaded entry's getListBean2().getPosition() goes to the parser,
		                // so each appended page continues from where the previous one ended.
		                ArrayList<CampaignBean> list = HomeListUsersBean.getHomeUserLists(b.getListBean2().getPosition(), json, position);
		                
		                showLoadingControl(false);
  
		                // START judgment if is the end
		                if (list != null && !list.isEmpty()) {
			                    mDataList.addAll(list);
			                    mAdapter.setData(mDataList);
			                    mAdapter.notifyDataSetChanged();	
			                    int size = list.size();
			                    HomeListUsersBean b2 = (HomeListUsersBean)list.get(size - 1);
			                    if (list.size() < DEFAULT_COUNT_NORMAL / 2 || b2.getListBean2() == null) {
			                        mListView.removeFooterView(mMoreLayout);
			                        mHasNext = false;
			                     }// END judgment
		                }
                } else {
		                    HomeListBean b = (HomeListBean) mDataList.get(mDataList.size() - 1);
		                    ArrayList<CampaignBean> list = HomeListBean.getHomeLists(b.getListBean2().getPosition(), json);
		    
		                    showLoadingControl(false);

		                    // An empty or unparsable page ends paging by removing the footer.
		                    if (list == null || list.isEmpty()) {
		                        mListView.removeFooterView(mMoreLayout);
		                        mHasNext = false;
		                    } else {
			                        mDataList.addAll(list);
			                        mAdapter.setData(mDataList);
			                        mAdapter.notifyDataSetChanged();
			                        
			                        int size = list.size();
			                        HomeListBean b2 = (HomeListBean)list.get(size - 1);
			                        // Same end test as above: fewer than 5 new entries or a final
			                        // entry without getListBean2().
			                        if (list.size() < (DEFAULT_COUNT_NORMAL ) / 2 || b2.getListBean2() == null) {
			                            mListView.removeFooterView(mMoreLayout);
			                            mHasNext = false;
			                        }// END judgment
		                    }
                           
                }
                
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showLoadingControl(false);
                // Undoes the caller's pre-increment so the next attempt requests the same page
                // again.
                mPage--;
            }
        });
    }
    
    private void showLoadingControl(boolean isShow) {
        if (isShow) {
             mMoreText.setVisibility(View.GONE);
             mMoreLoading.setVisibility(View.VISIBLE);

        } else {
            mMoreLoading.setVisibility(View.GONE);
            mMoreText.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The position travels in the arguments so initData can read it back, and arguments are kept
     * when the system recreates the fragment.
     */
    public static HomeChildFragment createFragment(int position) {
        HomeChildFragment fragment = new HomeChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(HomeChildFragment.LIST_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

}
