package com.sydefen.framework.share;

import com.sydefen.framework.share.domain.ShareData;

/**
 * Hands share and login events to the listener registered last, on whatever thread they arrive.
 * The ShareData of a completion is passed on as the sender gives it (null from the Weibo handlers
 * and WXEntryActivity).
 */
public class ShareListenerManager implements ShareListener {

	private static ShareListenerManager sInstance;

	private ShareListener mListener;

	public static synchronized ShareListenerManager getInstance() {
		if (sInstance == null) {
			sInstance = new ShareListenerManager();
		}
		return sInstance;
	}

	public void setDataAndListener(ShareData shareData, ShareListener listener) {
		mListener = listener;
	}

	@Override
	public void onShareStart() {
		if (mListener != null) {
			mListener.onShareStart();
		}
	}

	@Override
	public void onShareComplete(Object response, ShareData shareData) {
		if (mListener != null) {
			mListener.onShareComplete(response, shareData);
		}
	}

	@Override
	public void onShareError(Exception e) {
		if (mListener != null) {
			mListener.onShareError(e);
		}
	}

	@Override
	public void onShareCancel() {
		if (mListener != null) {
			mListener.onShareCancel();
		}
	}
}
