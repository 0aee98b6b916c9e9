/*
 * Shows one of several server-paged lists for a user, with the kind chosen by the integer tag
 * passed to newInstance: tags 2 and 3 show follow lists, tag 4 shows dubbing entries, and any
 * other tag shows campaign entries. onCreateView reads the arguments, binds an adapter to one of
 * three backing lists, then fetches page 1. Scrolling to the footer or tapping it fetches the next
 * page, and pulling down resets to page 1. Each fetch builds its URL from mTag, mPage and mUid,
 * and a page of fewer than ten items removes the footer and ends paging. Long-press delete and
 * unfollow call the server and, on success, drop the item locally and report through IDelListener.
 */
package kuba.com.it.android_kuba.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.bean.FansBean;
import it.com.sylalix.module.adapter.DubbingSharpeAdapter;
import it.com.sylalix.module.adapter.MyFollowAdapter;
import it.com.sylalix.module.adapter.SquareNormalAdapter;
import it.com.sylalix.module.personal.draft.DraftPopupWindow;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.LOG;
import it.com.sylalix.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.dialog.WeiboEditDialog;
import kuba.com.it.android_kuba.dialog.WeiboMenuDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe listener itself, so a pull-down gesture lands in onRefresh.
 */
public class PersonalFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * These four fields are filled by ViewUtils.inject in onCreateView and are null before that
     * call.
     */
    @ViewInject(R.id.square_list_view)
    private ListView mListView;
    @ViewInject(R.id.square_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.empty_view)
    private TextView mEmptyView;
    @ViewInject(R.id.square_circle_image)
    private MaterialProgressImageView mDialog;

    /**
     * The concrete adapter is picked once in initView from mTag, and only one of the three lists
     * below is ever bound to it.
     */
    private BaseAdapter mAdapter;
    /**
     * Set by onScroll and compared with the adapter count to detect that the footer row has
     * scrolled into view.
     */
    private int mLastItem; // 最后一个可见的item
    private View mMoreLayout;
    private TextView mMoreText;
    private View mMoreLoading;
    /**
     * Selects the list kind, the URL in getPath and getDelePath, and which long-press actions
     * exist.
     */
    private int mTag;
    /**
     * Whose list is shown; it goes into every page URL and is compared with the stored uid in
     * isOwn.
     */
    private String mUid;

    /**
     * Backing list for tag 4; for other tags it stays empty.
     */
    private ArrayList<DubbingSharpeBean> mDataList4 = new ArrayList<DubbingSharpeBean>();
    private ArrayList<CampaignPageBean> mDataList = new ArrayList<CampaignPageBean>();
    private ArrayList<FansBean> mFansList = new ArrayList<FansBean>();
    /**
     * One-based page number sent to the server; it is bumped before loadMore and stepped back if
     * that request fails.
     */
    private int mPage = 1;
    private DraftPopupWindow deletePop;
    /**
     * Cleared once a response returns fewer than ten items, which stops the scroll listener from
     * asking for more.
     */
    private boolean mHasNext = true;
    private WeiboMenuDialog menuDialog;
    private WeiboEditDialog weiboEditDialog;
    /**
     * Optional callback told about successful deletes and unfollows; it may be null.
     */
    private IDelListener mListener;

    /**
     * Keeps tag and uid in the arguments Bundle rather than in fields, so the framework can
     * restore them when it re-creates the fragment.
     */
    public static PersonalFragment newInstance(int tag, String uid) {
        PersonalFragment f = new PersonalFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        args.putString("uid", uid);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        // Injection must run first, because initView and requestData use the injected views.
        ViewUtils.inject(this, view);
        // Arguments are read before initView because the adapter choice depends on mTag.
        initIntentData();
        initView();
        requestData();
        return view;
    }

    private void initIntentData() {
        Bundle bundle = this.getArguments();
        // Without arguments, mTag stays 0 and mUid stays null, so the campaign list is shown.
        if (bundle != null) {
            mTag = bundle.getInt("tag");
            mUid = bundle.getString("uid", "");
        }
    }

    private void initView() {
        // The footer row serves both as a "more" button and as a loading indicator, toggled by
        // showLoadingControl.
        mMoreLayout = View.inflate(getActivity(), R.layout.more_layout, null);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.more_text);
        mMoreLoading = mMoreLayout.findViewById(R.id.more_loading);
        mMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner and advances the page before the request, so the URL in
                // loadMore asks for the next page.
                showLoadingControl(true);
                mPage++;
                loadMore();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
        if (isFocus()) {
            mListView.setDivider(this.getResources().getDrawable(R.color.divider_horizontal_gray_969696));
            mListView.setDividerHeight(1);
            // The third argument tells the adapter whether this is the tag 3 list; the cancel
            // listener and mFansList are attached right after.
            mAdapter = new MyFollowAdapter(getActivity(), mUid, 3 == mTag);
            ((MyFollowAdapter) mAdapter).setOnCancelListener(onCancelFansListener);
            ((MyFollowAdapter) mAdapter).setDataList(mFansList);
        } else if (mTag == 4) {
            mAdapter = new DubbingSharpeAdapter(getActivity(), mDataList4, 0);
        } else {
            mAdapter = new SquareNormalAdapter(getActivity(), mDataList, 0);
            ((SquareNormalAdapter) mAdapter).setData(mDataList);
            // Long-press handling is wired only for tags 0 and 1, the two lists that getDelePath
            // can build a delete URL for.
            if (mTag == 0 || mTag == 1)
                ((SquareNormalAdapter) mAdapter).setListener(longClickListener);
        }
        // The footer is added before setAdapter, which older platform versions require for footers
        // to appear.
        mListView.addFooterView(mMoreLayout);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads more only when further pages exist, the footer row is the last visible one
                // and scrolling has come to rest.
                if (mHasNext && mLastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A visible spinner means a page request is still pending, so a second request
                    // is not started and mPage is not advanced twice.
                    if (!(mMoreLoading.getVisibility() == View.VISIBLE)) {
                        showLoadingControl(true);
                        mPage++;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Footer positions count in ListView indexes, so with 10 data rows the footer sits
                // at index 10; if rows 3 to 10 are visible (first 3, count 8), this yields 10,
                // which equals getCount() and marks the footer as reached.
                mLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // 下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * True only when a uid was given and it matches the uid stored in app settings; an empty or
     * null mUid always gives false.
     */
    private boolean isOwn() {
        return !TextUtils.isEmpty(mUid) && mUid.equals(AppSetting.getInstance().readUid());
    }

    /**
     * Expects the clicked view's tag to be an Integer index into mFansList; any other tag type
     * would throw a ClassCastException in the cast below.
     */
    private View.OnClickListener onCancelFansListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            dealCancelFollow(mFansList.get(tag));
        }
    };

    /**
     * Returns false on someone else's list so the long press is not consumed; on the user's own
     * list it always returns true.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean isOwn = isOwn();
            if (!isOwn) {
                return false;
            } else {
                // The row view's tag carries the CampaignPageBean it displays.
                CampaignPageBean cp = (CampaignPageBean) v.getTag();
                // Tag 0 opens the edit/delete menu, while every other tag that reaches here goes
                // straight to the delete confirmation.
                if (mTag == 0) {
                    onWeiboMenu(cp);
                } else {
                    longClick(cp);
                }
            }
            return true;
        }
    };

    /**
     * Sends the unfollow request for one fan and, on success, removes that fan from the shown
     * list.
     */
    private void dealCancelFollow(final FansBean fans) {
        // 取消关注
        HttpUtils mHttp = new HttpUtils(10000);
        // Lets xUtils serve a cached response to an identical GET for up to five seconds.
        mHttp.configCurrentHttpCacheExpiry(5000L);
        String path = getUrl(fans);
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String success = jsonObject.optString("success");
                    // Both checks are needed: a JSON true reads as "true" through optString, and a
                    // string "1" reads as false through optBoolean, so either form counts as
                    // success.
                    if ("1".equals(success) || jsonObject.optBoolean("success")) {
                        UiUtils.showToast("取消关注成功");
                        if (mFansList != null) {
                            // The item is removed only if it is still present, so the adapter
                            // refresh and the callback happen at most once per fan.
                            if (mFansList.contains(fans)) {
                                mFansList.remove(fans);
                                mAdapter.notifyDataSetChanged();
                                if (mListener != null) {
                                    // Unfollow is reported with type 2, no matter whether the list
                                    // is tag 2 or tag 3.
                                    mListener.onDel(2);
                                }
                            }
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        // Falls back to a generic failure text when the server sends no message or
                        // an empty one.
                        message = TextUtils.isEmpty(message) ? "取消关注失败" : message;
                        UiUtils.showToast(message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("取消关注失败");
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    /**
     * The route travels inside the s query parameter, so the session id is joined with & instead
     * of starting a new query.
     */
    private String getUrl(FansBean fans) {
        String path = "user/unfollow";
        String uid = fans.getUser().getUid();
        path += "/uid/" + uid;
        String sessionId = "&session_id=" + AppSetting.getInstance().readSessionId();
        return "https://api.dubbing.example/index.php?s=/api/" + path + sessionId;
    }

    /**
     * The menu dialog and its listener are built once and reused; only the bean is swapped on each
     * call, and the listener uses the bean the dialog passes back.
     */
    private void onWeiboMenu(final CampaignPageBean cp) {
        if (menuDialog == null) {
            menuDialog = new WeiboMenuDialog(getActivity());
            menuDialog.setWeiboMenuListener(new WeiboMenuDialog.IWeiboMenuListener() {
                @Override
                public void onEdit(CampaignPageBean campaignPageBean) {
                    // Edit opens the edit dialog for that bean, while delete reuses the same
                    // confirmation flow as a plain long press.
                    onEditWeibo(campaignPageBean);
                }

                @Override
                public void onDelete(CampaignPageBean campaignPageBean) {
                    longClick(campaignPageBean);
                }
            });
        }
        menuDialog.setCampaignPageBean(cp);
        menuDialog.show();
    }


    /**
     * The edit dialog is built once; on completion the whole list is redrawn so the edited row
     * shows its new content.
     */
    private void onEditWeibo(CampaignPageBean campaignPageBean) {
        if (weiboEditDialog == null) {
            weiboEditDialog = new WeiboEditDialog(getActivity());
            weiboEditDialog.setWeiboMenuListener(new WeiboEditDialog.IWeiboEitListener() {
                @Override
                public void onComplete(CampaignPageBean campaignPageBean) {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        weiboEditDialog.setCampaignPageBean(campaignPageBean);
        weiboEditDialog.show();
    }

    /**
     * Tag -1 skips deletion. The popup text is picked from mTag the first time the popup is built
     * and is not changed on later calls.
     */
    private void longClick(final CampaignPageBean cpb) {
        if (mTag != -1) {
            if (deletePop == null) {
                deletePop = new DraftPopupWindow(getActivity());
                String msg = "确认删除这个作品吗？";
                if (mTag == 1) {
                    msg = "确认删除这个收藏吗？";
                }
                deletePop.setText(msg, "取消", "确定");
            }
            // The listener is replaced on every call so that confirming deletes the bean from this
            // long press, not the one captured when the popup was first made.
            deletePop.setDraftPopupListener(new DraftPopupWindow.IDraftPopupListener() {
                @Override
                public void onSave() {

                }

                @Override
                public void onOk() {
                    deleteItem(cpb);
                }
            });
            deletePop.show();
        }
    }

    /**
     * Deletes one entry on the server and, on success, removes it from mDataList and reports mTag
     * to the listener.
     */
    private void deleteItem(final CampaignPageBean cpb) {
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        // getDelePath receives both ids, but it only places weiboid into the URL.
        String path = getDelePath(cpb.getWeibo_id(), cpb.getId());
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String success = jsonObject.optString("success");
                    if ("1".equals(success) || jsonObject.optBoolean("success")) {
                        // Removal goes through List.remove, which uses equals, so the bean must
                        // match the one held in mDataList.
                        mDataList.remove(cpb);
                        mAdapter.notifyDataSetChanged();
                        UiUtils.showToast("删除成功");
                        if (mListener != null) {
                            mListener.onDel(mTag);
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        message = TextUtils.isEmpty(message) ? "删除失败" : message;
                        UiUtils.showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showToast("删除失败");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
            }
        });
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
        mHasNext = true;
        // A footer count of zero means a short page removed the footer, so it is put back with its
        // text showing.
        int count = mListView.getFooterViewsCount();
        if (count == 0) {
            mListView.addFooterView(mMoreLayout);
            showLoadingControl(false);
        }
        requestData();
    }

    /**
     * Fetches the current mPage and replaces the shown list; at startup and after a refresh, mPage
     * is 1.
     */
    private void requestData() {
        // Only one of the three lists is ever filled for a given tag, so at least one is always
        // empty and the centre progress view is shown on every call.
        if (mDataList.size() == 0) {
            mDialog.setVisibility(View.VISIBLE);
            mDialog.createProgressView(getActivity(), mSwipeRefreshLayout);
            mDialog.setRefreshing(true);
        }
        if (mFansList.size() == 0) {
            mDialog.setVisibility(View.VISIBLE);
            mDialog.createProgressView(getActivity(), mSwipeRefreshLayout);
            mDialog.setRefreshing(true);
        }
        if (mDataList4.size() == 0) {
            mDialog.setVisibility(View.VISIBLE);
            mDialog.createProgressView(getActivity(), mSwipeRefreshLayout);
            mDialog.setRefreshing(true);

        }
        // Swipe refresh stays disabled until the response or failure callback turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        String path = getPath();
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                if (!isFocus()) {
                    if (4 == mTag) {
                        ArrayList<DubbingSharpeBean> list = DubbingSharpeBean.getDubbingSharpeList(json);
                        // The old rows are replaced only when the response has items, so an empty
                        // or unparseable reply leaves the current list on screen.
                        if (list != null && list.size() > 0) {
                            mDataList4.clear();
                            LOG.printLog("mDataList = " + mDataList4.size());
                            mDataList4.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The URL asks for 10 per page, so fewer than ten means the last page; for
                        // example, 7 rows remove the footer and stop paging.
                        if (mDataList4 == null || mDataList4.size() < 10) {
                            mListView.removeFooterView(mMoreLayout);
                            mHasNext = false;
                        }
                    } else {
                        ArrayList<CampaignPageBean> temp = CampaignPageBean.getCampaignPageItems(json);
                        if (temp != null && temp.size() > 0) {
                            mDataList.clear();
                            LOG.printLog("mDataList = " + mDataList.size());
                            mDataList.addAll(temp);
                            mAdapter.notifyDataSetChanged();
                        }
                        // mDataList is a field that is never reassigned, so the null test is
                        // always false and only the size test decides.
                        if (mDataList == null || mDataList.size() < 10) {
                            mListView.removeFooterView(mMoreLayout);
                            mHasNext = false;
                        }
                    }
                } else {
                    // Tags 2 and 3 parse the reply as users rather than as entries.
                    List<FansBean> temp = FansBean.parser(json);
                    if (temp != null && temp.size() > 0) {
                        mFansList.clear();
                        LOG.printLog("mDataList = " + mFansList.size());
                        mFansList.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mFansList == null || mFansList.size() < 10) {
                        mListView.removeFooterView(mMoreLayout);
                        mHasNext = false;
                    }
                }
                // Resets the footer, both spinners and the swipe gesture once the list is settled.
                showLoadingControl(false);
                mDialog.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }

            // On failure the old data stays; only the spinners stop and swipe is enabled again.
            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
                mDialog.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * Appends the page mPage, which the caller has already advanced, to the list bound to this
     * tag.
     */
    private void loadMore() {
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        String path = getPath();
        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                if (!isFocus()) {
                    if (mTag == 4) {
                        // Unlike requestData, this path appends to the list without clearing it.
                        List<DubbingSharpeBean> moreDataList = DubbingSharpeBean.getDubbingSharpeList(json);
                        if (moreDataList != null) {
                            LOG.printLog("moreDataList = " + moreDataList.size());
                        }
                        if (moreDataList != null && moreDataList.size() > 0) {
                            mDataList4.addAll(moreDataList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // A null result also ends paging, so an unparseable reply removes the
                        // footer and stops further loads.
                        if (moreDataList == null || moreDataList.size() < 10) {
                            mListView.removeFooterView(mMoreLayout);
                            mHasNext = false;
                        }

                    } else {
                        List<CampaignPageBean> moreDataList = CampaignPageBean.getCampaignPageItems(json);
                        if (moreDataList != null) {
                            LOG.printLog("moreDataList = " + moreDataList.size());
                        }
                        if (moreDataList != null && moreDataList.size() > 0) {
                            mDataList.addAll(moreDataList);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (moreDataList == null || moreDataList.size() < 10) {
                            mListView.removeFooterView(mMoreLayout);
                            mHasNext = false;
                        }
                    }
                } else {
                    List<FansBean> moreDataList = FansBean.parser(json);
                    if (moreDataList != null) {
                        LOG.printLog("moreDataList = " + moreDataList.size());
                    }
                    if (moreDataList != null && moreDataList.size() > 0) {
                        mFansList.addAll(moreDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (moreDataList == null || moreDataList.size() < 10) {
                        mListView.removeFooterView(mMoreLayout);
                        mHasNext = false;
                    }
                }
                showLoadingControl(false);
                mDialog.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.showToast(R.string.http_fail);
                showLoadingControl(false);
                // Steps the page back so the next scroll or tap asks for the same page again.
                mPage--;
                mDialog.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    /**
     * true swaps the footer text for the spinner, false swaps it back; the scroll listener reads
     * the spinner visibility as a "request in flight" flag.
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

    /**
     * Tags 2 and 3 are the follow lists that use FansBean and MyFollowAdapter.
     */
    private boolean isFocus() {
        return mTag == 2 || mTag == 3;
    }

    /**
     * Builds the list URL from mTag, mPage and mUid; for example tag 3, page 2 and uid u give
     * user/getfans/page/2/uid/u/count/10 after the base, then &session_id= and the stored session
     * id.
     */
    private String getPath() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.dubbing.example/index.php?s=/api/");
        sb.append("user");
        switch (mTag) {
            case 0:
                sb.append("/applist");
                break;
            case 1:
                sb.append("/collectinglist");
                break;
            case 2:
                sb.append("/getfollowing");
                break;
            case 3:
                sb.append("/getfans");
                break;
            case 4:
                sb.append("/mystufflist");
                break;
            // Tags outside 0 to 4 add no action, so the path goes straight from user to the page
            // segment.
            default:
                break;
        }
        sb.append("/page/" + mPage);
        sb.append("/uid/" + mUid);
        sb.append("/count/10");
        sb.append("&session_id=" + AppSetting.getInstance().readSessionId());
        return sb.toString();
    }

    /**
     * Builds the delete URL for the current tag: tag 0 deletes by weibo id, tag 1 removes a
     * collection entry by weibo id, and tag 4 appends only its list segment.
     */
    private String getDelePath(String weiboid, String id) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.dubbing.example/index.php?s=/api/");
        switch (mTag) {
            case 0:
                sb.append("/weibo/deleteweibo/");
                sb.append("weibo_id/" + weiboid);
                break;
            case 1:
                sb.append("/user/collecting");
                sb.append("/type/del");
                sb.append("/weibo_id/" + weiboid);
                break;
            case 4:
                sb.append("/mystufflist");
                break;
            // Any other tag yields just the base URL followed by the session id.
            default:
                break;
        }
        sb.append("&session_id=" + AppSetting.getInstance().readSessionId());
        return sb.toString();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setIDelListener(IDelListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives mTag after a successful delete and 2 after a successful unfollow.
     */
    public interface IDelListener {

        void onDel(int type);

    }
}
