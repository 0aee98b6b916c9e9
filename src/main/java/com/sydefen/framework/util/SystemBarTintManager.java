package com.sydefen.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏(API 19起，窗口带FLAG_TRANSLUCENT_STATUS)时，在窗口顶部状态栏下面垫一块着色的View。
 * 窗口不是透明状态栏时什么也不做。要在设置透明状态栏之后创建。
 */
public class SystemBarTintManager {

	private boolean mStatusBarAvailable;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		mStatusBarAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (mStatusBarAvailable) {
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			mStatusBarTintView.setVisibility(View.GONE);
			((ViewGroup) win.getDecorView()).addView(mStatusBarTintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	private static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
