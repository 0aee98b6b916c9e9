/*
 * Base for the app's plain screens: it turns off the transparent system bar and fit-system-window,
 * and gives 0 as the bar color.
 */
package kuba.com.it.android_kuba.activity;

import com.sydefen.framework.base.BaseActivity;

public abstract class PeibaBaseActivity extends BaseActivity {

	@Override
	public boolean isTransparentSystemBar() {
		return false;
	}

	@Override
	protected boolean isFitSystemWindow() {
		return false;
	}

	@Override
	protected int getSystemBarColor() {
		return 0;
	}

}
