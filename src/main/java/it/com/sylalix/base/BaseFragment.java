package it.com.sylalix.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子类在onCreateInit里给mView赋值(一般是View.inflate(mContext, ...))，onCreateView返回它。
 * mContext在onAttach时设好，onCreateInit里可以直接用。
 */
public abstract class BaseFragment extends BaseBaseFragment {

	protected View mView;
	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onCreateInit(savedInstanceState);
		return mView;
	}

	public abstract void onCreateInit(Bundle savedInstanceState);

	/** 在mView里找，onCreateInit给mView赋值之后才能用 */
	protected View findViewById(int id) {
		return mView.findViewById(id);
	}
}
