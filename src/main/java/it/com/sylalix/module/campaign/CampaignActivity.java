package it.com.sylalix.module.campaign;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;

import it.com.sylalix.ui.PagerSlidingTabStrip;
import com.sydefen.framework.third.UmengSDK;

import kuba.com.it.android_kuba.R;

/**
 * 活动页
 */
public class CampaignActivity extends ActionBarActivity {

    /**
     * 活动类型：最新作品、今日、总排行
     */
    public static final String[] TYPES = {"", "today", "total"};

    /**
     * Intent extra keys; CampaignDetailActivity reads the same keys from the intent this activity
     * forwards.
     */
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_TITLE = "event_title";
    public static final String EVENT_COVER = "event_cover";
    public static final String EVENT_EXPLAIN = "event_explain";
    public static final String EVENT_STIME = "event_stime";
    public static final String EVENT_ETIME = "event_etime";
    public static final String EVENT_AWARD = "event_award";
    public static final String EVENT_JOIN = "event_join";
    public static final String EVENT_STATUS = "event_status";

    @ViewInject(R.id.campaign_sliding_tab_strip)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    @ViewInject(R.id.campaign_view_page)
    private ViewPager mViewPager;
    @ViewInject(R.id.kuba_activity_left_ib)
    private ImageView mLeftIb;
    @ViewInject(R.id.kuba_activity_title_tv)
    private TextView mTitleView;
    @ViewInject(R.id.kuba_activity_right_ib)
    private ImageView mRightIb;
    @ViewInject(R.id.campaign_head_text)
    private TextView mJoinTv;
    @ViewInject(R.id.kuba_activity_end_tv)
    private TextView endTv;
    @ViewInject(R.id.campaign_head_bg)
    private ImageView mCoverIv;

    private String mEventId;
    private String mEventTitle;
    private String mEventCover;
    private boolean mEventIsGoing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);

        ViewUtils.inject(this);

        final Intent intent = getIntent();
        mEventId = intent.getStringExtra(EVENT_ID);
        mEventTitle = intent.getStringExtra(EVENT_TITLE);
        mEventCover = intent.getStringExtra(EVENT_COVER);
        // Status 0 means the event is running; a missing extra defaults to 1 and is treated as
        // ended.
        mEventIsGoing = intent.getIntExtra(EVENT_STATUS, 1) == 0;


        initView();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Statistics are reported through overridable hooks paired with onPause.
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

    private void initView() {
        mTitleView.setText(mEventTitle);
        // An ended event hides the tabs and the join button, shows the end text, and the adapter
        // then offers a single page.
        if (!mEventIsGoing) {
            mPagerSlidingTabStrip.setVisibility(View.GONE);
            mJoinTv.setVisibility(View.GONE);
            endTv.setVisibility(View.VISIBLE);
        }
        mJoinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinEvent();
            }
        });
        // Placeholder shown until the cover image is loaded.
        mCoverIv.setImageResource(R.drawable.media_default); // 设置默认图片
        ImageManager.getInstance().display(mCoverIv, mEventCover);

        mLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignActivity.this.finish();

            }
        });
        mRightIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this activity's own intent so every EVENT_* extra reaches the detail
                // page; setClass changes that same Intent object.
                Intent intent = CampaignActivity.this.getIntent();
                intent.setClass(CampaignActivity.this, CampaignDetailActivity.class);
                CampaignActivity.this.startActivity(intent);

            }
        });

        // The strip builds its tabs from the pager's adapter, so the adapter is set before
        // setViewPager.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initTabsValue();

    }

    private void joinEvent() {
        // Same intent object as the detail button uses, so all EVENT_* extras go along, plus the
        // event id under its own key.
        Intent join_intent = getIntent();
        join_intent.setClass(this, JoinEventActivity.class);
        join_intent.putExtra("intent_key_eventid", mEventId);
        startActivity(join_intent);
    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void initTabsValue() {
        // 底部游标颜色
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.middle_red));
        // tab的分割线颜色
        mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        // 背景颜色
        mPagerSlidingTabStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // tab的底部横线高度
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        // 游标高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // 选中的文字颜色
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.middle_red));
        // 正常文字颜色
        mPagerSlidingTabStrip.setTextColor(Color.GRAY);
    }

    /**
     * While running there are three pages: TITLES[i] is paired with TYPES[i] ("" newest, "today",
     * "total"), so both arrays must keep the same order and length. When ended there is one page,
     * "总排行" with "total".
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"最新作品", "今日排行", "总排行"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // When ended the count is 1, so position is only 0 and the overall ranking title is
            // used.
            return mEventIsGoing ? TITLES[position] : TITLES[2];
        }

        @Override
        public int getCount() {
            return mEventIsGoing ? TITLES.length : 1;
        }

        @Override
        public Fragment getItem(int position) {
            return mEventIsGoing ?
                    CampaignGridFragment.newInstance(mEventId, TYPES[position])
                    : CampaignGridFragment.newInstance(mEventId, TYPES[2]);
        }
    }

}
