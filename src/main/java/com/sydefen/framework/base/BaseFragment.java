package com.sydefen.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类。onCreateView里先initView(子类在这里给mView赋值)，再initData，然后返回mView。
 * mContext在onAttach时设好；点击事件可以直接setOnClickListener(this)，在onClick里按id区分。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View mView;
	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initView();
		initData();
		return mView;
	}

	protected abstract void initView();

	protected abstract void initData();
}
