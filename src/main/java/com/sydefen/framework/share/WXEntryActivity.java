/*
 * Receives WeChat SDK results and turns them into share events or a login-code broadcast. initData
 * creates the API object with the configured app id and passes the launching intent to it;
 * onNewIntent does the same for later intents. The SDK then calls onResp, which either reports to
 * ShareListenerManager or broadcasts the authorization code. The activity finishes after every
 * result.
 */
package com.sydefen.framework.share;

import android.content.Intent;
import android.view.View;

import com.sydefen.framework.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI mApi;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		mApi = WXAPIFactory.createWXAPI(this, ShareConfig.getWxAppId(), true);
		mApi.registerApp(ShareConfig.getWxAppId());
		
		// handleIntent reads the SDK payload from the intent and calls back onReq or onResp on
		// this handler.
		mApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent matches the intent that was just handled.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A failed send, a cancel, a denial and success are reported. Any other code finishes without
		// notifying a listener.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				ShareListenerManager.getInstance().onShareError(new Exception("share to weixin fail"));
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ShareListenerManager.getInstance().onShareCancel();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ShareListenerManager.getInstance().onShareError(new Exception("share to weixin denied"));
				break;
			case BaseResp.ErrCode.ERR_OK:
				// A successful login returns a SendAuth.Resp. Its code goes out in a broadcast
				// under the extra "code" instead of to the share listener.
				if (resp instanceof SendAuth.Resp) {
					SendAuth.Resp authResp = ((SendAuth.Resp) resp);
					sendBroadcast(new Intent("BROADCAST_GET_WEIXIN_CODE_SUCCESS").putExtra("code", authResp.code));
				} else {
					ShareListenerManager.getInstance().onShareComplete(resp,null);
				}
				break;
		}
		
		// Runs for any result code, so the activity closes once the result is handled.
		finish();
	}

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

	@Override
	protected void initTitle() {
	}

	@Override
	public void onClick(View v) {
	}

}
