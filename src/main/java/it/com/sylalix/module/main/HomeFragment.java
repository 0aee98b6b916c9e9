/*
 * Links a horizontally scrolling image gallery to a view pager, so picking an image shows the
 * matching page. The tag and location arguments are read in onAttach and passed into
 * HomeViewPageAdapter. initView runs from onActivityCreated, after the views are injected; it
 * builds both adapters, styles the gallery and wires the selection listener.
 */
package it.com.sylalix.module.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.R;
import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.module.adapter.HomeViewPageAdapter;
import it.com.sylalix.module.adapter.ImageAdapter;
import it.com.sylalix.ui.CantScrollViewPage;
import it.com.sylalix.ui.CustomGallery;

public class HomeFragment extends BaseBaseFragment {

    public static final String HOME_LIST_TAG = "home_list_tag";
    public static final String HOME_LIST_LOCATION = "home_list_location";
    private int mTag;
    private String mLocation;

    private HomeViewPageAdapter mPageAdapter;
    private ImageAdapter mAdapter;

    @ViewInject(R.id.gallery)
    CustomGallery mGallery;
    @ViewInject(R.id.home_view_page)
    CantScrollViewPage mViewPage;

    public HomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires arguments to be set before attach. A missing tag defaults to 0, and a missing
        // location stays null and is passed on as is.
        mTag = getArguments().getInt(HOME_LIST_TAG,0);
        mLocation = getArguments().getString(HOME_LIST_LOCATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.home, container,false);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mAdapter = new ImageAdapter(getActivity());
        // Takes mAdapter.getSize(), so the image adapter must be created first.
        mPageAdapter = new HomeViewPageAdapter(getChildFragmentManager(),
                mAdapter.getSize(), mTag,mLocation);
        mGallery.setAdapter(mAdapter);
        mGallery.setUnselectedAlpha(0.2f);
        mGallery.setUnselectedSaturation(1);
        mGallery.setUnselectedScale(0.5f);
        mGallery.setSpacing(0);//间距
        mGallery.setMaxRotation(0);
        mGallery.setScaleDownGravity(0.5f);//设置未被选中的View的缩放原点
        mGallery.setActionDistance(Integer.MAX_VALUE);//滑动的最大距离
        mGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting this gesture, so a horizontal drag stays
                // with the gallery. Returning false leaves the event for the gallery's own
                // handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mViewPage.setAdapter(mPageAdapter);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Folds any gallery position onto a page index: with 4 images, position 9 gives
                // page 1. Passing false switches pages without the smooth scroll animation.
                mViewPage.setCurrentItem(position % mAdapter.getSize(), false);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Start far into the item range so the gallery can scroll both ways
        mGallery.setSelection(1073741822);
    }
}
