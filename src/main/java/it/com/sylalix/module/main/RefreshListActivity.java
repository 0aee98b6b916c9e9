/*
 * Shows one sub-category's items as a paged, pull-to-refresh list loaded over HTTP, and lets the
 * user pick a local video to hand on by file path. onCreateImpl injects the views, wires the
 * listeners, reads the intent extras in initDatas and then starts the first load. loadDatas builds
 * a page URL from the sub-category id, differ, page and page size, and its callback fills
 * mDataList, which the adapter shares. Paging state (mPage, mHasNext) and the footer "more" view
 * are shared by the scroll listener, the footer click and that callback. The differ value sets the
 * adapter mode, hides the bottom bar when "0", and chooses whether a tapped row opens the voice or
 * the video screen.
 */
package it.com.sylalix.module.main;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import it.com.sylalix.module.adapter.DubbingSharpeAdapter;
import it.com.sylalix.module.video.LocalVideoScanActivity;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceActivity;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.UmengStatistics;

import java.io.File;
import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

public class RefreshListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Path segment after the API base; the sub-category id comes right after it, then the differ,
     * page and count segments.
     */
    private static final String METHOD = "weibo/stufflist/categoryid/";
    public static final String CATEGORY_ID = "category_id";
    public static final String INTENT_KEY_SUB_CATEGORY_ID = "intent_key_sub_category_id";
    public static final String INTENT_KEY_TOP_CATEGORY_ID = "intent_key_top_category_id";
    public static final String INTENT_KEY_SUB_CATEGORY_NAME = "intent_key_sub_category_name";
    /**
     * Read as a string and parsed with Integer.valueOf, so the extra must be present and numeric.
     */
    public static final String INTENT_KEY_DIFFER = "intent_key_differ";

    @ViewInject(R.id.kuba_refresh_list_view) private ListView mListView;
    @ViewInject(R.id.kuba_refresh_layout) private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.kuba_circle_image) private MaterialProgressImageView mProgressView;
    @ViewInject(R.id.kuba_activity_refresh_list_back_ib) private ImageButton mBackIb;
    @ViewInject(R.id.kuba_activity_refresh_list_search_ib) private ImageButton mSearchIb;
    @ViewInject(R.id.kuba_dubbing_bottom_ll) private View mBottomView;
    @ViewInject(R.id.kuba_dubbing_bottom_local_tv) private TextView mLocalUploadTv;
    @ViewInject(R.id.kuba_activity_refresh_list_title_tv) private TextView mTitleTv;

    private ArrayList<DubbingSharpeBean> mDataList = new ArrayList<DubbingSharpeBean>();
    private DubbingSharpeAdapter mAdapter;
    private String mPath;
    /**
     * Integer form of mDiffer: 0 makes row taps open VoiceActivity, any other value VideoActivity;
     * it also sets the adapter's mode.
     */
    private int sTag = 0;

    private String mTopCategoryId = "";
    private String mSubCategoryId = "";
    /**
     * Turns false once a page returns fewer than pageCount rows, which stops the scroll listener
     * from asking for more.
     */
    private boolean mHasNext = true;
    /**
     * Next page to request; it goes back to 1 on refresh and moves forward only after a full page
     * arrives.
     */
    private int mPage = 1;
    private int pageCount = 10;
    /**
     * Index of the last visible list item, set in onScroll; it equals the adapter count only when
     * the footer is the last visible item.
     */
    private int mLastItem;
    private String mDiffer = "0";

    /**
     * Footer row for the next page: its text is shown when idle and the loading view while a
     * request runs.
     */
    private View mMoreLayout;
    private TextView mMoreText;
    private View mMoreLoading;

    /**
     * The views are injected before initViews and initDatas because their listeners use the
     * injected fields; initDatas must run before loadDatas so the sub-category id and adapter
     * exist when the URL is built and the callback runs.
     */
    @Override public void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.kuba_activity_refresh_list);
        ViewUtils.inject(this);
        initViews();
        initDatas();
        loadDatas(true);
    }

    private void initViews() {
        mBackIb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        mSearchIb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(RefreshListActivity.this, SearchActivity.class);
                intent.putExtra(INTENT_KEY_DIFFER, mDiffer);
                startActivity(intent);
            }
        });

        // The footer is added here and removed again in initDatas, so it only shows after a full
        // page has arrived.
        mMoreLayout = View.inflate(this, R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        mMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A visible loading view means a page request is already running, so a second tap
                // does not send another.
                if (mMoreLoading.getVisibility() != View.VISIBLE) {
                    showLoadingControl(true);
                    loadDatas(false);
                }
            }
        });
        mListView.addFooterView(mMoreLayout);
    }

    /**
     * Request code 1 is the one onActivityResult checks.
     */
    private void startSelectVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Turns the picked video's URI into a file path and checks it before opening
     * LocalVideoScanActivity.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();

            if (selectedImage != null) {
                String path;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    path = cursor.getString(columnIndex);
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    path = selectedImage.toString();
                    path = Uri.decode(path.replace("file://", ""));
                }
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(mContext, "视频文件不存在或已被删除", Toast.LENGTH_SHORT).show();
                } else {
                    File file = new File(path);
                    if (!file.exists()) {
                        Toast.makeText(mContext, "视频文件不存在或已被删除", Toast.LENGTH_SHORT).show();
                    } else {
                        // 20 * 1024 * 1024 = 20,971,520 bytes; larger files only get a toast.
                        if (file.length() > 20 * 1024 * 1024) {
                            Toast.makeText(mContext, "请选择小于20M的视频", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Intent intent =
                                        new Intent(this, LocalVideoScanActivity.class);
                                intent.putExtra("mp4_path", path);
                                // The current time in milliseconds, as a string, is passed as the
                                // file_vid extra.
                                intent.putExtra("file_vid", System.currentTimeMillis() + "");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading view's visibility doubles as the "request in progress" flag checked by the
     * footer click and the scroll listener.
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

    private void initDatas() {
        Intent intent = getIntent();
        mDiffer = intent.getStringExtra(INTENT_KEY_DIFFER);
        // Any value other than "0" keeps the bottom bar with the local-video entry visible.
        if (mDiffer.equals("0")) {
            mBottomView.setVisibility(View.GONE);
        }
        mLocalUploadTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RefreshListActivity.this.startSelectVideo();
            }
        });
        mTopCategoryId = intent.getStringExtra(INTENT_KEY_TOP_CATEGORY_ID);
        mSubCategoryId = intent.getStringExtra(INTENT_KEY_SUB_CATEGORY_ID);
        mTitleTv.setText(intent.getStringExtra(INTENT_KEY_SUB_CATEGORY_NAME));
        sTag = Integer.valueOf(mDiffer);
        // loadDatas replaces this with the full paged URL before any request is sent.
        mPath = "http://www.dubbing.example/index.php?s=/api/" + METHOD + mSubCategoryId;
        mAdapter = new DubbingSharpeAdapter(this, mDataList, sTag);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(mMoreLayout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More pages, the footer (index equal to the adapter count) is the last visible
                // item, and scrolling has stopped. Example: with 10 rows, first=3 and visible=8
                // give mLastItem 10, matching the count, so the next page is loaded.
                if (mHasNext
                        && mLastItem == mAdapter.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
                        showLoadingControl(true);
                        loadDatas(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //减去一个footerView
                mLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DubbingSharpeBean bean = (DubbingSharpeBean) mAdapter.getItem(position);
                Intent intent;
                if (sTag == 0) {
                    intent = new Intent(RefreshListActivity.this, VoiceActivity.class);
                } else {
                    intent = new Intent(RefreshListActivity.this, VideoActivity.class);
                }
                // The row's id, length and title are passed as extras to either screen.
                intent.putExtra("_id", bean.getSucai_id());
                intent.putExtra("length", bean.getLocalurl_length());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }
        });
        // 设置下拉刷新监听事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新动画
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
    }

    /**
     * Pull-to-refresh restarts paging from page 1 and replaces the rows.
     */
    @Override public void onRefresh() {
        loadDatas(true);
    }

    /**
     * Requests one page. On refresh it resets to page 1 and the callback clears the old rows;
     * otherwise it appends. Example URL for sub-category 5, differ 1, page 2:
     * ...categoryid/5/differ/1/page/2/count/10.
     */
    private void loadDatas(final boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
            mHasNext = true;
        }
        mPath = "http://www.dubbing.example/index.php?s=/api/" + METHOD + mSubCategoryId +
                "/differ/" + mDiffer + "/page/" + mPage +
                "/count/" + pageCount;
        // The centered progress view appears only while the list is empty, and the swipe gesture
        // is off so a pull cannot start a second load.
        if (mDataList.size() == 0) {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.createProgressView(this, mSwipeRefreshLayout);
            mProgressView.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
        }
        // 10-second timeout; a repeat of the same GET within 5 seconds may be answered from the
        // xUtils cache.
        HttpUtils mHttp = new HttpUtils(10 * 1000);
        mHttp.configCurrentHttpCacheExpiry(5 * 1000);
        mHttp.send(HttpRequest.HttpMethod.GET, mPath,
                new RequestCallBack<String>() {
                    @Override public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        ArrayList<DubbingSharpeBean> list =
                                DubbingSharpeBean.getDubbingSharpeList(json);
                        // Rows are cleared only when a list was parsed, so a response that does
                        // not parse keeps the old rows.
                        if (isRefresh && list != null) {
                            mDataList.clear();
                        }
                        if (list != null) {
                            // The footer is taken off and put back only after a full page, and
                            // only then does mPage move on. Example: with pageCount 10, a 7-row
                            // page sets mHasNext false and leaves no footer.
                            mListView.removeFooterView(mMoreLayout);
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
                            // With no parsed list, a refresh shows a toast, while a load-more puts
                            // the footer text back.
                            if (isRefresh) {
                                Toast.makeText(RefreshListActivity.this, "暂无数据", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                showLoadingControl(false);
                            }
                        }
                        // A refresh stops both spinners and re-enables the swipe gesture; a
                        // load-more only resets the footer.
                        if (isRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mProgressView.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(true);
                        } else {
                            showLoadingControl(false);
                        }
                    }

                    @Override public void onStart() {

                    }

                    // Every indicator is reset whatever kind of load failed; mPage is unchanged,
                    // so a retry asks for the same page.
                    @Override public void onFailure(HttpException error, String msg) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mProgressView.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        showLoadingControl(false);
                        Toast.makeText(RefreshListActivity.this, "加载失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
        );
    }

    @Override public void onDestroyImpl() {

    }

    @Override protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * Page tracking uses the simple class name; the start here and the end in onStatisticsPause
     * run in onResume and onPause, so each start has a matching end.
     */
    protected void onStatisticsResume() {
        UmengStatistics.onPageStart(getClass().getSimpleName());
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPageEnd(getClass().getSimpleName());
        UmengStatistics.onPause(this);
    }

    @Override protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }

}
