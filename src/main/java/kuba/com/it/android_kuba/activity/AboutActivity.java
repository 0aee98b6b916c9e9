/*
 * Screen that shows the installed version under the common title bar. initView inflates the layout
 * and injects the annotated views, and only then can initTitle and initData use those fields. The
 * title's left button goes back, and the right button is hidden but still takes up its space.
 */
package kuba.com.it.android_kuba.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.util.SystemUtil;

import kuba.com.it.android_kuba.R;

/**
 *  关于
 */
public class AboutActivity extends PeibaBaseActivity {

	@ViewInject(R.id.title_common_left_ib)
    private ImageButton mLeftIb;

    @ViewInject(R.id.title_common_title_tv)
    private TextView mTitLeTv;

    @ViewInject(R.id.title_common_right_ib)
    private ImageButton mRightIb;

    @ViewInject(R.id.version_tv)// 版本号
    private TextView mVersionTv;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		
	}

	@Override
	protected void initTitle() {
		mLeftIb.setOnClickListener(this);
		mTitLeTv.setText("关于");
		mRightIb.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		String version = SystemUtil.getVersion(mContext
				.getApplicationContext());
		// If the version lookup returns null or empty, the version text keeps whatever the layout
		// gives it.
		if (!TextUtils.isEmpty(version)) {
			mVersionTv.setText("V " + version);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left title button registers this listener, so any click here means back.
		onBackPressed();
	}

}
