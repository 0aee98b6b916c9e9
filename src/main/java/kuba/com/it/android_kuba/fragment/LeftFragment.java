/*
 * Builds the side menu: a ListView filled by LeftMenuAdapter plus setting and message rows whose
 * clicks go to this fragment's onClick, which dispatches by view id. The setting row starts
 * SettingActivity and the message row routes to onMessage.
 */
package kuba.com.it.android_kuba.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sydefen.framework.base.BaseFragment;

import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.SettingActivity;
import kuba.com.it.android_kuba.adapter.LeftMenuAdapter;

public class LeftFragment extends BaseFragment{
	@ViewInject(R.id.fragment_left_content_lv)
	private ListView mContentLv;
	
	@ViewInject(R.id.fragment_left_setting_ll)
	private LinearLayout mSettingLl;	
    @ViewInject(R.id.fragment_left_message_ll)
    private LinearLayout mMessageLl;

	@Override
	protected void initView() {
		mView = View.inflate(mContext, R.layout.fragment_left, null);
		ViewUtils.inject(this, mView);
		
		mSettingLl.setOnClickListener(this);
        mMessageLl.setOnClickListener(this);
        
		// The adapter receives only the context, so the menu entries come from inside
		// LeftMenuAdapter.
		mContentLv.setAdapter(new LeftMenuAdapter(mContext));
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_left_setting_ll:
			onSetting();
			break;
		case R.id.fragment_left_message_ll:
			onMessage();
			break;			
		}
	}
	
	private void onSetting(){
		// Opens settings with a plain intent that carries no extras.
		Intent intent = new Intent(mContext, SettingActivity.class);
        startActivity(intent);
	}
    private void onMessage() {
        
    }
	
}
