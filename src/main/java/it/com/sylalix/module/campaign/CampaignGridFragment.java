/*
 * Shows a paged list of campaign items for one event id and an optional type, with pull-to-refresh
 * and a tappable "more" footer for the next page. newInstance stores both values as arguments,
 * onAttach copies them into fields, onCreateView injects and wires the views, and
 * onActivityCreated asks for the first page. loadDatas builds the page URL from mPage and
 * pageCount, and its callback adds results to mDataList, the same list the adapter reads, then
 * keeps the footer only after a full page. Refresh restarts at page 1; reaching the end by
 * scrolling or tapping the footer both go through loadMore.
 */
package it.com.sylalix.module.campaign;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import it.com.sylalix.bean.CampaignPageBean;
import it.com.sylalix.module.adapter.holder.CampaignGirdAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;

import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

public class CampaignGridFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String EVENT_ID = "event_id";

    private static final String TYPE = "type";

    private static final String METHOD = "event/listvideo";

    private CampaignGirdAdapter mAdapter;

    private String mEventId;

    private String mType;

    /**
     * Created once and handed to the adapter, so it is only changed in place (clear, addAll),
     * followed by notifyDataSetChanged.
     */
    private ArrayList<CampaignPageBean> mDataList = new ArrayList<CampaignPageBean>();

    @ViewInject(R.id.home_list_view)
    private ListView mListView;

    @ViewInject(R.id.home_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.home_circle_image)
    private MaterialProgressImageView mDialog;

    private View mMoreLayout;

    @ViewInject(R.id.empty_view)
    TextView mEmptyView;

    /**
     * Position of the last visible row, updated in onScroll and read when scrolling stops.
     */
    private int mLastItem;

    private TextView mMoreText;

    private View mMoreLoading;

    /**
     * Number of the next page to request; starts at 1 and grows by one after each full page.
     */
    private int mPage = 1;

    private boolean mHasNext = true;

    private String mPath;

    /**
     * Page size sent to the server; a reply with fewer items than this marks the last page.
     */
    private int pageCount = 10;

    public static CampaignGridFragment newInstance(String eventId, String type) {
        CampaignGridFragment f = new CampaignGridFragment();

        Bundle bundle = new Bundle();

        bundle.putString(EVENT_ID, eventId);
        bundle.putString(TYPE, type);
        f.setArguments(bundle);

        return f;
    }

    public CampaignGridFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without arguments, mEventId and mType stay null.
        if (getArguments() != null) {
            Bundle args = getArguments();
            mEventId = args.getString(EVENT_ID);
            mType = args.getString(TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_list, null);
        // Must run before initView, which uses the injected views.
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

                showLoadingControl(true);

                loadMore();
            }
        });
        mAdapter = new CampaignGirdAdapter(getActivity(), mDataList, mType);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
        // On older Android versions a ListView only supports footers if one was attached before
        // setAdapter; adding and removing it here lets the callback add the footer later.
        mListView.addFooterView(mMoreLayout);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mMoreLayout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // mLastItem equals the adapter count only when the row after the adapter's rows,
                // the footer, is visible, e.g. 10 items with the footer at position 10.
                if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // The loading indicator doubles as an in-flight flag, so a second idle scroll
                    // does not request the same page twice.
                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
                        showLoadingControl(true);
                        loadMore();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, firstVisibleItem 5 and visibleItemCount 6 give 10.
                mLastItem = firstVisibleItem + visibleItemCount - 1;

            }
        });
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // First page load, run as a refresh so paging starts from page 1.
        loadDatas(true);
    }

    private void loadDatas(final boolean isRefresh) {

        // Refresh resets paging but leaves the old items until the new page arrives.
        if (isRefresh) {
            mPage = 1;
            mHasNext = true;
        }

        mPath = "http://api.dubbing.example/index.php?s=/api/event/listvideo/eventid/" + mEventId + "/page/" + mPage + "/count/" + pageCount;

        // The type segment is added only when a non-empty type was supplied.
        if (!TextUtils.isEmpty(mType)) {

            mPath = mPath + "/type/" + mType;
        }

        // The full-screen progress view appears only while nothing is listed; swiping is disabled
        // until a refresh callback turns it back on.
        if (mDataList.size() == 0) {

            mDialog.setVisibility(View.VISIBLE);
            mDialog.createProgressView(getActivity(), mSwipeRefreshLayout);
            mDialog.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
        }

        // 10-second timeout; replies to the same GET URL may be served from the HttpUtils cache
        // for 5 seconds.
        HttpUtils mHttp = new HttpUtils(10 * 1000);

        mHttp.configCurrentHttpCacheExpiry(5 * 1000L);

        mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String json = responseInfo.result;
                ArrayList<CampaignPageBean> list = CampaignPageBean.getCampaignPageItems(json);

                // Cleared only when parsing produced a list, so a failed refresh keeps the current
                // items.
                if (isRefresh && list != null) mDataList.clear();

                if (list != null) {

                    // With pageCount 10, 7 items end paging and drop the footer, while 10 items
                    // keep it and move mPage from 1 to 2.
                    if (list.size() < pageCount) {
                        mHasNext = false;
                        mListView.removeFooterView(mMoreLayout);

                    } else {
                        // 避免重复添加同一个底部视图
                        mListView.removeFooterView(mMoreLayout);
                        mListView.addFooterView(mMoreLayout);

                        mHasNext = true;
                        mPage += 1;
                    }

                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                } else {
                    if (!isRefresh) showLoadingControl(false);
                }

                // Whatever the outcome, the spinner that started this request is stopped.
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mDialog.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);

                } else {
                    showLoadingControl(false);
                }
            }

            @Override
            public void onStart() {

            }

            // mPage is unchanged on failure, so the next attempt asks for the same page again.
            @Override
            public void onFailure(HttpException error, String msg) {

                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mDialog.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);

                } else {
                    showLoadingControl(false);
                }

                // getActivity() is null once the fragment is detached, so the toast is skipped
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.http_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {

        loadDatas(true);
    }

    private void loadMore() {

        loadDatas(false);
    }

    /**
     * Switches the footer between its text and its progress view.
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
