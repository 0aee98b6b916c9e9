/*
 * Base activity that fixes the setup order for subclasses. In onCreate it records the context and
 * a log tag, may make the status bar translucent and configures its tint, then calls initView,
 * animIn, initTitle and initData in that order. It also plays enter and exit transitions, reports
 * page start and end to analytics on resume and pause, and provides a shared loading dialog plus
 * toast and log helpers. When isSwipeBack is true, setContentView wraps the layout in a
 * swipe-to-go-back container over a shaded backdrop whose opacity follows the swipe.
 */
package com.sydefen.framework.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydefen.framework.R;
import it.com.sylalix.utils.UmengStatistics;
import com.sydefen.framework.util.LogUtil;
import com.sydefen.framework.util.SystemBarTintManager;
import com.sydefen.framework.util.ToastUtil;
import com.sydefen.framework.view.LImageView;
import com.sydefen.framework.view.SwipeBackLayout;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, SwipeBackLayout.SwipeBackListener{
	protected SystemBarTintManager mTiniManager;
	
	protected Context mContext;
	protected String TAG = "TAG";

	private ProgressDialog mProgressDialog;
	
	private SwipeBackLayout swipeBackLayout;
	private ImageView ivShadow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Each subclass logs under its own simple class name.
		TAG = getClass().getSimpleName();
		// Runs before initView, so the translucent flag is on the window before any content is
		// set.
		initSystemBar();
		mTiniManager = new SystemBarTintManager(this);
		mTiniManager.setStatusBarTintEnabled(isFitSystemWindow());
		mTiniManager.setStatusBarTintResource(getSystemBarColor());
		// The order matters: a subclass animIn, as in GetPicActivity, can animate views that
		// initView looked up.
		initView();
		animIn();
		initTitle();
		initData();
	}
	
	protected abstract void initView();
	protected abstract void initData();
	protected abstract void initTitle();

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
	
	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}
	
	protected void onStatisticsResume(){//页面统计
		//友盟统计
		UmengStatistics.onPageStart(getClass().getSimpleName());
		UmengStatistics.onResume(this);
	}
	
	protected void onStatisticsPause(){//页面统计
		UmengStatistics.onPageEnd(getClass().getSimpleName());
		UmengStatistics.onPause(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition only takes effect right after finish, so it is called after
		// the super call.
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
	
	public void showLoading(String msg) {
		// One dialog is created lazily and reused, so later calls only change its message. Back
		// and outside touches cannot cancel it, so dismissLoading must be called.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	protected void showLoading() {
		showLoading("正在加载...");
	}
	
	public void dismissLoading(){
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 初始化导航栏设置
	 * @Title: initSystemBar
	 */
	private void initSystemBar() {
		if (isTransparentSystemBar()) {// 设置透明状态栏
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
			}
		}
	}
	
	/**
	 * 是否透明状态栏
	 * @return
	 */
	public boolean isTransparentSystemBar(){
		// Defaults to translucent on KitKat and later, where the flag exists.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
	}
	
	/**
	 * 获取导航栏颜色
	 * @Title: getSystemBarColor
	 * @return
	 */
	protected abstract int getSystemBarColor();
	/**
	 * 是否沉浸系统状态栏
	 * @return
	 */
	protected abstract boolean isFitSystemWindow();
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflates without a parent and goes through the View overload, so swipe wrapping also
		// applies to resource layouts.
		setContentView(getContentView(layoutResID));
	}
	
	@Override  
	public void setContentView(View view) {
		View contentView = view;
		//滑动退出activity,需添加布局
		if(isSwipeBack())contentView = getContainer();
		setFitsSystemWindows(contentView);
		super.setContentView(contentView);
		// getContainer, called above, created swipeBackLayout, so it is non-null here.
		if(isSwipeBack())swipeBackLayout.addView(view);
    } 
	
	private View getContentView(int layoutResID){
		return LayoutInflater.from(this).inflate(layoutResID, null);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setFitsSystemWindows(View contentView){
		if(isTransparentSystemBar()&&isFitSystemWindow())contentView.setFitsSystemWindows(true);
	}
	
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one flag bit is set or cleared; all other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    
    /**
     * 是否滑动退出
     * @Title: isSwipeBack
     * @return
     */
	protected boolean isSwipeBack(){
    	return false;
    }
    
    private View getContainer(){
    	// The shadow view fills the container behind the swipe layout, which is added last so it
    	// draws on top.
    	RelativeLayout container = new RelativeLayout(this);
    	//滑动返回
    	swipeBackLayout = new SwipeBackLayout(this);
    	swipeBackLayout.setOnSwipeBackListener(this);
    	// Only valid once swipeBackLayout exists; outside getContainer it is null unless
    	// swipe-back content was set.
    	setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    	
    	ivShadow = new LImageView(this);
    	ivShadow.setBackgroundColor(this.getResources().getColor(getSwipeBgColorResource()));
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
    	container.addView(ivShadow,params);
		container.addView(swipeBackLayout);
		return container;
    }
    
    /**
     * 设置页面滑动退出时背景色
     * @Title: getSwipeBgColorResource
     * @return
     */
    public int getSwipeBgColorResource(){
    	return R.color.black_transparent;
    }
    
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
		swipeBackLayout.setDragEdge(dragEdge);
	}
    
    public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

    @Override
	public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
		// The backdrop fades as the page slides away: dragging a quarter of the screen gives
		// fractionScreen 0.25 and alpha 0.75.
		ivShadow.setAlpha(1 - fractionScreen);
	}
    
    protected void showToast(String msg){
    	ToastUtil.showShortToast(msg);
	}
	
	protected void showToast(int resId){
		ToastUtil.showShortToast(resId);
	}
	
	protected void printLog(Object msg){
		printLog(TAG, msg);
	}
	
	protected void printLog(String tag, Object msg){
		LogUtil.debug(tag, msg);
	}
	
	protected void printLogE(Object msg){
		printLogE(TAG, msg);
	}
	
	protected void printLogE(String tag, Object msg){
		LogUtil.error(tag, msg);
	}
}
