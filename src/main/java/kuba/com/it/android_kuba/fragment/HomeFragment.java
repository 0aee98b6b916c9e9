/*
 * Hosts four HomeChildFragment lists, positions 0 to 3, in a CantScrollViewPage behind four tab
 * labels. A tab tap calls changePage, which moves the pager, and the page-change listener calls
 * changeSelect, so swipes keep the highlight in step as well; changeSelect clears all four tabs
 * and then marks the one at the given index.
 */
package kuba.com.it.android_kuba.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.base.BaseFragment;

import it.com.sylalix.ui.CantScrollViewPage;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.adapter.HomeFragmentAdapter;

public class HomeFragment extends BaseFragment {
	
	@ViewInject(R.id.home_view_page)
	CantScrollViewPage mViewPage;
	
	@ViewInject(R.id.home_tab1)
	TextView homeTab1;
	
	@ViewInject(R.id.home_tab2)
	TextView homeTab2;

	@ViewInject(R.id.home_tab3)
	TextView homeTab3;
	
	@ViewInject(R.id.home_tab4)
	TextView homeTab4;	
	
	private HomeFragmentAdapter mPageAdapter;
	
	@Override
	protected void initView() {
		mView = View.inflate(mContext, R.layout.fragment_home, null);
		ViewUtils.inject(this, mView);
		
		// The fragment handles the clicks itself; onClick maps each tab id to pager index 0 to 3.
		homeTab1.setOnClickListener(this);
		homeTab2.setOnClickListener(this);
		homeTab3.setOnClickListener(this);
		homeTab4.setOnClickListener(this);
	}
	
	/**
	 * An index outside 0 to 3 leaves every tab unselected.
	 */
	private void changeSelect(int position) {
		homeTab1.setSelected(false);
		homeTab2.setSelected(false);
		homeTab3.setSelected(false);
		homeTab4.setSelected(false);
		
		switch (position) {
		case 0:
			homeTab1.setSelected(true);
			break;
		case 1:
			homeTab2.setSelected(true);
			break;
		case 2:
			homeTab3.setSelected(true);
			break;
		case 3:
			homeTab4.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab1:
			changePage(0);
			break;		
		case R.id.home_tab2:
			changePage(1);
			break;
		case R.id.home_tab3:
			changePage(2);
			break;	
		case R.id.home_tab4:
			changePage(3);
			break;			
		}		
	}
	
	private void changePage(int position) {

		int cur = mViewPage.getCurrentItem();
		// Tapping the tab already shown does nothing.
		if (cur != position) {
			changeSelect(position);
			mViewPage.setCurrentItem(position);
		}
	}	

	@Override
	protected void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(HomeChildFragment.createFragment(0));
		fragments.add(HomeChildFragment.createFragment(1));
		fragments.add(HomeChildFragment.createFragment(2));
		fragments.add(HomeChildFragment.createFragment(3));
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		mPageAdapter = new HomeFragmentAdapter(getChildFragmentManager(), fragments);
		mViewPage.setAdapter(mPageAdapter);
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeSelect(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The listener only fires on later page changes, so the first tab is highlighted here by
		// hand.
		changeSelect(0);		
	}

	public static final String HOME_LIST_TAG = "home_list_tag";
	public static final String HOME_LIST_LOCATION = "home_list_location";
}
