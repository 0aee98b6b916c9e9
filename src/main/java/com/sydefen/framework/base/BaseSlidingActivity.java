package com.sydefen.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sydefen.framework.sliding.SlidingActivityBase;

import it.com.sylalix.ui.slidingmenu.app.SlidingFragmentActivity;

/**
 * 带侧滑菜单的Activity基类。onCreate里依次调用initView、initMenu、initTitle、initData，
 * 子类在initView里setContentView，在initMenu里setBehindContentView并设置getSlidingMenu()。
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity implements SlidingActivityBase,
		View.OnClickListener {

	protected FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		initView();
		initMenu();
		initTitle();
		initData();
	}

	protected abstract void initView();

	protected abstract void initMenu();

	protected abstract void initTitle();

	protected abstract void initData();
}
