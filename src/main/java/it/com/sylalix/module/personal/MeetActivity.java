package it.com.sylalix.module.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.ui.PagerSlidingTabStrip;
import com.sydefen.framework.third.UmengSDK;

import kuba.com.it.android_kuba.R;

public class MeetActivity extends FragmentActivity {
	@ViewInject(R.id.kuba_dubbing_pager_sliding_tab_strip)
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	@ViewInject(R.id.kuba_dubbing_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.kuba_activity_refresh_list_back_ib)
	private ImageButton mBackIb;
	private String loginType = "qq";
	private static final long DOUBLE_CLICK_EXIT_TIME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet);
		ViewUtils.inject(this);
		mBackIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginType = AppSetting.getInstance().getLoginType();
		initTabsValue();
		initView();
	}

	private void initView() {
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setShouldExpand(true);
		if (!isSina()) {
		}
	}

	/**
	 * 初始化滑动指示器
	 */
	private void initTabsValue() {

		// 底部游标颜色
		mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
				R.color.middle_red));

		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		mPagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 底部游标高度
		mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics()));

		// 游标高度
		mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics()));

		mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(
				R.color.middle_red));
		mPagerSlidingTabStrip.setTextColor(Color.GRAY);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "微博好友","手机联系人" };
		private final String[] IDS =  { "sina", "phone" };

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
			MeetFragment fragment = new MeetFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", IDS[position]);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	/**
	 * 是否是新浪登录
	 */
	private boolean isSina() {
		return !TextUtils.isEmpty(loginType) && loginType.equals("sina");
	}

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	protected void onStatisticsResume() {
		UmengSDK.onResume(this);
	};

	protected void onStatisticsPause() {
		UmengSDK.onPause(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

}
