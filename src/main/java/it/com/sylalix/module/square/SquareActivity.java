package it.com.sylalix.module.square;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.module.main.SquareSearchAct;
import it.com.sylalix.ui.PagerSlidingTabStrip;
import com.sydefen.framework.third.UmengSDK;

import kuba.com.it.android_kuba.R;

public class SquareActivity extends ActionBarActivity{
    
    private String mKey;
    private String mName; 
    
    @ViewInject(R.id.kuba_activity_square_left_ib)
    private ImageButton mLeftIb;
    @ViewInject(R.id.kuba_activity_square_right_ib)
    private ImageButton mRightIb;
    @ViewInject(R.id.kuba_activity_square_title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.kuba_activity_square_tab_psts)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    @ViewInject(R.id.kuba_activity_square_content_vp)
    private ViewPager mViewPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square);
        ViewUtils.inject(this);
        initViews();
        initTabsValue();
        initDatas();
    }
    
    private void initViews() {
        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        mName = intent.getStringExtra("value");
        mTitleTv.setText(mName);
        mLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In "focus" mode the right button refreshes the single list instead of opening search
                if("focus".equals(mKey)){
                    SquareFragment sf = (SquareFragment) getSupportFragmentManager().getFragments().get(0);
                    sf.onRefresh();
                }else{
                    Intent intent = new Intent(SquareActivity.this, SquareSearchAct.class);
                    startActivity(intent);
                }
            }
        });
        
    }
    
    private void initTabsValue() {
    	mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.middle_red));
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		mPagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics()));
		mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
    			TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.middle_red));
		mPagerSlidingTabStrip.setTextColor(Color.GRAY);
    }
    
    private void initDatas(){

    	if("focus".equals(mKey)){
        	mRightIb.setBackgroundResource(R.drawable.kuba_right_refresh);
        	mPagerSlidingTabStrip.setVisibility(View.GONE);
        }
    	mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setShouldExpand(true);
    }

    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    protected void onStatisticsResume() {
        UmengSDK.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengSDK.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }
    
    public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		private final String[] TITLES = { "新品", "热度"};

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return "focus".equals(mKey) ? 1 : TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new SquareFragment();
			Bundle bundle = new Bundle();
			bundle.putString("key", mKey);
			bundle.putString("value", mName);
			if(position==0){
				bundle.putString("orderby", "");	
			}else{
				bundle.putString("orderby", "hot");
			}
			fragment.setArguments(bundle);
			return fragment;
		}

	}
}
