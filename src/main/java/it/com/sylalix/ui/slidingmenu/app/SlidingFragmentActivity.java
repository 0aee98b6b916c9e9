package it.com.sylalix.ui.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import it.com.sylalix.ui.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity。setContentView的内容放进SlidingMenu的内容层，
 * setBehindContentView的View放进菜单层，SlidingMenu本身作为Activity的内容，
 * 所以两层里的id都能用findViewById找到，也能做Fragment的容器。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/** 为true时整个窗口(包括标题栏)随菜单滑动，要在onCreate里设置 */
	private boolean mSlidingActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mSlidingActionBar && mSlidingMenu.getParent() != null) {
			// 内容放回原来的位置，窗口的根布局换进SlidingMenu的内容层
			ViewGroup parent = (ViewGroup) mSlidingMenu.getParent();
			View content = mSlidingMenu.getContent();
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			View decorChild = decor.getChildAt(0);
			parent.removeView(mSlidingMenu);
			decor.removeView(decorChild);
			mSlidingMenu.setContent(decorChild);
			parent.addView(content);
			decor.addView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		attachSlidingMenu();
	}

	/** 内容和菜单总是铺满各自的层，params不起作用 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setContentView(view);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
		attachSlidingMenu();
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		setBehindContentView(view);
	}

	/** 第一次设置内容或菜单时把SlidingMenu设为Activity的内容 */
	private void attachSlidingMenu() {
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 只有左侧一个菜单，打开的就是它 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBar = b;
	}
}
