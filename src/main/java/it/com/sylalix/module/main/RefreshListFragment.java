/*
 * Shows the items of one category id as a pull-to-refresh list, loaded with one unpaged HTTP
 * request. newInstance stores the position and tag in the fragment arguments and in static fields.
 * onCreate restores any saved rows, reads the arguments and builds the request URL, and
 * onCreateView binds the adapter to the list. onActivityCreated loads only when there are no rows,
 * so a list restored from saved state is not fetched again until the user pulls to refresh. Both
 * loads replace mDataList wholesale and pass the new list to the adapter.
 */
package it.com.sylalix.module.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.DubbingSharpeBean;
import it.com.sylalix.module.adapter.DubbingSharpeAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;

import java.util.ArrayList;

import kuba.com.it.android_kuba.R;

public class RefreshListFragment extends BaseBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TAG = "tag";
    private static final String METHOD = "weibo/stufflist/categoryid/";
    /**
     * Static copies of the last newInstance values, shared by every instance; onCreate uses them
     * only as defaults when the arguments are missing or lack a key.
     */
    private static int sTag;
    private static int sPosition;
    private int mPosition;
    private int mTag;

    @ViewInject(R.id.kuba_refresh_list_view)
    private ListView mListView;
    @ViewInject(R.id.kuba_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.kuba_circle_image)
    private MaterialProgressImageView mProgressView;

    /**
     * May be restored from saved state; each successful load replaces this reference instead of
     * filling the old list.
     */
    private ArrayList<DubbingSharpeBean> mDataList;
    private DubbingSharpeAdapter mAdapter;
    private String mPath;

    /**
     * Position and tag go into the fragment's arguments, so each instance keeps its own values.
     */
    public static RefreshListFragment newInstance(int position, int tag) {
        RefreshListFragment fragment = new RefreshListFragment();

        sPosition = position;
        sTag = tag;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_TAG, tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Saved under "Data" and read back in onCreate, letting onActivityCreated skip the first load.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDataList != null) {
            outState.putParcelableArrayList("Data", mDataList);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mDataList = savedInstanceState.getParcelableArrayList("Data");
        }
        if (mDataList == null) {
            mDataList = new ArrayList<DubbingSharpeBean>();
        }
        Bundle args = getArguments();
        mPosition = args != null ? args.getInt(ARG_POSITION, sPosition) : sPosition;
        mTag = args != null ? args.getInt(ARG_TAG, sTag) : sTag;
        // Only the position is added, e.g. position 3 gives ...categoryid/3; no page or count
        // segments are used.
        mPath = "http://www.dubbing.example/index.php?s=/api/" + METHOD + mPosition;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kuba_fragment_refresh_list, container, false);
        ViewUtils.inject(this, rootView);

        // The adapter starts with the current list, which may be the restored one; mTag sets its
        // mode.
        mAdapter = new DubbingSharpeAdapter(getActivity(), mDataList, mTag);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 设置下拉刷新监听事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新动画
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
        return rootView;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-empty list (restored rows) skips the request; the swipe gesture stays off until
        // the callback turns it back on.
        if (mDataList != null && mDataList.size() == 0) {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.createProgressView(getActivity(), mSwipeRefreshLayout);
            mProgressView.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
            HttpUtils mHttp = new HttpUtils(10 * 1000);
            mHttp.configCurrentHttpCacheExpiry(5 * 1000);
            mHttp.send(HttpRequest.HttpMethod.GET, mPath,
                    new RequestCallBack<String>() {
                        @Override public void onLoading(long total, long current,
                                                        boolean isUploading) {

                        }

                        @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                            String json = responseInfo.result;
                            ArrayList<DubbingSharpeBean> list =
                                    DubbingSharpeBean.getDubbingSharpeList(json);
                            if (list != null) {
                                // Because the list reference is replaced, the adapter is given the
                                // new list with setData before it is told to redraw.
                                mDataList = list;
                                mAdapter.setData(mDataList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The callback may run after the fragment is detached, and the
                                // toast needs the activity as its context.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            R.string.http_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            mProgressView.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(true);
                        }

                        @Override public void onStart() {

                        }

                        @Override public void onFailure(HttpException error, String msg) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.http_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            mProgressView.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                    }
            );
        }
    }

    /**
     * Sends the same request again; on success the whole list is replaced by the new rows.
     */
    @Override public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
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
                        if (list != null) {
                            mDataList = list;
                            mAdapter.setData(mDataList);
                            mAdapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.http_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mProgressView.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override public void onStart() {

                    }

                    // A failed refresh shows a toast when the activity is still there and stops
                    // the swipe spinner.
                    @Override public void onFailure(HttpException error, String msg) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.http_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }
}
