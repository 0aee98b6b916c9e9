/*
 * Shows a grid of SquareBean items inside a pull-to-refresh layout and keeps the item list across
 * recreation through the saved-state Bundle. onCreate restores or creates the list, onCreateView
 * inflates the layout, binds the annotated views and passes the list to the adapter, and
 * onSaveInstanceState writes the list back under the same "Data" key.
 */
package it.com.sylalix.module.personal;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.R;
import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.SquareBean;
import it.com.sylalix.module.adapter.SquareAdapter;
import it.com.sylalix.ui.MaterialProgressImageView;

import java.util.ArrayList;

public class StuffFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.gridView) private GridView mGridView;
    @ViewInject(R.id.kuba_refresh_layout) private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.kuba_circle_image) private MaterialProgressImageView mProgressView;

    /**
     * Backing list for the grid; onCreate guarantees it is non-null before onCreateView reads it.
     */
    private ArrayList<SquareBean> mDataList;
    private SquareAdapter mAdapter;


    public static StuffFragment newInstance(int tag, int num) {
        StuffFragment f = new StuffFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Key must match the one written in onSaveInstanceState; a missing key yields null,
            // which the next check replaces.
            mDataList = savedInstanceState.getParcelableArrayList("Data");
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuba_fragment_grid, null);
        // Fills the @ViewInject fields from the inflated view, so it must run before mGridView or
        // mSwipeRefreshLayout are touched.
        ViewUtils.inject(this, view);

        // Only an empty list gets four default entries, so a restored non-empty list is shown as
        // saved.
        if (mDataList.isEmpty()) {
            mDataList.add(new SquareBean());
            mDataList.add(new SquareBean());
            mDataList.add(new SquareBean());
            mDataList.add(new SquareBean());
        }

        mAdapter = new SquareAdapter(getActivity(), mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.middle_red);
        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the list is null no key is written, and onCreate then falls back to a new empty
        // list.
        if (mDataList != null) {
            outState.putParcelableArrayList("Data", mDataList);
        }
    }
}
