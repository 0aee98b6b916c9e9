/*
 * Builds a tabbed pager of eight list pages under a sliding tab strip. onCreateView injects the
 * views, attaches MyPagerAdapter to the ViewPager, links the strip to it and then styles the strip
 * in initTabsValue. The host is cast to MainActivity, so the fragment only works inside that
 * activity.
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

public class ShapeFragment extends BaseBaseFragment {

    private int mSelectPos;
    private int mScrollState;
    @ViewInject(R.id.kuba_sharpe_pager_sliding_tab_strip)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private MyPagerAdapter mPagerAdapter;
    @ViewInject(R.id.kuba_sharpe_viewpager)
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.kuba_fragment_sharpe, container, false);
        ViewUtils.inject(this, view);

        ((MainActivity) getActivity()).mMenu.setTouchModeAbove(0);
        // The child fragment manager is used because the page fragments live inside this fragment
        // rather than directly in the activity.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        // The listener only records the selected page index in mSelectPos; scrolling callbacks do
        // nothing.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mSelectPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initTabsValue();
        return view;
    }

    /**
     * Sizes are given in dp and converted to pixels for the screen density: at a density of 3.0
     * the 1 dp indicator is 3 px tall, and the 0 dp underline makes no visible line.
     */
    private void initTabsValue() {

        // 底部游标颜色
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.middle_red));
        // tab的分割线颜色
        mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        // tab背景
        mPagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // tab底线高度
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics()));
        // 游标高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // 选中的文字颜色
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.middle_red));
        // 正常文字颜色
        mPagerSlidingTabStrip.setTextColor(Color.GRAY);
    }

    /**
     * Supplies one page per title; the titles array fixes the page count at 8, and getPageTitle
     * indexes it directly, so positions must stay within 0 to 7.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"最热", "已下载", "合作", "创意", "方言", "影音", "专栏", "随机"};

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
            // Each page is a RefreshListFragment built from its tab position and the fixed second
            // argument 1. FragmentPagerAdapter calls this only when no fragment for that position
            // exists yet in the fragment manager.
            return RefreshListFragment.newInstance(position, 1);
        }

    }
}
