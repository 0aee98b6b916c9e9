/*
 * Base for row holders: the constructor builds the row through initView and tags the root view
 * with the holder, so adapters can reuse it.
 */
package it.com.sylalix.module.adapter.holder;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T> {
	private View mRootView;
	/**
	 * initView runs before the subclass constructor body, so any subclass field assigned there is
	 * still unset inside initView.
	 */
	public BaseHolder(Context context) {
		mRootView = initView(context);
		mRootView.setTag(this);
	}

	public View getView() {
		return mRootView;
	}
	protected abstract View initView(Context context);
	public void renderView(int sunCount, int position, T data, int voice_num_twenty) {
	}

	public void renderView(int sunCount, int position, T data1, T data2) {
	}

	public abstract void renderView(int sunCount, int position, T data);
}
