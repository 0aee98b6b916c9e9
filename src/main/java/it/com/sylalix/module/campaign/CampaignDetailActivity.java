package it.com.sylalix.module.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.cache.ImageManager;

import com.sydefen.framework.third.UmengSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

import kuba.com.it.android_kuba.R;

/**
 * Event details shown only from the extras of the intent CampaignActivity forwards; nothing is
 * loaded here.
 */
public class CampaignDetailActivity extends ActionBarActivity {

    @ViewInject(R.id.kuba_activity_left_ib)
    private ImageButton mLeftIb;
    @ViewInject(R.id.campaign_head_bg)
    private ImageView mCoverIv;
    @ViewInject(R.id.activity_campaign_detail_title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.activity_campaign_detail_explain_tv)
    private TextView mExplainTv;
    @ViewInject(R.id.activity_campaign_detail_time_tv)
    private TextView mTimev;
    @ViewInject(R.id.activity_campaign_detail_award_tv)
    private TextView mAwardTv;
    @ViewInject(R.id.activity_campaign_detail_join_tv)
    private TextView mJoinTv;


    private String mEventCover;
    private String mEventTitle;
    private String mEventExplain;
    private String mEventSTime;
    private String mEventETime;
    private String mEventAward;
    private String mEventJoin;

    /**
     * Date only; the time line shows just the start and end days.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);

        // Fills the @ViewInject fields; must run after setContentView and before any of those
        // fields is used.
        ViewUtils.inject(this);

        initView();
        initDatas();
    }

    private void initView() {
        mLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignDetailActivity.this.finish();

            }
        });

    }
    
    @Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	protected void onStatisticsResume() {
		// Page start/end are keyed by the simple class name and paired in onResume/onPause.
		UmengSDK.onPageStart(this.getClass().getSimpleName());
		UmengSDK.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengSDK.onPageEnd(this.getClass().getSimpleName());
		UmengSDK.onPause(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

    private void initDatas() {
        Intent activity_intent = getIntent();
        mEventCover = activity_intent.getStringExtra(CampaignActivity.EVENT_COVER);
        mCoverIv.setImageResource(R.drawable.media_default); // 设置默认图片
        ImageManager.getInstance().display(mCoverIv, mEventCover);
        mEventTitle = activity_intent.getStringExtra(CampaignActivity.EVENT_TITLE);
        mTitleTv.setText(mEventTitle);
        mEventExplain = activity_intent.getStringExtra(CampaignActivity.EVENT_EXPLAIN);
        mExplainTv.setText(mEventExplain);
        mEventSTime = activity_intent.getStringExtra(CampaignActivity.EVENT_STIME);
        mEventETime = activity_intent.getStringExtra(CampaignActivity.EVENT_ETIME);
        // Start and end are second strings; "000" makes milliseconds, e.g. "1400000000" becomes
        // 1400000000000. A missing extra gives "null000" and Long.valueOf throws, so both must be
        // present digit strings.
        mTimev.setText(sdf.format(new Date(Long.valueOf(mEventSTime + "000"))) + "--" +
                sdf.format(new Date(Long.valueOf(mEventETime + "000"))));
        mEventAward = activity_intent.getStringExtra(CampaignActivity.EVENT_AWARD);
        mAwardTv.setText(mEventAward);
        mEventJoin = activity_intent.getStringExtra(CampaignActivity.EVENT_JOIN);
        mJoinTv.setText(mEventJoin);

    }


}
