package kuba.com.it.android_kuba.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sydefen.framework.util.SpUtil;

import it.com.sylalix.module.main.MainActivity;

import kuba.com.it.android_kuba.R;

/**
 * 引导页。第一次启动时由启动页打开，最后一页的开始按钮记下已不是第一次启动并进入主界面；
 * 从设置打开时带hidestart=true，不显示开始按钮，看完返回即可。
 */
public class GuideActivity extends PeibaBaseActivity {

	private int[] mPages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private int[] mWords = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};

	private ViewPager mViewPager;
	private Button mStartBtn;
	private boolean mHideStart;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		mViewPager = (ViewPager) findViewById(R.id.activity_guide_vp);
		mStartBtn = (Button) findViewById(R.id.activity_guide_start_btn);
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {
		mHideStart = getIntent().getBooleanExtra("hidestart", false);
		mStartBtn.setOnClickListener(this);
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mPages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(mContext);
				page.setBackgroundResource(mPages[position]);
				page.setGravity(Gravity.CENTER);
				page.setTextColor(Color.WHITE);
				page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				page.setText(mWords[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showStartButton(position);
			}
		});
		showStartButton(0);
	}

	/** 开始按钮只在最后一页显示，hidestart时不显示 */
	private void showStartButton(int position) {
		boolean show = !mHideStart && position == mPages.length - 1;
		mStartBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		SpUtil.getInstance().setSpTag(SpUtil.SpTag.IS_FIRST_RUN, false);
		startActivity(new Intent(mContext, MainActivity.class));
		finish();
	}
}
