/*
 * Shows the materials of one event as a paged list with pull-to-refresh and a "more" footer, and
 * opens a recording or video screen when a row is tapped. onCreateImpl sets the layout, injects
 * the views, and calls initViews, which builds the footer, and then initDatas, which reads the
 * event id, attaches the adapter and sets the listeners, before loadDatas(true) asks for page 1.
 * loadDatas works from mPage and pageCount, adds the parsed page to mDataList, which the adapter
 * shares, and keeps the footer only after a full page. onResume and onPause report the page start
 * and end to UmengStatistics in pairs.
 */
package it.com.sylalix.module.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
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

import it.com.sylalix.base.BaseActivity;
import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.module.adapter.JoinEventAdapter;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceActivity;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.UmengStatistics;

import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入活动界面
 */
public class JoinEventActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Intent extra that carries the event id in, also forwarded to the screen opened from a row.
     */
    public static final String INTENT_KEY_EVENTID = "intent_key_eventid";

    private static final String METHOD = "event/listeventstuff/";

    /** 搜索按钮 */
    @ViewInject(R.id.kuba_activity_refresh_list_search_ib)
    private ImageButton mSearchIb;

    /** 返回按钮 */
    @ViewInject(R.id.kuba_activity_refresh_list_back_ib)
    private ImageButton mBackIb;

    /** 标题 */
    @ViewInject(R.id.kuba_activity_refresh_list_title_tv)
    private TextView mTitleTv;

    @ViewInject(R.id.kuba_refresh_list_view)
    private ListView mListView;

    @ViewInject(R.id.kuba_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.kuba_circle_image)
    private MaterialProgressImageView mProgressView;

    /**
     * Shared with the adapter and only changed in place, then followed by notifyDataSetChanged.
     */
    private ArrayList<DubbingSharpeBean> mDataList = new ArrayList<DubbingSharpeBean>();

    private JoinEventAdapter mAdapter;

    /**
     * Last visible position, set in onScroll and read when scrolling stops.
     */
    private int mLastItem;

    /** tab标示 */
    private int sTag = 0;

    /** 活动id */
    private String eventId = "";

    private View mMoreLayout;

    private TextView mMoreText;

    private View mMoreLoading;

    /**
     * Cleared when a reply holds fewer than pageCount items; blocks further scroll-triggered
     * loads.
     */
    private boolean mHasNext = true;

    /**
     * Next page to request, reset to 1 by a refresh.
     */
    private int mPage = 1;

    private String mPath;

    private int pageCount = 10;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {

        // Injection must come first, and initViews must run before initDatas, which depends on the
        // footer it creates.
        setContentView(R.layout.activity_join_event);
        ViewUtils.inject(this);
        initViews();
        initDatas();
        loadDatas(true);
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        mBackIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mMoreLayout = View.inflate(this, R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        mMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showLoadingControl(true);
                loadDatas(false);
            }
        });
        // Attached before setAdapter in initDatas and removed right after, so older ListView
        // versions accept the later addFooterView calls.
        mListView.addFooterView(mMoreLayout);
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
     * 初始化Views 以及设置监听
     */
    private void initDatas() {

        // Null when the intent lacks the extra.
        eventId = getIntent().getStringExtra(INTENT_KEY_EVENTID);
        mPath = "http://api.dubbing.example/index.php?s=/api/event/listeventstuff/eventid/" + eventId;
        mAdapter = new JoinEventAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mMoreLayout);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Equality holds only when the footer, just past the adapter's rows, is on screen;
                // the visible progress view prevents a duplicate request.
                if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
                        showLoadingControl(true);
                        loadDatas(false);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, firstVisibleItem 3 and visibleItemCount 8 give 10.
                mLastItem = firstVisibleItem + visibleItemCount - 1;

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as the adapter index; the footer handles its own
                // clicks.
                DubbingSharpeBean bean = (DubbingSharpeBean) mAdapter.getItem(position);

                Intent intent = null;
                // 表示录音
                if ("0".equals(bean.getDiffer())) {
                    intent = new Intent(mContext, VoiceActivity.class);

                } else {
                    intent = new Intent(mContext, VideoActivity.class);
                }
                // The event id is passed on under the same key this activity reads.
                intent.putExtra("_id", bean.getSucai_id());
                intent.putExtra("length", bean.getLocalurl_length());
                intent.putExtra(INTENT_KEY_EVENTID, eventId);
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);

            }
        });
        // Pull-down runs onRefresh, which restarts from page 1.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
    }

    @Override
    public void onRefresh() {

        loadDatas(true);
    }

    /**
     * 请求网络获取数据
     */
    private void loadDatas(final boolean isRefresh) {

        // Refresh restarts paging but keeps the listed items until a parsed reply arrives.
        if (isRefresh) {
            mPage = 1;
            mHasNext = true;
        }
        // Built fresh for every request from the current page, e.g. page 2 with count 10 after one
        // full page.
        mPath = "http://api.dubbing.example/index.php?s=/api/event/listeventstuff/eventid/" + eventId + "/page/" + mPage + "/count/" + pageCount;

        // 列表为空时显示加载进度
        if (mDataList.size() == 0) {

            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.createProgressView(this, mSwipeRefreshLayout);
            mProgressView.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
        }

        // 10-second timeout; replies to the same GET URL may come from the HttpUtils cache for 5
        // seconds.
        HttpUtils mHttp = new HttpUtils(10 * 1000);

        mHttp.configCurrentHttpCacheExpiry(5 * 1000L);

        mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String json = responseInfo.result;

                // A null list means the reply did not parse into items; the current rows are then
                // kept.
                ArrayList<DubbingSharpeBean> list = DubbingSharpeBean.getDubbingSharpeList(json);

                // Clearing waits for a parsed list, so a failed refresh keeps the old rows on
                // screen.
                if (isRefresh && list != null) mDataList.clear();

                if (list != null) {
                    // Removed on every parsed response and re-added only after a full page, so the
                    // footer is never attached twice.
                    mListView.removeFooterView(mMoreLayout);

                    // With pageCount 10, a reply of 4 items ends paging, while 10 items bring back
                    // the footer and move mPage forward.
                    if (list.size() < pageCount) {
                        mHasNext = false;

                    } else {
                        mListView.addFooterView(mMoreLayout);
                        mHasNext = true;
                        mPage += 1;
                    }
                    mDataList.addAll(list);
                    // 刷新适配器表示修改了ui
                    mAdapter.notifyDataSetChanged();

                } else {

                    // On a refresh that did not parse, the reply's "message" is shown if present
                    // and non-empty, otherwise a generic failure text; a reply that is not a JSON
                    // object or has no "message" throws JSONException and shows nothing.
                    if (isRefresh) {
                        try {
                            String meessage = new JSONObject(json).getString("message");

                            if (TextUtils.isEmpty(meessage)) {

                                Toast.makeText(mContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(mContext, meessage, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // 出错了就显示下一页的文字没有加载出来！
                        showLoadingControl(false);
                    }

                }

                // Stops whichever spinner this request started.
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressView.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);

                } else {
                    showLoadingControl(false);
                }

            }

            @Override
            public void onStart() {

            }

            // On network failure the page number is left as it was and no toast is shown.
            @Override
            public void onFailure(HttpException error, String msg) {

                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressView.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);

                } else {
                    showLoadingControl(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Pairs with onStatisticsPause in onPause so each page start is matched by a page end.
        onStatisticsResume();
    }

    protected void onStatisticsResume() {

        // The class's simple name is the page name reported for this screen.
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {

        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        onStatisticsPause();
    }

    /**
     * There is nothing to release here.
     */
    @Override
    public void onDestroyImpl() {

    }

}
