/*
 * Hosts a keyword search over a remote list of dubbing items and shows the results in a paged
 * list. Keywords fetched once at start become tappable tags; tapping a tag or the search button
 * runs onSearch, which clears the list and asks for page 1. Scrolling to the footer or tapping it
 * calls loadMore, which appends the next page of 10. The fields mPage, mHasNext, mSearchId and
 * mDataList are shared between these paths, and the footer view's presence and loading state tell
 * the user whether more can be loaded. Tapping a row opens a voice or video screen depending on
 * mDiffer.
 */
package it.com.sylalix.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import it.com.sylalix.base.BaseActivity;
import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.bean.KeywordBean;
import it.com.sylalix.module.adapter.DubbingSharpeAdapter;
import it.com.sylalix.module.video.VideoActivity;
import it.com.sylalix.module.voice.VoiceActivity;
import it.com.sylalix.ui.MmsRecipientEditText;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.edt_search)
    private EditText mEditText;

    @ViewInject(R.id.tv_search)
    private TextView mSearchView;

    @ViewInject(R.id.search_list)
    private ListView mSearchListView;

    @ViewInject(R.id.search_text_layout)
    private MmsRecipientEditText mSearchTable;
    public static final String INTENT_KEY_DIFFER = "intent_key_differ";
    /**
     * Result type sent to the server and checked on item click: "0" opens VoiceActivity, any other
     * value opens VideoActivity. onCreateImpl replaces it with the intent extra and parses it as
     * an integer for the adapter.
     */
    private String mDiffer = "0";
    private View mMoreLayout;
    private TextView mMoreText;
    private View mMoreLoading;
    private DubbingSharpeAdapter mAdapter;
    private String mPath;
    private final String METHOD = "weibo/mateSearch";
    private final String METHOD_WORDS = "weibo/setkeywords";
    private ArrayList<DubbingSharpeBean> mDataList = new ArrayList<DubbingSharpeBean>();
    private int mPage = 1;
    /**
     * Index of the last visible list row, updated on every scroll and compared with the adapter's
     * data count to tell when the footer is on screen.
     */
    private int mLastItem;
    /**
     * False once a page comes back with fewer than 10 items; it stops scroll-triggered loading
     * until the next search resets it.
     */
    private boolean mHasNext = true;
    /**
     * Bumped by every new search; loadMore captures it so that replies arriving after the user has
     * started another search are dropped.
     */
    private int mSearchId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_square_search);
        mDiffer = getIntent().getStringExtra(INTENT_KEY_DIFFER);
        ViewUtils.inject(this);
        // A tapped keyword tag is put into the box with the cursor at its end, and the search runs
        // as if the button were pressed.
        mSearchTable.setOnItemClickListener(new MmsRecipientEditText.OnItemClickListener() {
            @Override
            public void onItemClick(String str) {
                mEditText.setText(str);
                mEditText.setSelection(str.length());
                onSearch(mEditText);
            }
        });
        mMoreLayout = View.inflate(this, R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        mMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner and hides the text before the request, so the footer cannot
                // look idle while a page is loading.
                showLoadingControl(true);
                loadMore(++mPage);
            }
        });

        // Adding the footer before setAdapter makes the ListView wrap the adapter so footers can
        // still be added and removed later; it is removed at once so no footer shows before
        // results arrive.
        mAdapter = new DubbingSharpeAdapter(SearchActivity.this, mDataList, Integer.valueOf(mDiffer));
        mSearchListView.addFooterView(mMoreLayout);
        mSearchListView.setAdapter(mAdapter);
        mSearchListView.removeFooterView(mMoreLayout);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position counts data rows only; the footer is not clickable through this
                // listener because it has its own click handler.
                DubbingSharpeBean bean = (DubbingSharpeBean) mAdapter.getItem(position);
                Intent intent = null;
                if ("0".equals(mDiffer)) {
                    intent = new Intent(SearchActivity.this, VoiceActivity.class);
                } else {
                    intent = new Intent(SearchActivity.this,
                            VideoActivity.class);
                }
                intent.putExtra("_id", bean.getSucai_id());
                intent.putExtra("length", bean.getLocalurl_length());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }
        });
        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With a full page of 10 items the footer sits at position 10, so when first=3 and
                // visible=8 the last row index is 10, equal to getCount(), and the next page is
                // requested. The spinner check keeps a second request from starting while one is
                // running.
                if (mHasNext && mLastItem == mAdapter.getCount() &&
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        mMoreLoading.getVisibility() != View.VISIBLE) {
                    showLoadingControl(true);
                    loadMore(++mPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        getSearchWords();
    }

    /**
     * Requests the keyword list with a 10-second timeout and a 5-second response cache and turns
     * each keyword into a tag. A failed or empty reply leaves the tag area as it was.
     */
    private void getSearchWords() {
        HttpUtils mHttp = new HttpUtils(10000);
        String wordsPath = "http://www.app.example/index.php?s=/api/" + METHOD_WORDS;
        mHttp.configCurrentHttpCacheExpiry(5000);
        mHttp.send(HttpRequest.HttpMethod.GET,
                wordsPath,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        String jsonStr = objectResponseInfo.result;
                        LOG.printLog(jsonStr);
                        List<KeywordBean> beans = KeywordBean.getKeywordBeanList(jsonStr);
                        if (beans != null && beans.size() > 0) {
                            for (KeywordBean bean : beans) {
                                mSearchTable.createTextView(bean.getKeywords());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }

                });
    }

    /**
     * Starts a fresh search: empty input shows a prompt and stops; otherwise the keyboard is
     * hidden, paging state is reset and page 1 is requested. The path has the form
     * ".../keywords/<encoded key>/differ/<mDiffer>/page/1/count/10".
     */
    @OnClick(R.id.tv_search)
    void onSearch(View v) {

        if (TextUtils.isEmpty(mEditText.getText())) {
            Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 隐藏输入键盘
            UiUtils.hideSoftKeyboard(SearchActivity.this, mEditText);
        }
        // a new search starts from the first page
        mPage = 1;
        mHasNext = true;
        mSearchId++;
        // Puts the footer back into its text state in case a previous loadMore left the spinner
        // showing.
        showLoadingControl(false);
        String key = mEditText.getText().toString();
        mPath = "http://www.app.example/index.php?s=/api/" + METHOD + "/keywords/" + Uri.encode(key) + "/differ/" + mDiffer + "/page/"
                + mPage + "/count/" + 10;
        LOG.printLog("YHY", mPath);
        // The old results are cleared before the request, so the list is empty while page 1 loads.
        if (mDataList.size() != 0) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        HttpUtils mHttp = new HttpUtils(10000);
        // 设置当前请求的缓存时间
        mHttp.configCurrentHttpCacheExpiry(5000L);
        mHttp.send(HttpRequest.HttpMethod.GET,
                mPath, new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        ArrayList<DubbingSharpeBean> list = DubbingSharpeBean
                                .getDubbingSharpeList(json);
                        if (list != null && list.size() > 0) {
                            // The list from page 1 replaces mDataList, and later pages are
                            // appended to this same list.
                            mDataList = list;
                            mAdapter.setData(mDataList);
                            mAdapter.notifyDataSetChanged();
                            mSearchListView.setVisibility(View.VISIBLE);
                            // A page of fewer than 10 items ends the results, so no footer is
                            // shown; a full page removes the footer and adds it again so exactly
                            // one copy is attached.
                            if (list.size() < 10) {
                                mSearchListView.removeFooterView(mMoreLayout);
                                mHasNext = false;
                            } else {
                                mSearchListView.removeFooterView(mMoreLayout);
                                mSearchListView.addFooterView(mMoreLayout);
                            }
                        }
                        // Reached when the reply had no items, since the old list was cleared
                        // before the request: the list is hidden and a no-results message is
                        // shown.
                        if (mDataList.size() == 0) {
                            mSearchListView.setVisibility(View.GONE);
                            Toast.makeText(SearchActivity.this, R.string.search_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadMore(int page) {
        String key = mEditText.getText().toString();
        // Uses mPage rather than the parameter. Every caller passes ++mPage, so both hold the same
        // value. Example: page 2 → ".../keywords/abc/differ/0/page/2/count/10".
        mPath = "http://www.app.example/index.php?s=/api/" + METHOD + "/keywords/" + Uri.encode(key) + "/differ/" + mDiffer + "/page/"
                + mPage + "/count/" + 10;
        final int searchId = mSearchId;
        HttpUtils mHttp = new HttpUtils(10000);
        // 设置当前请求的缓存时间
        mHttp.configCurrentHttpCacheExpiry(5000L);
        // The footer is taken off while the request runs and comes back unless a short page ends
        // the results.
        mSearchListView.removeFooterView(mMoreLayout);
        mHttp.send(HttpRequest.HttpMethod.GET,
                mPath, new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        ArrayList<DubbingSharpeBean> list = DubbingSharpeBean
                                .getDubbingSharpeList(json);
                        // A reply for an older search id is ignored, leaving the new search's list
                        // and footer untouched.
                        if (searchId != mSearchId) {
                            return;
                        }
                        showLoadingControl(false);
                        if (list != null && !list.isEmpty()) {
                            mDataList.addAll(list);
                            mAdapter.setData(mDataList);
                            mAdapter.notifyDataSetChanged();
                            // A full page brings the footer back for the next load; a short page
                            // leaves it off and sets mHasNext to false. An empty or unparseable
                            // reply restores the footer without changing mHasNext, so the user can
                            // try again.
                            if (list.size() < 10) {
                                mHasNext = false;
                            } else {
                                mSearchListView.addFooterView(mMoreLayout);
                            }
                        } else {
                            mSearchListView.addFooterView(mMoreLayout);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (searchId != mSearchId) {
                            return;
                        }
                        showLoadingControl(false);
                        // Steps the page back so the next scroll or tap asks again for the page
                        // that failed, e.g. a failed page 3 leaves mPage at 2 and the retry sends
                        // 3.
                        mPage--;
                        mSearchListView.addFooterView(mMoreLayout);
                        Toast.makeText(SearchActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Switches the footer between its loading spinner (true) and its text (false); the scroll
     * listener reads the spinner's visibility to avoid overlapping loads.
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

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * Page start and end are keyed by the simple class name, so onResume and onPause report a
     * matching pair for this screen.
     */
    protected void onStatisticsResume() {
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

    @Override
    public void onDestroyImpl() {

    }
}
