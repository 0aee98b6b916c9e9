/*
 * Shows the subcategories of one top category in a pull-to-refresh list, fetched as JSON from a
 * URL fixed when the fragment is created. newInstance packs the differ value, the top category id
 * and that URL into the arguments. onCreateView unpacks them and binds the adapter to mDataList,
 * and onActivityCreated runs the first GET only while that list is empty. A swipe repeats the GET
 * and replaces the list, and tapping a row opens RefreshListActivity with the chosen subcategory.
 */
package it.com.sylalix.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import it.com.sylalix.R;
import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.CategoryBean;
import it.com.sylalix.module.adapter.holder.NewDubbingSharpeAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_POSITION = "position";
    private static final String METHOD = "public/getvideocategory/";
    private String mPath;
    /**
     * Shared with the adapter and read by the click listener, so a row position indexes straight
     * into it. It lives as long as the fragment instance, so when only the view is rebuilt, a
     * filled list makes onActivityCreated skip the reload.
     */
    private ArrayList<CategoryBean> mDataList = new ArrayList<>();
    private NewDubbingSharpeAdapter mAdapter;
    private String mDiffer;
    private String mTopCategoryId;

    @ViewInject(R.id.kuba_refresh_list_view)
    private ListView mListView;
    @ViewInject(R.id.kuba_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.kuba_refresh_empty_tv)
    private TextView mEmptyView;
    @ViewInject(R.id.kuba_circle_image)
    private MaterialProgressImageView mProgressView;

    public static CategoryListFragment newInstance(String differ, String topCategoryId) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("differ", differ);
        args.putString("topCategoryId", topCategoryId);
        // The differ value is appended as the last path segment of the endpoint; a null differ
        // would put the literal text null there.
        args.putString("path", "http://api.dubbing.example/index.php?s=/api/public/getvideocategory/differ/" + differ);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryListFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.kuba_fragment_category_list, container, false);
        ViewUtils.inject(this, rootView);

        // Assumes the fragment was built by newInstance: without arguments, args is null and these
        // reads throw.
        Bundle args = getArguments();
        mDiffer = args.getString("differ");
        mTopCategoryId = args.getString("topCategoryId");
        mPath = args.getString("path");
        mAdapter = new NewDubbingSharpeAdapter(getActivity(), mDataList,mDiffer,mTopCategoryId);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter was given this same list, so list positions and row
                // positions match.
                CategoryBean bean = mDataList.get(position);
                Intent intent = new Intent(CategoryListFragment.this.getActivity(), RefreshListActivity.class);
                intent.putExtra("intent_key_differ", mDiffer);
                intent.putExtra("intent_key_top_category_id", mTopCategoryId);
                intent.putExtra("intent_key_sub_category_id", bean.getId());
                intent.putExtra("intent_key_sub_category_name", bean.getCategory());
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first load runs here; while the list holds data from an earlier load, nothing
        // is fetched. Swiping is switched off until a callback below turns it back on, so a pull
        // cannot start a second request during this one.
        if (mDataList != null && mDataList.size() == 0) {

            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.createProgressView(getActivity(), mSwipeRefreshLayout);
            mProgressView.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);

            LOG.printLog("mPath - "+mPath);
            // Sets a 10000 ms connection timeout. The 5000 ms cache expiry lets a repeated GET of
            // the same URL within five seconds be served from the xUtils cache.
            HttpUtils mHttp = new HttpUtils(10000);
            mHttp.configCurrentHttpCacheExpiry(5000L);
            mHttp.send(HttpRequest.HttpMethod.GET, mPath, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    String json = info.result;
                    List<CategoryBean> list = CategoryBean.getCategoryList(json,mTopCategoryId);
                    // A null list from the parser shows the empty view, while a non-null list,
                    // even one with no items, hides it. Items are appended here, unlike onRefresh,
                    // which clears the list first.
                    if(list != null){
                        mEmptyView.setVisibility(View.GONE);
                        mDataList.addAll(list);
                        mAdapter.setData(mDataList);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    // Runs on both branches, so the spinner stops and swiping works again whatever
                    // the parse result.
                    mProgressView.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    // On failure the list and the empty view keep their previous state; only the
                    // loading indicators are reset.
                    mProgressView.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Sends the same request as the first load, but its success handler clears mDataList
        // before adding, so the list is replaced rather than grown: 5 rows plus a refresh
        // returning 6 leaves 6, not 11.
        mSwipeRefreshLayout.setRefreshing(true);
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);

        LOG.printLog("onRefresh mPath - "+mPath);
        mHttp.send(HttpRequest.HttpMethod.GET,mPath, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String json = info.result;
                List<CategoryBean> list = CategoryBean.getCategoryList(json,mTopCategoryId);
                if(list != null){
                    mEmptyView.setVisibility(View.GONE);
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.setData(mDataList);
                    mAdapter.notifyDataSetChanged();
                }else{
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mProgressView.setRefreshing(false);
                // Both indicators are reset and swiping is re-enabled on success and failure
                // alike, so the next pull is accepted.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                mProgressView.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }
}
