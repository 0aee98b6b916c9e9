/*
 * Loads paged lists of CampaignPageBean items from a remote API into a ListView with
 * pull-to-refresh and a tappable "more" footer. onCreateView reads the arguments, builds the views
 * and requests page 1. requestData replaces the list, while loadMore appends the next page, and
 * both build their URL with getPath from mKey, mPage and orderby. mPage and mHasNext hold the
 * shared paging state: any page with fewer than 10 items removes the footer and stops further
 * loading until a refresh restores both. While a footer load is in flight, the visible footer
 * spinner keeps a second one from starting.
 */
package it.com.sylalix.module.square;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.adapter.SquareNormalAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

public class SquareFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Defaults used only when the fragment has no arguments; getPath then takes the category
	 * branch with "0".
	 */
	private String mKey = "0";
	private String mName = "全部";
	private View mMoreLayout;
	private View mMoreLoading;
	private TextView mMoreText;
	private static final String CATEGORY_ID = "/categoryid/";
	private static final String METHOD_LISTRECOMMENDPROCT = "weibo/listRecommendProct";
	private static final String METHOD_LISTRECOMMENDFOCUS = "weibo/listRecommendFocus";
	private static final String METHOD = "weibo/listallweibo";
	private SquareNormalAdapter mAdapter;
	private ArrayList<CampaignPageBean> mDataList = new ArrayList<CampaignPageBean>();
	/**
	 * Adapter index of the last visible row; the footer sits at index equal to the adapter's
	 * count.
	 */
	private int mLastItem;
	private int mPage = 1;
	private boolean mHasNext = true;
	private String orderby = "";
	
	@ViewInject(R.id.square_list_view)
	private ListView mListView;
	@ViewInject(R.id.square_refresh_layout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@ViewInject(R.id.square_circle_image)
	private MaterialProgressImageView mDialog;
	@ViewInject(R.id.empty_view)
	private TextView mEmptyView;
	
	public SquareFragment() {
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		ViewUtils.inject(this, view);
		initIntentData();
		initView();
		requestData();
		return view;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initIntentData(){
		Bundle bundle = getArguments();
		if(bundle!=null) {
			mKey = bundle.getString("key");
			mName = bundle.getString("value");
			orderby = bundle.getString("orderby");
		}
	}
	
	private void initView(){
		mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
		mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
		mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
		
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner's visibility doubles as the in-flight flag, so repeated taps cannot
				// start a second page request.
				if (mMoreLoading.getVisibility() != View.VISIBLE) {
					showLoadingControl(true);
					mPage =mPage+1;
					loadMore();
				}
			}
		});
		
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
        if("focus".equals(mKey)){
        	mListView.setDivider(getResources().getDrawable(R.color.divider_horizontal_gray_969696));
            mListView.setDividerHeight(1);
        	mAdapter = new SquareNormalAdapter(getActivity(), mDataList, 1);
        }else{
        	mAdapter = new SquareNormalAdapter(getActivity(), mDataList, 0);
        }
		mListView.addFooterView(mMoreLayout);
		mListView.setEmptyView(mEmptyView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the list comes to rest on the footer
				if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(mMoreLoading.getVisibility()!=View.VISIBLE) {
						showLoadingControl(true);
						mPage =mPage+1;
						loadMore();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(this);	
	}
	
	@Override
	public void onRefresh() {
		// Sets the spinner too when called from the activity's button, not only from a swipe.
		mSwipeRefreshLayout.setRefreshing(true);
		mPage = 1;
		mHasNext = true;
		int count  = mListView.getFooterViewsCount();
		// A short page earlier removed the footer, so it is put back for the new page 1.
		if(count == 0) {
			mListView.addFooterView(mMoreLayout);
			showLoadingControl(false);
		}
		requestData();
	}

	private void requestData(){
		
		// The large progress view is shown only for a first load; a refresh over existing data
		// shows only the swipe spinner.
		if(mDataList.size()== 0){
			mDialog.setVisibility(View.VISIBLE);
			mDialog.createProgressView(getActivity(),mSwipeRefreshLayout);
			mDialog.setRefreshing(true);
		}
		// Swipe is disabled until a callback re-enables it, so a second refresh cannot overlap
		// this request.
		mSwipeRefreshLayout.setEnabled(false);
		// Ten-second timeout, and GET responses may be reused from cache for five seconds.
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000);
		mHttp.send(HttpRequest.HttpMethod.GET,getPath(),new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				 List<CampaignPageBean> list =CampaignPageBean.getCampaignPageItems(json);
				 // An empty or unparsable response leaves the current items in place rather than
				 // clearing them.
				 if(list!=null &&list.size()>0){
					 LOG.printLog("list = "+list.size());
					mDataList.clear();
					mDataList.addAll(list);
					mAdapter.setData(mDataList);
					mAdapter.notifyDataSetChanged();
				 }
				// Fewer than the 10 requested items is taken to mean this was the last page.
				if(mDataList == null || mDataList.size()<10) {
					mListView.removeFooterView(mMoreLayout);
					mHasNext = false;
				}
				showLoadingControl(false);
                mDialog.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				UiUtils.showToast(R.string.http_fail);
				mDialog.setRefreshing(false);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
			}
		});
	}
	
	private void loadMore() {
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000);
		mHttp.send(HttpRequest.HttpMethod.GET,getPath(),new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				List<CampaignPageBean> moreDataList = CampaignPageBean.getCampaignPageItems(json);
				if(moreDataList!=null){
					LOG.printLog("moreDataList = "+moreDataList.size());
				}
				if(moreDataList != null && moreDataList.size()>0) {
					// Appends to the same list the adapter holds, so notifying it is enough.
					mDataList.addAll(moreDataList);
					mAdapter.notifyDataSetChanged();
				}
				if(moreDataList == null || moreDataList.size()<10) {
					mListView.removeFooterView(mMoreLayout);
					mHasNext = false;
				}
				showLoadingControl(false);
                mDialog.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				UiUtils.showToast(R.string.http_fail);
				mDialog.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
				showLoadingControl(false);
				// Undoes the increment made before the call, so the next attempt asks for the same
				// page again.
				mPage = mPage - 1;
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
	 * Builds the request URL for the current page. Example: key "works", page 2, orderby "hot"
	 * gives ".../weibo/listRecommendProct/page/2/orderby/hot/count/10", while key "5" on page 1
	 * with no sort gives ".../weibo/listallweibo/categoryid/5/page/1/count/10".
	 */
	private String getPath(){
		StringBuilder sb = new StringBuilder();
		sb.append("https://www.api.example/index.php?s=/api/");
		if("works".equals(mKey)) {
			sb.append(METHOD_LISTRECOMMENDPROCT);
			sb.append("/page/");
			sb.append(mPage);
			if(!TextUtils.isEmpty(orderby)){
				sb.append("/orderby/"+orderby);
			}
		}else if("focus".equals(mKey)){
			sb.append(METHOD_LISTRECOMMENDFOCUS);
			sb.append("/page/");
			sb.append(mPage);
		}
		else {
			sb.append(METHOD);
			sb.append(CATEGORY_ID);
			sb.append(mKey);
			sb.append("/page/");
			sb.append(mPage);
			if(!TextUtils.isEmpty(orderby)){
				sb.append("/orderby/"+orderby);
			}
		}
		sb.append("/count/");
		// Page size 10 matches the fewer-than-10 end-of-data checks in both success callbacks.
		sb.append(10);
		LOG.printLog("GETPATH = "+sb);
		// The session id is added only after the URL is logged, so the log line does not contain
		// it.
		if("focus".equals(mKey)){
			sb.append("&session_id=");
			sb.append(AppSetting.getInstance().readSessionId());
		}
		return sb.toString();
	}
}
