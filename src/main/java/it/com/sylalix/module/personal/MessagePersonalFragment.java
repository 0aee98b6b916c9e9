/*
 * Shows a paged list of personal messages loaded over HTTP. Pull-to-refresh reloads page 1, and
 * tapping the footer row or scrolling to it loads the next page. onCreateView injects the views
 * and calls initUi, which wires the footer, scroll, click and long-press listeners. getData then
 * requests the page held in the shared page field and merges the parsed MessageBean list into
 * mDataList. mRequestSeq is raised only by refreshes so that replies to superseded requests are
 * dropped. Tapping a message fetches its detail and opens PlayActivity; long-pressing asks for
 * confirmation, deletes it on the server, then removes it locally.
 */
package it.com.sylalix.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.util.ToastUtil;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.MessageBean;
import it.com.sylalix.module.adapter.MessageListAdapter;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.PlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePersonalFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.message_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.message_listview)
    private ListView mListView;

    @ViewInject(R.id.empty_tv)
    private TextView mEmptyView;
    private MessageListAdapter mAdapter;
    /**
     * The adapter reads this same list, so every change to it must be followed by
     * notifyDataSetChanged (directly or through refreshUi) before the list redraws.
     */
    private ArrayList<CampaignBean> mDataList = new ArrayList<CampaignBean>();
    /**
     * Page numbering is 1-based. It is incremented before a load-more request, decremented again
     * if that request fails, and reset to 1 on refresh.
     */
    private int page = 1;
    /**
     * Sent to the server as the page size, but getData compares the returned row count against the
     * literal 10 rather than this field.
     */
    private int count = 10;

    /**
     * Becomes false once a page returns fewer than 10 rows, which stops scroll-triggered loads. A
     * tap on the footer row is not gated by it.
     */
    private boolean mHasNext = true;
    private View mMoreLayout;
    private TextView mMoreText;
    /**
     * Its visibility also serves as the in-flight flag for load-more: a visible spinner means a
     * next-page request is pending.
     */
    private View mMoreLoading;
    /**
     * List position of the last visible row, including the footer, as updated by onScroll.
     */
    private int mLastItem;
    /**
     * Generation counter for refreshes. Each getData call captures it, and callbacks whose
     * captured value no longer matches return without touching the list.
     */
    private int mRequestSeq = 0;
    private DraftPopupWindow deletePop;
    private WaitingView mWaitingView;

    public static MessagePersonalFragment newInstance() {
        MessagePersonalFragment f = new MessagePersonalFragment();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuba_fragment_message, null);
        ViewUtils.inject(this, view);
        mWaitingView = (WaitingView) view.findViewById(R.id.waiting_view);
        initUi();
        // Fields survive when the view is recreated for the same fragment instance, so paging
        // restarts from page 1 here.
        page = 1;
        getData(true);
        return view;
    }

    private void initUi() {
        mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        mMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingControl(true);
                page++;
                getData(false);
            }
        });
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mListView.addFooterView(mMoreLayout);
        // The adapter is kept across view recreation, so it keeps pointing at the same mDataList.
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter(getActivity(), mDataList, 0);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once the list has come to rest at its last item
                if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {

                    // Without header views, the footer's position equals the adapter count. With
                    // 10 messages the footer is position 10, so mLastItem is 10 only when the
                    // footer is on screen. A visible spinner means a load-more is already running,
                    // so no duplicate request is sent.
                    if (mMoreLoading.getVisibility() != View.VISIBLE) {
                        showLoadingControl(true);
                        page++;
                        getData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: first visible row 3 and 8 visible rows give mLastItem = 3 + 8 - 1 = 10.
                mLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight into mDataList because the list has no header views.
                MessageBean messageBean = (MessageBean) mDataList.get(i);
                String msgType = messageBean.getMsg_type();
                // Type "1" always fetches the detail. Other types fetch only when the content id
                // is non-empty and not "0"; otherwise the tap does nothing.
                if ("1".equals(msgType)) {
                    getPlayParams(messageBean.getMsg_content_id());
                } else {
                    String msgContentId = messageBean.getMsg_content_id();
                    if (!TextUtils.isEmpty(msgContentId) && !"0".equals(msgContentId)) {
                        getPlayParams(messageBean.getMsg_content_id());
                    }
                }

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The popup and its text are created once and reused for later long-presses.
                if (deletePop == null) {
                    deletePop = new DraftPopupWindow(getActivity());
                    String text = "确认删除本条私信吗？";
                    deletePop.setText(text, "取消", "确定");
                }
                // The listener is replaced on every long-press, so onOk deletes the row from the
                // most recent press.
                deletePop.setDraftPopupListener(new DraftPopupWindow.IDraftPopupListener() {
                    @Override
                    public void onSave() {

                    }

                    @Override
                    public void onOk() {
                        MessageBean messageBean = (MessageBean) mDataList.get(position);
                        delMsg(messageBean.getId(), position);
                    }
                });
                deletePop.show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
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
     * The empty view appears whenever the adapter count is 0, including after a refresh whose
     * response held no rows.
     */
    private void refreshUi() {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void delMsg(String msgId, final int position) {
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        mHttp.send(HttpRequest.HttpMethod.GET, getDelMsgUrl(msgId), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Success is accepted as either the string "1" or boolean true. Any other
                    // value leaves the list unchanged and shows no toast.
                    if ("1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success")) {
                        ToastUtil.showShortToast("刪除成功");
                        // Removes by the index captured at long-press time, then redraws without
                        // updating the empty view.
                        mDataList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast("刪除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showShortToast("刪除失败");
            }
        });
    }

    /**
     * Builds the request from an id path segment followed by session_id, all appended to the s
     * query parameter.
     */
    private String getDelMsgUrl(String msgId) {
        String idPart = "id/" + msgId;
        String sessionPart = "&session_id=" + AppSetting.getInstance().readSessionId();
        return "https://www.app.example/index.php?s=/api/msg/delmsg/" + idPart + sessionPart;
    }

    /**
     * Reads page at call time, so callers must set page before calling getData. For page 3 the
     * tail is "page/3/count/10&session_id=…".
     */
    private String getUrl() {
        String pagePart = "page/" + page;

        String countPart = "/count/" + count;
        String sessionPart = "&session_id=" + AppSetting.getInstance().readSessionId();
        return "https://www.app.example/index.php?s=/api/msg/personalmsglist/" + pagePart + countPart + sessionPart;
    }

    private void getData(final boolean isRefresh) {
        // A refresh starts a new generation. A load-more joins the current one, so any later
        // refresh makes its reply stale.
        final int seq = isRefresh ? ++mRequestSeq : mRequestSeq;
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stale replies return here without changing the list, footer or page. A refresh
                // that superseded them has already reset page.
                if (seq != mRequestSeq) {
                    return;
                }
                List<MessageBean> temps = MessageBean.getMessageList(responseInfo.result);
                // The footer is removed first and re-added only when a full page arrives, so it is
                // never added twice.
                mListView.removeFooterView(mMoreLayout);
                if (isRefresh) {
                    // The list is cleared only after a successful reply, so a failed refresh keeps
                    // the old rows.
                    mDataList.clear();
                }
                // A null or empty result adds nothing, leaves mHasNext as it was, and keeps the
                // footer removed.
                if (temps != null && temps.size() > 0) {
                    mDataList.addAll(temps);
                    // Example: 7 rows means this was the last page and no footer is shown; 10 rows
                    // shows the footer because more may follow.
                    if (temps.size() < 10) {
                        mHasNext = false;
                    } else {
                        mHasNext = true;
                        mListView.addFooterView(mMoreLayout);
                    }
                }
                refreshUi();
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    showLoadingControl(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    // Undoes the increment made before the request, so the next attempt asks for
                    // the same page again.
                    page--;
                    showLoadingControl(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets the footer to its label so the spinner-based in-flight guard does not stay set
        // across a refresh.
        showLoadingControl(false);
        page = 1;
        getData(true);
    }

    /**
     * The waiting view stays up until the detail request succeeds or fails.
     */
    private void getPlayParams(String weibo_id) {
        mWaitingView.show();
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        mHttp.send(HttpRequest.HttpMethod.GET, getPlayParamsUrl(weibo_id),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success")) {
                                mWaitingView.hideAfterOperateSuccess();
                                // getActivity returns null once the fragment is detached, so no
                                // activity is started for a reply that arrives late.
                                if (getActivity() != null) {
                                    dealGetPlayParamsSuccess(jsonObject);
                                }
                            } else {
                                mWaitingView.hideAfterOperateFailure();
                                UiUtils.showToast("获取数据失败，请重试");
                            }
                        } catch (JSONException e) {
                            mWaitingView.hideAfterOperateFailure();
                            e.printStackTrace();
                            UiUtils.showToast("获取数据失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mWaitingView.hideAfterOperateFailure();
                        UiUtils.showToast("获取数据失败，请重试");
                    }
                });
    }

    private String getPlayParamsUrl(String weibo_id) {
        String weiboIdPart = "weibo_id/" + weibo_id;
        String sessionPart = "&session_id=" + AppSetting.getInstance().readSessionId();

        return "https://www.app.example/index.php?s=/api/weibo/getWeiboDetail/" + weiboIdPart + sessionPart;
    }

    /**
     * Copies fields from the "weibo" object and its nested "user" object into PlayActivity extras.
     * getString throws JSONException when a key is absent; only "differ" uses optString and falls
     * back to an empty string.
     */
    private void dealGetPlayParamsSuccess(JSONObject jsonObject) throws JSONException {
        JSONObject weiboJson = jsonObject.getJSONObject("weibo");

        Intent intent = new Intent(getActivity(), PlayActivity.class);

        intent.putExtra("voice_id", weiboJson.getString("weibo_id"));
        intent.putExtra("voice_mp4", weiboJson.getString("furl"));

        intent.putExtra("voice_icon", weiboJson.getString("cover"));
        intent.putExtra("voice_text", weiboJson.getString("content"));
        intent.putExtra("voice_uid", weiboJson.getString("uid"));
        intent.putExtra("voice_vid", weiboJson.getString("vid"));
        intent.putExtra("eventid", weiboJson.getString("eventid"));
        intent.putExtra("differ", weiboJson.optString("differ"));
        intent.putExtra("voice_num_cn", weiboJson.getString("comment_count"));
        intent.putExtra("voice_num_tb", weiboJson.getString("tb"));
        intent.putExtra("voice_num_un", weiboJson.getString("use_num"));
        intent.putExtra("voice_num_sn", weiboJson.getString("st"));
        intent.putExtra("voice_num_scn", weiboJson.getString("collecting_num"));

        JSONObject userJson = weiboJson.getJSONObject("user");
        intent.putExtra("voice_head", userJson.getString("avatar32"));
        intent.putExtra("voice_nikename", userJson.getString("nickname"));
        startActivity(intent);
    }
}
