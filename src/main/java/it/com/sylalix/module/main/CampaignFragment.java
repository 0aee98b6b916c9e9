/*
 * Shows a paged list of events that refreshes on a swipe, loads more when the footer is tapped or
 * the list is scrolled to its end, and opens CampaignActivity for a tapped row. loadDatas serves
 * both cases: a refresh resets the page counter, a page load continues from it, and the response
 * callback appends rows to mDataList, which the adapter shares. mPage, mHasNext and the footer's
 * presence change together. The footer spinner's visibility marks a page load in progress, so a
 * tap or scroll does not start a second one.
 */
package it.com.sylalix.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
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
import it.com.sylalix.bean.EventBean;
import it.com.sylalix.module.adapter.CampaignAdapter;
import it.com.sylalix.module.campaign.CampaignActivity;
import it.com.sylalix.ui.MaterialProgressImageView;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

/**
 * 主页列表中的 我的活动界面
 */
public class CampaignFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String METHOD = "event/listevent";
    @ViewInject(R.id.kuba_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.kuba_refresh_list_view)
    private ListView mListView;
    @ViewInject(R.id.kuba_circle_image)
    private MaterialProgressImageView mProgressView;
    private View mMoreLayout;
    private View mMoreLoading;
    private TextView mMoreText;
    /**
     * The adapter reads this list directly. Rows are only appended or cleared here, and each
     * change is then announced with notifyDataSetChanged.
     */
    private ArrayList<EventBean> mDataList = new ArrayList<EventBean>();
    /**
     * Index of the last visible row, footer included. onScroll keeps it current, and it is
     * compared with the adapter's row count.
     */
    private int mLastItem = 0;
    private int mPage = 1;
    /**
     * Cleared when a page comes back shorter than pageCount. While it is false, the scroll trigger
     * never fires.
     */
    private boolean mHasNext = true;
    /**
     * Rows asked for per request, and also the threshold for deciding that more pages exist.
     */
    private int pageCount = 10;

    private CampaignAdapter mAdapter;
    private String mPath;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mDataList != null) {
            // Saves the rows under "Data" as a parcelable list.
            outState.putParcelableArrayList("Data", mDataList);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kuba_fragment_campaign, container, false);

        ViewUtils.inject(this, rootView);

        mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);

        mMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A visible spinner means a page load is already running, so a second tap is
                // ignored.
                if (mMoreLoading.getVisibility() != View.VISIBLE) {
                    showLoadingControl(true);
                    loadDatas(false);
                }
            }
        });

        // The footer is added before setAdapter and removed right after, so onSuccess can add and
        // remove it freely later. On older Android releases a footer could only be added before an
        // adapter was set.
        mListView.addFooterView(mMoreLayout);

        mAdapter = new CampaignAdapter(getActivity(), mDataList);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupId, long childId) {
                // The list has no header view, so each position maps straight onto mDataList.
                EventBean bean = mDataList.get(groupId);

                Intent intent = new Intent(getActivity(), CampaignActivity.class);

                intent.putExtra("event_id", bean.getId());
                intent.putExtra("event_title", bean.getTitle());
                intent.putExtra("event_explain", bean.getExplain());
                intent.putExtra("event_stime", bean.getsTime());
                intent.putExtra("event_etime", bean.geteTime());
                intent.putExtra("event_award", bean.getAward());
                intent.putExtra("event_join", bean.getJoinus());
                intent.putExtra("event_cover", bean.getCover());
                intent.putExtra("event_status", bean.getEnding());

                startActivity(intent);


            }

        });

        mListView.setAdapter(mAdapter);

        mListView.removeFooterView(mMoreLayout);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list stops at its end
                if (mHasNext && mLastItem == mAdapter.getCount()
                        && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
                        showLoadingControl(true);
                        loadDatas(false);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows and the footer at index 10, first=5 and visible=6 give 10,
                // equal to getCount(). An idle stop there loads the next page.
                mLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is a refresh, so it requests page 0.
        loadDatas(true);
    }

    private void loadDatas(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 0, and each full page afterwards moves mPage up by one.
            mPage = 0;
            mHasNext = true;
        }

        // With no rows yet, the full-view progress indicator takes the place of the swipe spinner.
        if (mDataList.size() == 0) {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.createProgressView(getActivity(), mSwipeRefreshLayout);
            mProgressView.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
        }

        // Swipe stays disabled for every request, so a refresh cannot start while a page load
        // runs. The success and failure callbacks both enable it again.
        mSwipeRefreshLayout.setEnabled(false);

        // For a refresh with the default size, the path ends in page/0/count/10.
        mPath = "http://www.api-host.example/index.php?s=/api/" + METHOD + "/page/" + mPage + "/count/" + pageCount;
        // A new client is made for each request with a 10000 ms timeout. GET results are cached
        // for 5000 ms, so a repeat within that time may get the cached page.
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000);

        mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                List<EventBean> list = EventBean.getEventList(json);

                // A refresh drops the old rows before the null check, so a refresh whose response
                // parses to null leaves the list empty.
                if (isRefresh)
                    mDataList.clear();

                // Removing the footer first keeps it from being added twice.
                mListView.removeFooterView(mMoreLayout);

                if (list != null) {
                    // Example: with pageCount 10, a 10-row reply keeps the footer and moves mPage
                    // from 0 to 1. A 7-row reply marks the last page and leaves the footer off.
                    if (list.size() < pageCount) {
                        mHasNext = false;
                    } else {
                        mListView.addFooterView(mMoreLayout);
                        mHasNext = true;
                        mPage++;
                    }

                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        Toast.makeText(getActivity(),
                                R.string.http_fail, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        showLoadingControl(false);
                    }
                }

                // A refresh re-enables the swipe gesture and stops both spinners. A page load
                // resets the footer and re-enables the swipe gesture.
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressView.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    showLoadingControl(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure resets every loading indicator, whatever kind of request it was. It
                // shows a toast only while the fragment is attached, since getActivity returns
                // null after detaching.
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                showLoadingControl(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            R.string.http_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }

        });


    }

    @Override
    public void onRefresh() {
        loadDatas(true);
    }

    /**
     * Switches the footer between its label and its spinner. The spinner's visibility is the
     * in-progress flag read by the footer tap and the scroll listener.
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
