/*
 * Shows eight fixed tabs in a ViewPager linked to a sliding tab strip, each tab a
 * RefreshListFragment chosen by its index. onCreateView injects the views, gives the pager its
 * adapter, links the strip to the pager, records the selected page, and then styles the strip.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.ui.PagerSlidingTabStrip;

import kuba.com.it.android_kuba.R;

/**
 * 配音Tabs 界面
 */
public class DubbingFragment extends BaseBaseFragment {
    @ViewInject(R.id.kuba_dubbing_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.kuba_dubbing_pager_sliding_tab_strip)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private int mSelectPos;
    private int mScrollState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuba_fragment_dubbing, container, false);

        ViewUtils.inject(this, view);

        // The child fragment manager is used because the pages live inside this fragment. The host
        // must be a MainActivity for the cast on the next line.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        ((MainActivity) getActivity()).mMenu.setTouchModeAbove(0);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        // Keeps mSelectPos at the most recently selected tab index.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int pos) {
                mSelectPos = pos;
            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }
        });

        initTabsValue();
        return view;
    }

    /**
     * Sizes are converted from dp to pixels for the current screen. 0 dp removes the underline,
     * and 1 dp gives a 2 px indicator on a density-2.0 display.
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
        /**
         * The order of the titles fixes each page's index, which getItem passes to
         * RefreshListFragment. Reordering the titles changes which list each tab shows.
         */
        private final String[] TITLES = {"最热", "已下载", "合作", "创意", "方言",
                "影音", "专栏", "随机"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager does not yet hold a fragment
            // for the position. The second argument is always 0 here.
            return RefreshListFragment.newInstance(position, 0);
        }

    }
}
