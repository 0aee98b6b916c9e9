/*
 * Loads the category list for the differ value passed in the arguments, then builds one tab per
 * category, each showing a CategoryListFragment for that differ and category id. onCreateView
 * reads the argument, styles the tab strip and sends the request. The pager is filled only after a
 * non-empty response, so until then the strip has no pager and only the waiting view shows.
 * mDataList is the same list object the adapter reads, so it is refilled before the adapter is
 * created.
 */
package it.com.sylalix.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.CategoryBean;
import it.com.sylalix.ui.PagerSlidingTabStrip;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

/**
 * 配音分类 动态的分类Tab加载
 */
public class DubbingShapeFragment extends BaseBaseFragment {

    /**
     * Argument key holding the differ string. Its value is sent in the category request and handed
     * to every tab's fragment.
     */
    public static final String BUNDLE_KEY_DIFFER = "bundle_key_differ";

    @ViewInject(R.id.kuba_dubbing_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.kuba_dubbing_pager_sliding_tab_strip)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;


    @ViewInject(R.id.waiting_view)
    private WaitingView loadingView;

    /**
     * Shared by reference with MyPagerAdapter, which keeps this same list object.
     */
    private List<CategoryBean> mDataList = new ArrayList<>();

    /**
     * Replaced by the argument value in initData before any request is made.
     */
    private String mDiffer = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuba_fragment_dubbing, container, false);

        ViewUtils.inject(this, view);

        // initData must run before loadDatas because the request path uses mDiffer.
        initData();
        initTabsValue();

        loadDatas(true);
        return view;
    }

    private void loadDatas(final boolean isRefresh) {

        HttpUtils mHttp = new HttpUtils(10000);

        // Example: a differ of "1" makes the path end in differ/1.
        String path = "http://www.api-host.example/index.php?s=/api/public/getvideocategory2/differ/" + mDiffer;

        mHttp.configCurrentHttpCacheExpiry(5000);

        mHttp.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hidden on success whether or not any categories came back.
                loadingView.hide();

                String json = responseInfo.result;
                List<CategoryBean> cbs = CategoryBean.getCategoryList(json);
                // On a null or empty result, or once the fragment has left its activity, the pager
                // gets no adapter, and no message is shown.
                if (null != cbs && cbs.size() > 0 && getActivity() != null) {
                    // Replaces what an earlier load of a recreated view left in the list.
                    mDataList.clear();
                    mDataList.addAll(cbs);
                    iniViewPager();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingView.hide();
                // On failure the waiting view is hidden and a toast is shown. The pager stays
                // empty, and no second request is sent.
                UiUtils.showToast("分类加载失败");
            }

        });

        // Shown after the request is handed to the client; both callbacks hide it.
        loadingView.show();
    }

    private void iniViewPager() {
        // Each call builds a new adapter over mDataList. The cast requires a MainActivity host,
        // and the caller has already checked that getActivity is non-null.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mDataList));
        ((MainActivity) getActivity()).mMenu.setTouchModeAbove(0);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void initData() {
        // Requires the fragment to have been created with an arguments bundle. If the key is
        // missing, getString returns null instead of keeping "0".
        this.mDiffer = getArguments().getString(BUNDLE_KEY_DIFFER);
    }

    /**
     * Example of the dp conversion: 1 dp is 1.5 px at density 1.5, and the int cast truncates it
     * to 1 px. 0 dp gives no underline.
     */
    private void initTabsValue() {
        // 底部游标颜色
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.middle_red));
        // tab的分割线颜色
        mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        // tab背景
        mPagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // tab底线高度
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics()));
        // 游标高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.middle_red));
        mPagerSlidingTabStrip.setTextColor(Color.GRAY);

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<CategoryBean> categoryBeans;

        public MyPagerAdapter(FragmentManager fm, List<CategoryBean> categoryBeans) {
            super(fm);
            this.categoryBeans = categoryBeans;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the category names, in the order the response lists them.
            return categoryBeans.get(position).getCategory();
        }

        @Override
        public int getCount() {
            // The count follows the shared list, which holds at least one category once the
            // adapter exists.
            return categoryBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab passes the fragment's differ value and its own category id to
            // CategoryListFragment.
            return CategoryListFragment.newInstance(mDiffer, categoryBeans.get(position).getId());
        }

    }
}
