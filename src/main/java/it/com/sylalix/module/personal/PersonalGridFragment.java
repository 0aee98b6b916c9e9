/*
 * Shows one user's list in a grid, with the list kind chosen by the tag argument: tags 0, 1 and 4
 * use a two-column works adapter and tags 2 and 3 a one-column follow adapter. onCreateView reads
 * the arguments, builds the adapter and grid, and then fires one GET request. dealRequestSuccess
 * parses the reply into the matching adapter. mIsRequestData lets only one request through until a
 * pull-to-refresh clears it. The empty label is synced with the adapter count after setup, after
 * each reply and on every resume.
 */
package it.com.sylalix.module.personal;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import it.com.sylalix.bean.FansBean;
import it.com.sylalix.module.adapter.MyFollowAdapter;
import it.com.sylalix.module.adapter.MyWorksAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

/**
 * @Desc 我的背景、收藏、粉丝、关注公用一个Grid
 */
public class PersonalGridFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created once by initAdapter, and its concrete type must match the casts in
     * dealRequestSuccess for the same mTag.
     */
    private BaseAdapter mAdapter;
    @ViewInject(R.id.gridView)
    private GridView mGridView;
    /**
     * List kind from the arguments; getUrl, initAdapter, initUi and dealRequestSuccess all branch
     * on it.
     */
    private int mTag;
    private String mUid;
    @ViewInject(R.id.kuba_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number put into the request path; onRefresh sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Set before a request goes out and cleared only by onRefresh, so a second requestData call is
     * skipped until then.
     */
    private boolean mIsRequestData;
    @ViewInject(R.id.kuba_circle_image)
    private MaterialProgressImageView mProgressView;
    @ViewInject(R.id.empty_tv)
    private TextView mEmptyTv;


    /**
     * Stores tag and uid in the arguments bundle, where initIntentData reads them back under the
     * same keys.
     */
    public static PersonalGridFragment newInstance(int tag, String uid) {
        PersonalGridFragment fragment = new PersonalGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first because initUi uses the injected views. initIntentData must
        // run before initUi and requestData, since both depend on mTag and mUid.
        View view = inflater.inflate(R.layout.kuba_fragment_grid, null);
        ViewUtils.inject(this, view);
        initIntentData();
        initUi();
        requestData();
        return view;
    }

    /**
     * 意图
     */
    private void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getInt("tag");
            // A missing uid becomes an empty string, which makes isOwn false.
            mUid = bundle.getString("uid", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks make this do nothing if the view was never built. Otherwise it
        // re-applies the empty-label rule when the fragment comes back.
        if (mAdapter != null && mEmptyTv != null) {
            if (mAdapter.getCount() == 0) {
                mEmptyTv.setVisibility(View.VISIBLE);
            } else {
                mEmptyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否是自己的界面
     */
    private boolean isOwn() {
        // True only when mUid is non-empty and equals the stored uid of the current user.
        return !TextUtils.isEmpty(mUid) && mUid.equals(AppSetting.getInstance().readUid());
    }

    /**
     * 显示Ui
     */
    private void initUi() {
        initAdapter();
        if (mTag == 2 || mTag == 3) {
            // Tags 2 and 3 show follow rows, one per line.
            mGridView.setNumColumns(1);
        } else {
            mGridView.setNumColumns(2);
        }
        mGridView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);

        // Before the first reply the adapter is normally empty, so the empty label shows until
        // data arrives.
        if (mAdapter.getCount() == 0) {
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        if (mAdapter == null) {
            // Any tag other than 0 to 4 leaves mAdapter null.
            switch (mTag) {
                case 0:
                    mAdapter = new MyWorksAdapter(getActivity(), isOwn(), mTag);
                    break;
                case 1:
                    mAdapter = new MyWorksAdapter(getActivity(), isOwn(), mTag);
                    break;
                case 2:
                    mAdapter = new MyFollowAdapter(getActivity(), mUid, false);
                    break;
                case 3:
                    mAdapter = new MyFollowAdapter(getActivity(), mUid, true);
                    break;
                case 4:
                    mAdapter = new MyWorksAdapter(getActivity(), isOwn(), mTag);
                    break;
            }
        }
    }

    //
    // 请求网络
    //


    private void requestData() {
        if (!mIsRequestData) {
            mIsRequestData = true;
            // Allows a 10000 ms timeout and keeps cached GET replies for 5000 ms.
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000);
            mHttp.send(HttpRequest.HttpMethod.GET, getUrl(), new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dealRequestSuccess(responseInfo.result);
                    // The spinner is turned off on both success and failure, which ends the
                    // refresh started by onRefresh.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.showToast(R.string.http_fail);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            });
        }
    }

    /**
     * 获得返回结果时，处理结果
     */
    private void dealRequestSuccess(String json) {
        // Tags 2 and 3 are parsed as fans data and all other tags as campaign pages. The casts
        // rely on initAdapter having made the matching adapter type.
        if (mTag == 2 || mTag == 3) {
            List<FansBean> fansList = FansBean.parser(json);
            ((MyFollowAdapter) mAdapter).setDataList(fansList);
        } else {
            ArrayList<CampaignPageBean> campaignList = CampaignPageBean.getCampaignPageItems(json);
            ((MyWorksAdapter) mAdapter).setDataList(campaignList);
        }
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * 获得url
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.app.example/index.php?s=/api/");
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
        }
        // Example for tag 3, page 1 and uid 42: user/getfans/page/1/uid/42/count/10, followed by
        // the session id.
        sb.append("/page/" + mPage);
        sb.append("/uid/" + mUid);
        sb.append("/count/" + 10);
        // The session id is added with an ampersand after the path segments.
        sb.append("&session_id=" + AppSetting.getInstance().readSessionId());
        return sb.toString();
    }

    //
    // 刷新
    //

    @Override
    public void onRefresh() {
        // Clears the guard and resets to page 1 so that requestData sends a fresh first-page
        // request.
        mIsRequestData = false;
        mPage = 1;
        mSwipeRefreshLayout.setRefreshing(true);
        requestData();
    }
}
