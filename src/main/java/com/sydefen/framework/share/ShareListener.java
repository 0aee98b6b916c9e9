/*
 * Receives share lifecycle events: start, completion with response and data, error, and
 * cancellation.
 */
package com.sydefen.framework.share;

import com.sydefen.framework.share.domain.ShareData;

public interface ShareListener {

	public void onShareStart();

	public void onShareComplete(Object response,ShareData shareData);

	public void onShareError(Exception e);

	public void onShareCancel();
}
