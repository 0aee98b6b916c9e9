/*
 * Loads remote images into views through one BitmapUtils loader with memory and disk caching, and
 * fades each finished bitmap in. init must run before any display or clearDiskCache call, because
 * it is the only place the loader is created. Each display call first sets the loader's loading
 * and failure placeholders from the common or portrait default id. It then hands the view, URL and
 * callback to the loader, and the default callback fades the bitmap in.
 */
package com.sydefen.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.sydefen.framework.LBaseApplication;
import com.sydefen.framework.R;
import com.sydefen.framework.util.DirUtil;

public class ImageManager {
	/**
	 * Built when the class loads, so the application instance must already exist the first time
	 * ImageManager is touched; it is the starting layer of every fade.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(LBaseApplication.getInstance().getResources().getColor(R.color.transparent));
	private static ImageManager instance;
	private BitmapUtils mBitmapUtils;
	/**
	 * Stays -1 until initDefault runs; the display methods only apply ids above zero.
	 */
	private static int mCommonDefaultId = -1;
	private static int mPortraitDefaultId = -1;

	private ImageManager() {
	}

	public static ImageManager getInstance() {

		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;

	}

	public void init(Context context) {
		mBitmapUtils = new BitmapUtils(context, DirUtil.getImageCachePath());
		// Uses three loader threads. RGB_565 stores 2 bytes per pixel and has no alpha, which is
		// half the memory of ARGB_8888.
		mBitmapUtils.configThreadPoolSize(3).configDiskCacheEnabled(true).configMemoryCacheEnabled(true).configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public void initDefault(int commmonDefaultId, int portraitDefaultId) {
		mCommonDefaultId = commmonDefaultId;
		mPortraitDefaultId = portraitDefaultId;
	}

	public void display(View view, String url) {
		display(view, url, new FadeBitmapLoadCallBack());
	}

	public void display(View view, String url, BitmapLoadCallBack callBack) {
		// The placeholders are settings on the shared loader, so they persist into later calls. An
		// id not above zero skips this step and leaves whatever defaults the loader already holds.
		if (mCommonDefaultId > 0) {
			mBitmapUtils.configDefaultLoadingImage(mCommonDefaultId).configDefaultLoadFailedImage(mCommonDefaultId);
		}
		mBitmapUtils.display(view, url, callBack);
	}
	
	public void display(View view, String url, BitmapDisplayConfig displayConfig,BitmapLoadCallBack callBack) {
		if (mCommonDefaultId > 0) {
			mBitmapUtils.configDefaultLoadingImage(mCommonDefaultId).configDefaultLoadFailedImage(mCommonDefaultId);
		}
		mBitmapUtils.display(view, url,displayConfig, callBack);
	}

	public void displayPortrait(View view, String url) {
		displayPortrait(view, url, new FadeBitmapLoadCallBack());
	}

	public void displayPortrait(View view, String url, BitmapLoadCallBack callBack) {
		if (mPortraitDefaultId > 0) {
			mBitmapUtils.configDefaultLoadingImage(mPortraitDefaultId).configDefaultLoadFailedImage(mPortraitDefaultId);
		}
		mBitmapUtils.display(view, url, callBack);
	}
	
	/**
	 * Cross-fades from transparent to the bitmap over 500 ms. An ImageView gets the transition as
	 * its image; any other view gets it as its background.
	 */
	private void fadeInDisplay(View view, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
				TRANSPARENT_DRAWABLE, new BitmapDrawable(view.getResources(), bitmap) });
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setImageDrawable(transitionDrawable);
		} else {
			view.setBackgroundDrawable(transitionDrawable);
		}
		transitionDrawable.startTransition(500);
	}

	/**
	 * The empty overrides replace the base callback's progress and failure handling with nothing,
	 * so only completion is acted on.
	 */
	public class FadeBitmapLoadCallBack extends DefaultBitmapLoadCallBack<View> {

		@Override
		public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
		}

		@Override
		public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(view, bitmap);
		}
	}
	
	public void clearDiskCache(){
		mBitmapUtils.clearDiskCache();
	}

}
