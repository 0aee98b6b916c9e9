/*
 * Activity group base with the same setup pattern as the plain base activity, but without titles,
 * swipe-back or loading helpers. onCreate sets up the status bar, then calls initView, animIn and
 * initData. It logs each content-view step, reports resume and pause to analytics, and saves no
 * instance state.
 */
package com.sydefen.framework.base;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydefen.framework.R;
import it.com.sylalix.utils.UmengStatistics;
import com.sydefen.framework.util.LogUtil;
import com.sydefen.framework.util.SystemBarTintManager;

public abstract class BaseActivityGroup extends ActivityGroup implements View.OnClickListener{
	protected SystemBarTintManager tintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		initView();
		animIn();
		initData();
	}
	
	protected abstract void initView();
	protected abstract void initData();
	
	/**
	 * The translucent flag needs KitKat, but the tint manager is created whenever
	 * isTransparentSystemBar is true; otherwise tintManager stays null.
	 */
	private void initSystemBar(){
		if (isTransparentSystemBar()) {// 设置透明状态栏
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
			}
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(isFitSystemWindow());
			tintManager.setStatusBarTintResource(getSystemBarColor());
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		printLog("setContentView layoutResID= " + layoutResID);
		// getContentView already applies the fits-system-windows setting; this super call goes
		// straight to the platform, not to the View overload below.
		super.setContentView(getContentView(layoutResID));
	}
	
	
	@Override  
	public void setContentView(View view) {
		setFitsSystemWindows(view);
		printLog("setContentView view= " + view);
        super.setContentView(view);  
    } 
	
	private View getContentView(int layoutResID){
		printLog("getContentView layoutResID= " + layoutResID);
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setFitsSystemWindows(view);
		return view;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setFitsSystemWindows(View contentView){
		printLog("setFitsSystemWindows = " + contentView);
		if(isTransparentSystemBar()&&isFitSystemWindow())contentView.setFitsSystemWindows(true);
	}
	
	/**
	 * Always true here, unlike the version-checked default in BaseActivity, so subclasses get a
	 * tint manager unless they override this.
	 */
	public boolean isTransparentSystemBar(){
		return true;
	}
	
	protected abstract boolean isFitSystemWindow();
	
	protected abstract int getSystemBarColor();
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	protected void animIn() {
		if(isTranslateAnim()){
			overridePendingTransition(R.anim.anim_trans_in_r2l_300, R.anim.anim_alpha_none_300);
		}else{
			overridePendingTransition(R.anim.anim_alpha_in_300, R.anim.anim_alpha_none_300);
		}
	}
	
	protected boolean isTranslateAnim(){
		return true;
	}
	
	/**
	 * Without the super call nothing is saved, so a recreated group starts from a blank state.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存实例状态
    }
	
	@Override
	public void finish() {
		// The exit transition is set right after finish so it replaces the default one.
		super.finish();
		animOut();
	}

	/**
	 * 退出Activity动画；
	 */
	protected void animOut() {
		if(isTranslateAnim()){
			overridePendingTransition(R.anim.anim_alpha_none_300, R.anim.anim_trans_out_r2l_300);
		}else{
			overridePendingTransition(R.anim.anim_alpha_none_300, R.anim.anim_alpha_out_300);
		}
	}
	
	protected void printLog(String msg){
		// The tag is the runtime subclass name.
		LogUtil.debug(getClass().getSimpleName(), msg);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengStatistics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengStatistics.onResume(this);
	}
}
