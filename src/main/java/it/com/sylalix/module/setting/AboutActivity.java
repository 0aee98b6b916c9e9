package it.com.sylalix.module.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.R;
import it.com.sylalix.base.BaseActivity;
import com.sydefen.framework.third.UmengSDK;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.kuba_activity_refresh_list_back_ib)
	private ImageButton mBackIb;
	@ViewInject(R.id.version_tv)
	private TextView mVersionTv;
	
	
	public AboutActivity() {
	}
	
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		mBackIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		initDatas();
	}


	private void initDatas() {
		String versionName = getVersion();
		if(!TextUtils.isEmpty(versionName)) {
			mVersionTv.setText("V "+versionName);
		}
		
	}


	@Override
	public void onDestroyImpl() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}
	
	protected void onStatisticsResume(){
		UmengSDK.onPageStart(getClass().getSimpleName());
		UmengSDK.onResume(this);
	}
	
	protected void onStatisticsPause(){
		UmengSDK.onPageEnd(getClass().getSimpleName());
		UmengSDK.onPause(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}
	
	public String getVersion() {
		String versionName = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
}
