package it.com.sylalix.module.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

import com.sydefen.framework.third.UmengSDK;

import kuba.com.it.android_kuba.R;

public class FreePayActivity extends ActionBarActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_freepay);
		
		ViewUtils.inject(this);
		
		findViewById(R.id.kuba_activity_title_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	protected void onStatisticsResume() {
		UmengSDK.onPageStart(getClass().getSimpleName());
		UmengSDK.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengSDK.onPageEnd(getClass().getSimpleName());
		UmengSDK.onPause(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}

	
	
}
