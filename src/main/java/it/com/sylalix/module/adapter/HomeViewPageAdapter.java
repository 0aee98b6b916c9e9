package it.com.sylalix.module.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.com.sylalix.module.home.HomeAudioListFragment;
import it.com.sylalix.module.home.HomeVideoListFragment;

/**
 * 首页列表页：count页，第position页是该位置的列表。tag为0时是配音(音频)列表，否则是配形(视频)列表；
 * location是地区。
 */
public class HomeViewPageAdapter extends FragmentPagerAdapter {

	private int mCount;
	private int mTag;
	private String mLocation;

	public HomeViewPageAdapter(FragmentManager fm, int count, int tag, String location) {
		super(fm);
		mCount = count;
		mTag = tag;
		mLocation = location;
	}

	@Override
	public Fragment getItem(int position) {
		if (mTag == 0) {
			return HomeAudioListFragment.createFragment(position, mLocation);
		}
		return HomeVideoListFragment.createFragment(position, mLocation);
	}

	@Override
	public int getCount() {
		return mCount;
	}
}
